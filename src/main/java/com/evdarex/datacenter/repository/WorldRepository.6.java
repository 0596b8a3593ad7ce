package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.SetOffBean;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.WaitInfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CanAnonymousBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CitiesBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberListBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveInfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.SendBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.RewardSendLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.SendGiftLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.account.beans.StatsBean;
import com.evdarex.datacenter.http.modules.business.world.user.income.beans.ReceiveGiftLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.income.beans.ReceiveRewardLogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.BuyBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.StopBean;
import com.evdarex.datacenter.mqtt.MQTTClient;
import com.evdarex.datacenter.notify.world.WorldFireWorksBarrageNotify;
import com.evdarex.datacenter.proxy.PartyExtInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.WorldPartyDetailBean;
import com.evdarex.datacenter.repository.beans.WorldPartyListBean;
import com.evdarex.datacenter.repository.beans.WorldReceiveGiftLogs;
import com.evdarex.datacenter.repository.beans.WorldReceiveRewardLogs;
import com.evdarex.datacenter.repository.beans.WorldSendGiftLogs;
import com.evdarex.datacenter.repository.beans.WorldSendRewardLogs;
import com.evdarex.datacenter.utils.MQTTUtil;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Facade over the world-module HTTP APIs, mostly passing calls straight through; where it combines
 * results, it resolves gift ids against the hall config or adds per-party unread apply counts.
 */
public class WorldRepository extends BaseRepository implements INotifyHandler {
    /**
     * Only ever sets the flag to true; nothing here clears it.
     */
    public void setMasterGameShowed() {
        UserExtendInfoProxy.getInstance().setMasterGameShowed(true);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean> getUserMasterInfo(long userId) {
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.info(userId);
    }

    public Single<Optional<BuyBean>> masterBuyUser(long userId, long targetUserId) {
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.buy(userId, targetUserId);
    }

    public Single<Optional<StopBean>> masterStopMaster(long userId) {
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.stop(userId);
    }

    /**
     * Fails with ApiException code 1 before any request is made when the config yields no rose
     * gift.
     */
    public Single<GiftShopItemBean> getPacketGiftInfo() {
        final com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = getRoseGift();
        if (giftBean == null) {
            return Single.error(new ApiException(1, Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed)));
        }

        return com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api.giftGoods(Collections.singletonList(giftBean.getGiftId()))
                .map(e -> {
                    // Exactly one gift id is requested, so the first entry is the one that
                    // matters; null goods means the shop has no item for that gift.
                    final GoodsInfoBean goods = e.getGifts()[0].getGoods();
                    if (goods == null) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_gift_not_found));
                    }
                    final GiftShopItemBean bean = new GiftShopItemBean();
                    bean.setGift(giftBean);
                    bean.setPrice(goods.getPrice());
                    return bean;
                });
    }

    public Single<Optional<SendBean>> sendPacket(int mode, Long guildId, int num, int type, String title) {
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.send(mode, guildId, num, type, title);
    }

    public Single<ReceiveBean> openPacket(long packetId) {
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.receive(packetId);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean> getPacketInfo(long packetId) {
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.info(packetId);
    }

    public Single<ReceiveInfoBean> getPacketReceiveInfo(long packetId) {
        return com.evdarex.datacenter.http.modules.business.world.im.packet.Api.receiveInfo(packetId);
    }

    public Single<StatsBean> getAccountStats() {
        return com.evdarex.datacenter.http.modules.business.world.user.account.Api.stats();
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.user.account.beans.LogsBean> getAccountLogs(int type, Long optUserId, int offset) {
        return com.evdarex.datacenter.http.modules.business.world.user.account.Api.logs(type, optUserId, offset);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.user.income.beans.StatsBean> getIncomeStats() {
        return com.evdarex.datacenter.http.modules.business.world.user.income.Api.stats();
    }

    public Single<WorldReceiveGiftLogs> getGiftReceiveLogs(Long userId, int offset) {
        // Any failure in either source fails the whole result. The array keeps argument order:
        // index 0 is the config, index 1 the log page.
        return Single.zip(getConfigPreferLocal(), com.evdarex.datacenter.http.modules.business.world.user.income.Api.receiveGiftLogs(userId, offset),
                (a, b) -> new Object[]{a, b})
                .map(v -> {
                    final ConfigBean configBean = (ConfigBean) v[0];
                    final ReceiveGiftLogsBean receiveGiftLogsBean = (ReceiveGiftLogsBean) v[1];
                    List<WorldReceiveGiftLogs.Item> giftList = new ArrayList<>();
                    for (ReceiveGiftLogsBean.Log e : receiveGiftLogsBean.getLogs()) {
                        WorldReceiveGiftLogs.Item item = new WorldReceiveGiftLogs.Item();
                        // The log carries only the gift id and count, so the gift itself comes
                        // from the config.
                        item.setGift(configBean.getGiftById(e.getGift().getId()));
                        item.setId(e.getId());
                        item.setIncome(e.getIncome());
                        item.setTime(e.getTime());
                        item.setUser(e.getUser());
                        item.setNum(e.getGift().getNum());
                        giftList.add(item);
                    }
                    WorldReceiveGiftLogs logs = new WorldReceiveGiftLogs();
                    logs.setGiftList(giftList);
                    return logs;
                });
    }

    public Single<WorldReceiveRewardLogs> getRewardReceiveLogs(Long userId, int offset) {
        return com.evdarex.datacenter.http.modules.business.world.user.income.Api.receiveRewardLogs(userId, offset)
                .map(receiveRewardLogsBean -> {
                    List<WorldReceiveRewardLogs.Log> rewardList = new ArrayList<>();
                    for (ReceiveRewardLogsBean.Log log : receiveRewardLogsBean.getLogs()) {
                        // The related type is computed once and serves both as the filter and as
                        // the stored value; the title is derived from the raw log type.
                        final int worldRewardLogRelatedType = getRewardLogRelatedType(log.getType());
                        if (worldRewardLogRelatedType == 0) {
                            // skip logs without a related type
                            continue;
                        }
                        WorldReceiveRewardLogs.Log l = new WorldReceiveRewardLogs.Log();
                        l.setId(log.getId());
                        l.setNum(log.getNum());
                        l.setTime(log.getTime());
                        l.setUser(log.getUser());
                        l.setTitle(getRewardLogDes(log.getType()));
                        l.setWorldRewardLogRelatedType(worldRewardLogRelatedType);
                        l.setRelatedId(log.getRelatedId());
                        rewardList.add(l);
                    }
                    WorldReceiveRewardLogs logs = new WorldReceiveRewardLogs();
                    logs.setLogs(rewardList);
                    return logs;
                });
    }

    public Single<WorldSendGiftLogs> getGiftSendLogs(Long userId, int offset) {
        return Single.zip(getConfigPreferLocal(), com.evdarex.datacenter.http.modules.business.world.user.account.Api.sendGiftLogs(userId, offset),
                (a, b) -> new Object[]{a, b})
                .map(v -> {
                    final ConfigBean configBean = (ConfigBean) v[0];
                    final SendGiftLogsBean sendGiftLogsBean = (SendGiftLogsBean) v[1];
                    List<WorldSendGiftLogs.Item> giftList = new ArrayList<>();
                    for (SendGiftLogsBean.Log e : sendGiftLogsBean.getLogs()) {
                        WorldSendGiftLogs.Item item = new WorldSendGiftLogs.Item();
                        item.setGift(configBean.getGiftById(e.getGift().getId()));
                        item.setId(e.getId());
                        item.setGiftNum(e.getGift().getNum());
                        item.setPayout(e.getPayout());
                        item.setTime(e.getTime());
                        item.setUser(e.getUser());
                        giftList.add(item);
                    }
                    WorldSendGiftLogs logs = new WorldSendGiftLogs();
                    logs.setGiftList(giftList);
                    return logs;
                });
    }

    public Single<WorldSendRewardLogs> getRewardSendLogs(Long userId, int offset) {
        return com.evdarex.datacenter.http.modules.business.world.user.account.Api.sendRewardLogs(userId, offset)
                .map(sendRewardLogsBean -> {
                    List<WorldSendRewardLogs.Log> rewardList = new ArrayList<>();
                    for (RewardSendLogsBean.Log log : sendRewardLogsBean.getLogs()) {
                        // Same filtering as the receive side: entries whose type maps to 0 are
                        // dropped, so a page can hold fewer items than the server sent.
                        final int worldRewardLogRelatedType = getRewardLogRelatedType(log.getType());
                        if (worldRewardLogRelatedType == 0) {
                            // skip logs without a related type
                            continue;
                        }
                        WorldSendRewardLogs.Log l = new WorldSendRewardLogs.Log();
                        l.setId(log.getId());
                        l.setNum(log.getNum());
                        l.setTime(log.getTime());
                        l.setTitle(getRewardLogDes(log.getType()));
                        l.setWorldRewardLogRelatedType(worldRewardLogRelatedType);
                        l.setRelatedId(log.getRelatedId());
                        rewardList.add(l);
                    }
                    WorldSendRewardLogs logs = new WorldSendRewardLogs();
                    logs.setGiftList(rewardList);
                    return logs;
                });
    }

    public Single<Optional<SetOffBean>> sendFireworks(int type) {
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.setOff(type);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.ReceiveBean> openFireworks(long id) {
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.receive(id);
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.ReceiveInfoBean> getFireworksReceiveInfo(long id) {
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.receiveInfo(id);
    }

    public Single<WaitInfoBean> getFireworksWaitInfo() {
        return com.evdarex.datacenter.http.modules.business.world.hall.fireworks.Api.waitInfo();
    }

    /**
     * Publishes the barrage over the world MQTT topic rather than HTTP, and emits true only once
     * the publish callback reports success.
     */
    public Single<Boolean> sendFireworksBarrage(String content) {
        return MQTTUtil.getWorldTopic()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(value -> Single.<Boolean>create(emitter -> {
                    // The client is looked up at subscription time, not when the Single is built.
                    // Null fails with ApiException code 1 and sends nothing.
                    final MQTTClient mqttClient = VerifyRepository.getInstance().getWorldMQTT();
                    if (mqttClient == null) {
                        emitter.onError(new ApiException(1, "world mqtt not exist"));
                        return;
                    }
                    // The sender is the locally cached self user, so no network lookup happens
                    // here.
                    final WorldFireWorksBarrageNotify.Data data = new WorldFireWorksBarrageNotify.Data();
                    data.setFrom(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                    data.setContent(content);
                    final WorldFireWorksBarrageNotify notify = new WorldFireWorksBarrageNotify().init(data);
                    // QoS 1 is MQTT at-least-once delivery, so receivers may see the same barrage
                    // more than once. The payload is the Gson JSON of the notify.
                    mqttClient.send(value.getTopic(), new Gson().toJson(notify), 1, new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                            emitter.onError(exception);
                        }
                    });
                }).subscribeOn(AndroidSchedulers.mainThread()));
    }

    public Single<Optional<CanAnonymousBean>> canCreateAnonymousParty() {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.canAnonymous();
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CreateBean> createParty(CreateParamsBean createParamsBean) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.create(createParamsBean);
    }

    public Single<CitiesBean> getPartyCities() {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.cities();
    }

    /**
     * Unread apply counts are fetched only for parties the current user created; every other party
     * gets 0.
     */
    public Single<WorldPartyListBean> getAllParties(String place, Long cityCode, int offset) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.all(place, cityCode, offset)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(valueBean -> {
                    // For example, with parties [A (self), B (other), C (self)], the request is
                    // [A, C]. A reply of [3, 0] gives {A: 3, C: 0}, and B falls back to 0.
                    List<Long> needRequestUnreadNum = new LinkedList<>();
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                        if (partyBean.getUserId() == selfUserId) {
                            needRequestUnreadNum.add(partyBean.getId());
                        }
                    }
                    return PartyExtInfoProxy.getInstance().getApplyUnreadNums(needRequestUnreadNum)
                            .map(numList -> {
                                // numList must hold one count per requested id, in request order,
                                // because pairing is by index.
                                Map<Long, Integer> numMap = new HashMap<>(needRequestUnreadNum.size());
                                for (int i = 0, size = needRequestUnreadNum.size(); i < size; i++) {
                                    numMap.put(needRequestUnreadNum.get(i), numList.get(i));
                                }
                                return numMap;
                            })
                            .map(numMap -> {
                                List<WorldPartyListBean.ItemBean> items = new ArrayList<>(valueBean.getParties().size());
                                for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                                    final WorldPartyListBean.ItemBean partyListItem = resolvePartyListItem(partyBean);
                                    Integer unreadNum = numMap.get(partyListItem.getId());
                                    // A party missing from the map (not owned by self) shows 0
                                    // rather than null.
                                    partyListItem.setApplyUnreadNum(unreadNum == null ? 0 : unreadNum);
                                    items.add(partyListItem);
                                }
                                WorldPartyListBean listBean = new WorldPartyListBean();
                                listBean.setItems(items);
                                return listBean;
                            });
                });
    }

    /**
     * Same merging as getAllParties, but the page size comes from the caller. No observeOn is
     * applied, so the mapping runs on whatever thread the API emits on.
     */
    public Single<WorldPartyListBean> getMyParties(String place, int offset, int limit) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.myV2(place, offset, limit)
                .flatMap(valueBean -> {
                    List<Long> needRequestUnreadNum = new LinkedList<>();
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                        if (partyBean.getUserId() == selfUserId) {
                            needRequestUnreadNum.add(partyBean.getId());
                        }
                    }
                    return PartyExtInfoProxy.getInstance().getApplyUnreadNums(needRequestUnreadNum)
                            .map(numList -> {
                                Map<Long, Integer> numMap = new HashMap<>(needRequestUnreadNum.size());
                                for (int i = 0, size = needRequestUnreadNum.size(); i < size; i++) {
                                    numMap.put(needRequestUnreadNum.get(i), numList.get(i));
                                }
                                return numMap;
                            })
                            .map(numMap -> {
                                List<WorldPartyListBean.ItemBean> items = new ArrayList<>(valueBean.getParties().size());
                                for (AllBean.PartyBean partyBean : valueBean.getParties()) {
                                    final WorldPartyListBean.ItemBean partyListItem = resolvePartyListItem(partyBean);
                                    Integer unreadNum = numMap.get(partyListItem.getId());
                                    partyListItem.setApplyUnreadNum(unreadNum == null ? 0 : unreadNum);
                                    items.add(partyListItem);
                                }
                                WorldPartyListBean listBean = new WorldPartyListBean();
                                listBean.setItems(items);
                                return listBean;
                            });
                });
    }

    /**
     * The config, member list and detail are fetched together; if any one fails, the whole detail
     * fails. The array follows argument order.
     */
    public Single<WorldPartyDetailBean> getPartyDetail(long partyId) {
        return Single.zip(getConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId),
                (a, b, c) -> new Object[]{a, b, c})
                .map(values -> {
                    final ConfigBean configBean = (ConfigBean) values[0];
                    final GroupMemberListBean groupMemberListBean = (GroupMemberListBean) values[1];
                    final com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = (com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean) values[2];
                    // True when the current user is among the group chat members. The loop does
                    // not stop at the first match, but the result is the same.
                    boolean isJoinChat = false;
                    for (TUser user : groupMemberListBean.getUsers()) {
                        if (user.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                            isJoinChat = true;
                        }
                    }
                    final WorldPartyDetailBean bean = new WorldPartyDetailBean();
                    bean.setId(detailBean.getId());
                    bean.setSource(detailBean.getSource());
                    bean.setCover(detailBean.getCover());
                    bean.setBigCover(detailBean.getBigCover());
                    bean.setUser(detailBean.getUser());
                    bean.setAnonymous(detailBean.isAnonymous());
                    bean.setName(detailBean.getName());
                    bean.setUserNum(detailBean.getUserNum());
                    bean.setOfferHotelAir(detailBean.isOfferHotelAir());
                    // The gift is optional; when the party has none, the bean's gift stays unset.
                    if (detailBean.getGift() != null) {
                        final WorldPartyDetailBean.GiftBean giftBean = new WorldPartyDetailBean.GiftBean();
                        giftBean.setGift(configBean.getGiftById(detailBean.getGift().getId()));
                        giftBean.setNum(detailBean.getGift().getNum());
                        bean.setGift(giftBean);
                    }
                    bean.setPlace(detailBean.getPlace());
                    bean.setStartTime(detailBean.getStartTime());
                    bean.setDesc(detailBean.getDesc());
                    bean.setTags(detailBean.getTags());
                    // The apply object is read without a null check here and again in the branches
                    // below, so the detail is expected to always carry one.
                    bean.setApplyNum(detailBean.getApply().getNum());
                    // the party was created by the current user
                    if (detailBean.getUser().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                        // Owner view. State 0 always shows the group chat. States 1 and 2 show it
                        // only if the owner is in the member list. Any other state leaves
                        // showMore, showGroupChat, moreActions and operateType at the bean's
                        // defaults.
                        switch (detailBean.getState()) {
                            case 0: {
                                bean.setShowGroupChat(true);
                                // Server time is compared instead of the device clock, so a skewed
                                // phone clock does not change the actions offered. Before the
                                // start, the menu offers actions 0 and 1 with operate type 1. At
                                // or after the start, there is no menu and the operate type is 2.
                                if (CommonRepository.getInstance().getServerTime() < detailBean.getStartTime()) {
                                    bean.setShowMore(true);
                                    List<Integer> list = new ArrayList<>();
                                    list.add(0);
                                    list.add(1);
                                    bean.setMoreActions(list);
                                    bean.setOperateType(1);
                                } else {
                                    bean.setShowMore(false);
                                    bean.setMoreActions(new ArrayList<>());
                                    bean.setOperateType(2);
                                }
                                break;
                            }
                            // States 1 and 2 share one outcome: a menu holding only action 2 and
                            // operate type 0.
                            case 1:
                            case 2: {
                                bean.setShowMore(true);
                                bean.setShowGroupChat(isJoinChat);
                                bean.setMoreActions(Collections.singletonList(2));
                                bean.setOperateType(0);
                                break;
                            }
                        }
                        // The owner always gets apply number style 0, whatever the party state.
                        bean.setApplyNumStyle(0);
                    } else {
                        // Non-owner view, keyed on the user's own apply state. States 0 and 1 hide
                        // the chat and use style 1. State 2 shows the chat only if the user is a
                        // member and uses style 0. Any other apply state leaves both unset.
                        switch (detailBean.getApply().getState()) {
                            case 0:
                            case 1: {
                                bean.setShowGroupChat(false);
                                bean.setApplyNumStyle(1);
                                break;
                            }
                            case 2: {
                                bean.setShowGroupChat(isJoinChat);
                                bean.setApplyNumStyle(0);
                                break;
                            }
                        }
                        // A non-owner always gets a menu holding only action 3.
                        bean.setShowMore(true);
                        bean.setMoreActions(Collections.singletonList(3));
                        switch (detailBean.getState()) {
                            case 0: {
                                // Before the start, the operate type follows the apply state: 0
                                // gives 4, 1 gives 3, 2 gives 0. After the start, and in party
                                // states 1 and 2, it is always 0.
                                if (CommonRepository.getInstance().getServerTime() < detailBean.getStartTime()) {
                                    switch (detailBean.getApply().getState()) {
                                        case 0: {
                                            bean.setOperateType(4);
                                            break;
                                        }
                                        case 1: {
                                            bean.setOperateType(3);
                                            break;
                                        }
                                        case 2: {
                                            bean.setOperateType(0);
                                            break;
                                        }
                                    }
                                } else {
                                    bean.setOperateType(0);
                                }
                                break;
                            }
                            case 1:
                            case 2: {
                                bean.setOperateType(0);
                                break;
                            }
                        }
                    }
                    return bean;
                });
    }
}
