package com.evdarex.datacenter.repository;

import android.util.Log;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.AtMessageChangedEvent;
import com.evdarex.datacenter.event.FriendApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.PartyApplyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.WorldConfigChangedEvent;
import com.evdarex.datacenter.event.WorldFireworksEffectEvent;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskUsersBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveInfoBean;
import com.evdarex.datacenter.notify.system.SystemPartyApplyAddNotify;
import com.evdarex.datacenter.notify.world.WorldFireWorksBarrageNotify;
import com.evdarex.datacenter.notify.world.WorldFireWorksSendNotify;
import com.evdarex.datacenter.notify.world.WorldFireWorksWaitInfoChangedNotify;
import com.evdarex.datacenter.proxy.PartyExtInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.repository.beans.WorldAdventurePacketInfoBean;
import com.evdarex.datacenter.repository.beans.WorldAdventurePacketReceiveInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupDetailBean;
import com.evdarex.datacenter.repository.beans.WorldHomeUserBean;
import com.evdarex.datacenter.repository.beans.WorldIsMyFriendBean;
import com.evdarex.datacenter.repository.beans.WorldPartyListBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Repository for world-hall data. It merges several server and IM responses into view beans, turns
 * MQTT notifications into bus events, and re-posts selected events onto this repository's own
 * event bus.
 */
public class WorldRepository extends BaseRepository
        implements INotifyHandler {
    private static final String TAG = WorldRepository.class.getSimpleName();
    public Single<WorldAdventurePacketInfoBean> getAdventurePacketInfo(long packetId) {
        // Both requests must succeed. If either one fails, the zipped Single fails and no partial
        // bean is built.
        return Single.zip(getPacketInfo(packetId),
                com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.info(packetId),
                (infoResp, infoRespResp) -> new Object[]{infoResp, infoRespResp})
                .map(resps -> {
                    // Index 0 comes from getPacketInfo and index 1 from the truth-or-dare info
                    // call. The order of the zip arguments must match these casts.
                    com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean infoResp = (com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean) resps[0];
                    com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean infoRespResp = (com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean) resps[1];
                    WorldAdventurePacketInfoBean bean = new WorldAdventurePacketInfoBean();
                    bean.setSender(infoResp.getSender());
                    bean.setDesc(infoResp.getDesc());
                    bean.setTimeout(infoResp.isTimeout());
                    bean.setNum(infoResp.getNum());
                    bean.setItem(infoResp.getItem());
                    bean.setMy(infoResp.getMy());
                    bean.setAdventure(infoRespResp);
                    return bean;
                });
    }

    /**
     * 获取真心话大冒险红包领取情况
     */
    public Single<WorldAdventurePacketReceiveInfoBean> getAdventurePacketReceiveInfo(long packetId) {
        return Single.zip(getPacketReceiveInfo(packetId),
                com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskUsers(packetId),
                (infoResp, taskUsersResp) -> new Object[]{infoResp, taskUsersResp})
                .map(resps -> {
                    // Index 0 comes from getPacketReceiveInfo and index 1 from taskUsers, matching
                    // the order of the zip arguments.
                    ReceiveInfoBean infoResp = (ReceiveInfoBean) resps[0];
                    TaskUsersBean taskUsersResp = (TaskUsersBean) resps[1];
                    WorldAdventurePacketReceiveInfoBean bean = new WorldAdventurePacketReceiveInfoBean();
                    bean.setSender(infoResp.getSender());
                    bean.setDesc(infoResp.getDesc());
                    bean.setTimeout(infoResp.isTimeout());
                    bean.setNum(infoResp.getNum());
                    bean.setItem(infoResp.getItem());
                    List<WorldAdventurePacketReceiveInfoBean.ReceiverBean> beans = new ArrayList<>(infoResp.getReceivers().length);
                    for (ReceiveInfoBean.Receiver receiver : infoResp.getReceivers()) {
                        WorldAdventurePacketReceiveInfoBean.ReceiverBean receiverBean = new WorldAdventurePacketReceiveInfoBean.ReceiverBean();
                        receiverBean.setUser(receiver.getUser());
                        receiverBean.setTime(receiver.getTime());
                        receiverBean.setNum(receiver.getNum());

                        // Rank is the 1-based position of the receiver in the task user list. For
                        // example, with users [7, 3, 9], receiver 3 gets rank 2. A receiver
                        // missing from the list never has setRank called.
                        for (int i = 0, size = taskUsersResp.getUsers().length; i < size; ++i) {
                            if (taskUsersResp.getUsers()[i] == receiver.getUser().getUserId()) {
                                receiverBean.setRank(i + 1);
                                break;
                            }
                        }

                        beans.add(receiverBean);
                    }
                    bean.setReceivers(beans);
                    return bean;
                });
    }

    /**
     * 处理组详的成员信息
     */
    private Single<WorldGroupDetailBean.MemeberBean> resolveGroupDetailMember(DetailBean detailResp, MembersBean membersResp, int groupTypeInHall) {
        WorldGroupDetailBean.MemeberBean memeberBean = new WorldGroupDetailBean.MemeberBean();
        // Types 0 and 1 always show add and remove. Every other type shows add only when the
        // privilege flag is open, and never shows remove.
        switch (groupTypeInHall) {
            case 0:
            case 1:
                memeberBean.setShowAdd(true);
                memeberBean.setShowRemove(true);
                break;
            default:
                memeberBean.setShowAdd(detailResp.getPrivilegeOpen());
                memeberBean.setShowRemove(false);
                break;
        }
        // With no member ids, the result has an empty user list and no user lookup runs. This
        // applies even though the owner id is known.
        if (detailResp.getMemberIds().length == 0) {
            memeberBean.setUsers(new ArrayList<>());
            return Single.just(memeberBean);
        }
        // The owner goes first, then the managers, then the rest of the members. Owner and manager
        // ids are filtered out of the member list, so they are not requested twice.
        List<Long> userIds = new ArrayList<>();
        userIds.add(detailResp.getOwnerId());
        Set<Long> managerIds = new HashSet<>(detailResp.getManagerIds().length);
        for (long managerId : detailResp.getManagerIds()) {
            managerIds.add(managerId);
            userIds.add(managerId);
        }
        for (long memberId : membersResp.getUserIds()) {
            if (memberId != detailResp.getOwnerId() && !managerIds.contains(memberId)) {
                userIds.add(memberId);
            }
        }
        return UserRepository.getInstance()
                .getUserInfosPreferLocal(userIds)
                .map(tUsers -> {
                    List<Long> managerIds_ = new ArrayList<>(detailResp.getManagerIds().length);
                    for (long managerId : detailResp.getManagerIds()) {
                        managerIds_.add(managerId);
                    }
                    List<WorldGroupDetailBean.MemeberBean.ItemBean> items = new ArrayList<>(tUsers.size());
                    for (TUser user : tUsers) {
                        WorldGroupDetailBean.MemeberBean.ItemBean itemBean = new WorldGroupDetailBean.MemeberBean.ItemBean();
                        itemBean.setUser(user);
                        // role: 0 owner, 1 manager, 2 common member
                        if (user.getUserId() == detailResp.getOwnerId()) {
                            itemBean.setRole(0);
                        } else {
                            if (managerIds_.contains(user.getUserId())) {
                                itemBean.setRole(1);
                            } else {
                                itemBean.setRole(2);
                            }
                        }
                        items.add(itemBean);
                    }
                    memeberBean.setUsers(items);
                    return memeberBean;
                });
    }

    /**
     * 处理组详的基本信息
     */
    private WorldGroupDetailBean.BaseInfoBean resolveGroupDetailBaseInfo(DetailBean detailResp, SimpleInfosBean.GroupBean.InfoBean groupResp) {
        WorldGroupDetailBean.BaseInfoBean baseInfoBean = new WorldGroupDetailBean.BaseInfoBean();
        baseInfoBean.setId(detailResp.getGroupId());
        baseInfoBean.setName(detailResp.getGroupName());
        // The group lookup may be missing. In that case the avatar stays unset. When present, the
        // avatar is the owner's portrait, not a group image.
        if (groupResp != null) {
            baseInfoBean.setAvatar(groupResp.getOwner().getPortrait());
        }
        return baseInfoBean;
    }

    /**
     * 处理组详信息
     */
    private WorldGroupDetailBean.InfoBean resolveGroupDetailInfo(DetailBean detailResp, int groupTypeInHall) {
        // Only types 0 and 1 have an info section. All other types return null, so callers must
        // accept null.
        switch (groupTypeInHall) {
            case 0:
            case 1: {
                WorldGroupDetailBean.InfoBean infoBean = new WorldGroupDetailBean.InfoBean();
                infoBean.setName(detailResp.getGroupName());
                infoBean.setDesc(detailResp.getDesc());
                return infoBean;
            }
            default:
                return null;
        }
    }

    /**
     * 处理组详设置信息
     */
    private WorldGroupDetailBean.SettingBean resolveGroupDetailSetting(DetailBean detailResp, V2TIMGroupInfo v2InfoResp, int groupTypeInHall) {
        WorldGroupDetailBean.SettingBean settingBean = new WorldGroupDetailBean.SettingBean();
        WorldGroupDetailBean.SettingBean.SettingInfoBean messageSilence = new WorldGroupDetailBean.SettingBean.SettingInfoBean();
        // Silence is reported on only when the IM receive option equals 2. Any other option counts
        // as off.
        messageSilence.setOpen(v2InfoResp.getRecvOpt() == 2);
        settingBean.setMessageSilence(messageSilence);
        // Private mode is filled in only for type 0. For other types privateMode stays unset.
        switch (groupTypeInHall) {
            default:
                break;
            case 0: {
                WorldGroupDetailBean.SettingBean.SettingInfoBean privateMode = new WorldGroupDetailBean.SettingBean.SettingInfoBean();
                privateMode.setOpen(detailResp.getPrivateMode());
                settingBean.setPrivateMode(privateMode);
                break;
            }
        }
        return settingBean;
    }

    /**
     * 给定用户，获取关系、在线状态、视频链接等
     */
    private Single<List<WorldHomeUserBean>> resolveHomeUserInfo(TUser[] usersResp) {
        // Empty input returns an empty list without starting any of the three requests.
        if (usersResp.length == 0) {
            return Single.just(new ArrayList<>());
        }
        // Ids are de-duplicated for the requests only. The result still has one bean per input
        // user, in input order, duplicates included.
        Set<Long> set = new HashSet<>();
        for (TUser user : usersResp) {
            set.add(user.getUserId());
        }
        List<Long> userIds = new ArrayList<>(set);
        // Friend, online and video lookups run together, and a failure in any of them fails the
        // whole result.
        return Single.zip(isMyFriends(userIds),
                com.evdarex.datacenter.http.modules.base.online.common.Api.getState(userIds),
                com.evdarex.datacenter.http.modules.business.world.user.video.Api.info(userIds),
                (isMyFriendResp, onlineResp, videoInfoResp) -> new Object[]{isMyFriendResp, onlineResp, videoInfoResp})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(resps -> {
                    WorldIsMyFriendBean isMyFriendResp = (WorldIsMyFriendBean) resps[0];
                    StateBean onlineResp = (StateBean) resps[1];
                    com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean videoInfoResp = (com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean) resps[2];

                    Map<Long, WorldIsMyFriendBean.UserBean> isMyFriendMap = new HashMap<>(set.size());
                    for (WorldIsMyFriendBean.UserBean userBean : isMyFriendResp.getUsers()) {
                        isMyFriendMap.put(userBean.getUserId(), userBean);
                    }

                    Map<Long, StateBean.OnlineBean> onlineMap = new HashMap<>(set.size());
                    for (StateBean.OnlineBean onlineBean : onlineResp.getOnlines()) {
                        onlineMap.put(onlineBean.getUserId(), onlineBean);
                    }

                    Map<Long, com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean> videoInfoMap = new HashMap<>(set.size());
                    for (com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean userBean : videoInfoResp.getUsers()) {
                        videoInfoMap.put(userBean.getUserId(), userBean);
                    }

                    List<WorldHomeUserBean> result = new ArrayList<>(usersResp.length);
                    for (TUser user : usersResp) {
                        WorldHomeUserBean bean = new WorldHomeUserBean();
                        bean.setUser(user);

                        StateBean.OnlineBean onlineBean = onlineMap.get(user.getUserId());
                        // code 0: the online state is known
                        switch (onlineBean.getCode()) {
                            case 0:
                                bean.setOnline(onlineBean.getOnline());
                                bean.setLastOnlineTime(onlineBean.getOnline() ? 0L : onlineBean.getTime());
                                break;
                            default:
                                bean.setOnline(false);
                                bean.setLastOnlineTime(0L);
                                break;
                        }

                        bean.setFriend(isMyFriendMap.get(user.getUserId()).isMyFriend());

                        // A user with no video entry gets a null URL.
                        bean.setVideoUrl(videoInfoMap.get(user.getUserId()) == null ? null : videoInfoMap.get(user.getUserId()).getUrl());

                        result.add(bean);
                    }
                    return result;
                });
    }


    /**
     * 从IM服务器中获取群组信息
     */
    private Single<List<V2TIMGroupInfo>> getGroupInfoFromIM(List<String> groupIds) {
        // Bridges the IM SDK callback into a Single. Errors carry the IM code and description,
        // formatted as "IM:<code>-><desc>". The call is subscribed on the main thread.
        return Single.<List<V2TIMGroupInfo>>create(emitter -> {
            V2TIMManager.getGroupManager()
                    .getGroupsInfo(groupIds, new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                        @Override
                        public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                            emitter.onSuccess(v2TIMGroupInfos);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new Exception("IM:" + code + "->" + desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Description text of a reward log type, empty for other types.
     */
    private String getRewardLogDes(int type) {
        // 0 marks an unmapped type, since it is never a valid Android resource id. Unmapped types
        // return an empty string.
        int resId = 0;
        switch (type) {
            case 64:
                resId = R.string.datacenter_fireworks_reward;
                break;
            case 63:
                resId = R.string.datacenter_fireworks_set_out;
                break;
            case 79:
                resId = R.string.datacenter_red_packet_send_party;
                break;
            case 80:
                resId = R.string.datacenter_red_packet_recv_party;
                break;
            case 76:
                resId = R.string.datacenter_red_packet_send_world;
                break;
            case 77:
                resId = R.string.datacenter_red_packet_recv_world;
                break;
            case 15:
                resId = R.string.datacenter_red_packet_send_group_day;
                break;
            case 16:
                resId = R.string.datacenter_red_packet_recv_group_day;
                break;
            case 12:
                resId = R.string.datacenter_red_packet_send_group;
                break;
            case 13:
                resId = R.string.datacenter_red_packet_recv_group;
                break;
            case 83:
                resId = R.string.datacenter_red_packet_send_adventure;
                break;
            case 84:
                resId = R.string.datacenter_red_packet_recv_adventure;
                break;
        }
        return resId == 0 ? "" : Utils.getApp().getString(resId);
    }

    private WorldPartyListBean.ItemBean resolvePartyListItem(AllBean.PartyBean partyBean) {
        WorldPartyListBean.ItemBean item = new WorldPartyListBean.ItemBean();
        item.setId(partyBean.getId());
        item.setName(partyBean.getName());
        item.setCover(partyBean.getCover());
        item.setSource(partyBean.getSource());
        item.setUserNum(partyBean.getUserNum());
        item.setPlace(partyBean.getPlace());
        item.setStartTime(partyBean.getStartTime());
        item.setTags(partyBean.getTags());

        // State mapping depends on whether the current user owns the party. Owner: state 0 gives 1
        // before the start time and 2 after it; state 1 gives 3; state 2 gives 4. Start time is
        // checked against server time, not the device clock. Values not listed leave the item
        // state unset.
        if (partyBean.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            switch (partyBean.getState()) {
                case 0:
                    if (CommonRepository.getInstance().getServerTime() < partyBean.getStartTime()) {
                        item.setState(1);
                    } else {
                        item.setState(2);
                    }
                    break;
                case 1:
                    item.setState(3);
                    break;
                case 2:
                    item.setState(4);
                    break;
            }
        } else {
            // Non-owner: before the start, apply state 0/1/2 gives 0/5/6. After the start it gives
            // 0/7/2, so an apply state of 2 after the start shows the same as the owner's started
            // state.
            switch (partyBean.getState()) {
                case 0:
                    if (CommonRepository.getInstance().getServerTime() < partyBean.getStartTime()) {
                        switch (partyBean.getApplyState()) {
                            case 0:
                                item.setState(0);
                                break;
                            case 1:
                                item.setState(5);
                                break;
                            case 2:
                                item.setState(6);
                                break;
                        }
                    } else {
                        switch (partyBean.getApplyState()) {
                            case 0:
                                item.setState(0);
                                break;
                            case 1:
                                item.setState(7);
                                break;
                            case 2:
                                item.setState(2);
                                break;
                        }
                    }
                    break;
                case 1:
                    item.setState(3);
                    break;
                case 2:
                    item.setState(4);
                    break;
            }
        }
        return item;
    }

    /**
     * Related type of a reward log type: 1 red packet, 2 fireworks, 3 adventure, 0 other.
     */
    private int getRewardLogRelatedType(int type) {
        // Java does not care where the default label sits, so 12 and 13 still return 1. Types
        // 63/64 map to 2, red-packet types to 1, 83/84 to 3, and everything else to 0.
        switch (type) {
            case 63:
            case 64:
                return 2;
            case 76:
            case 77:
            case 79:
            case 80:
                return 1;
            case 15:
            case 16:
                return 1;
            case 83:
            case 84:
                return 3;
            default:
                return 0;
            case 12:
            case 13:
                return 1;
        }
    }

    @Override
    public void handleNotify(String code, MQTTEvent event) {
        // Codes not listed here are ignored.
        switch (code) {
            case "002002000000":
                getEventBus().post(new Gson().fromJson(event.getMessage(), WorldFireWorksBarrageNotify.class));
                break;
            case "002002000002":
                // The fireworks effect event is posted for every user, and before the
                // notification. The send notification itself is forwarded only when the local
                // user's gender is 0.
                WorldFireWorksSendNotify notify = new Gson().fromJson(event.getMessage(), WorldFireWorksSendNotify.class);
                TUser me = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                getEventBus().post(new WorldFireworksEffectEvent());
                if (me.getGender() == 0) {
                    getEventBus().post(notify);
                }
                break;
            case "002002000001":
                getEventBus().post(new Gson().fromJson(event.getMessage(), WorldFireWorksWaitInfoChangedNotify.class));
                break;
            case "002001002000":
                // The unread count grows by one per notification, and the message body is not
                // read.
                UserExtendInfoProxy.getInstance().addFriendApplyUnreadNum(1);
                break;
            case "002001003000":
                UserExtendInfoProxy.getInstance().addGroupApplyUnreadNum(1);
                break;
            case "002001004001":
                SystemPartyApplyAddNotify applyAddNotify = new Gson().fromJson(event.getMessage(), SystemPartyApplyAddNotify.class);
                // Fire-and-forget: a failure to bump the party's unread count is only logged and
                // never reaches the caller.
                PartyExtInfoProxy.getInstance().addApplyUnreadNum(applyAddNotify.getData().getPartyId(), 1)
                        .subscribe(Functions.emptyConsumer(), t -> Log.e(TAG, "addApplyUnreadNum exception", t));
                break;
        }
    }

    /**
     * Forwards the event so subscribers of this repository's bus receive it.
     */
    @Subscribe
    public void onWorldConfigChanged(WorldConfigChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onFriendApplyUnreadNumChanged(FriendApplyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onGroupApplyUnreadNumChanged(GroupApplyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onPartyApplyUnreadNumChanged(PartyApplyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onAtMessageChanged(AtMessageChangedEvent event) {
        getEventBus().post(event);
    }
}
