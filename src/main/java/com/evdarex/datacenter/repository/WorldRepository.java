package com.evdarex.datacenter.repository;

import com.evdarex.core.utils.StringUtil;
import com.evdarex.core.utils.TimeUtil;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.C2CConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.C2CConversationsChangedEvent;
import com.evdarex.datacenter.event.FriendListChangeEvent;
import com.evdarex.datacenter.event.GroupConversationTotalUnreadNumChangedEvent;
import com.evdarex.datacenter.event.GroupConversationsChangedEvent;
import com.evdarex.datacenter.event.WorldClubPartyNotifyAddedEvent;
import com.evdarex.datacenter.http.modules.beans.serverconfig.ServerConfigBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.Api;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.im.common.beans.WorldMessageBean;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.ActiveRankBean;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.PopularRankBean;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.UserInfo;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.ApplySendBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackAddBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.world.user.friend.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.ArtistBean;
import com.evdarex.datacenter.manager.WorldAtManager;
import com.evdarex.datacenter.manager.WorldC2CConversationManager;
import com.evdarex.datacenter.manager.WorldClubPartyNotifyManager;
import com.evdarex.datacenter.manager.WorldFireWorksLabelManager;
import com.evdarex.datacenter.manager.WorldGroupConversationManager;
import com.evdarex.datacenter.manager.contact.WorldContactBean;
import com.evdarex.datacenter.manager.contact.WorldContactManager;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.PartyExtInfoProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.WorldConfigProxy;
import com.evdarex.datacenter.proxy.WorldUserTagsProxy;
import com.evdarex.datacenter.proxy.beans.WorldUserTagsBean;
import com.evdarex.datacenter.repository.beans.WorldC2CConversation;
import com.evdarex.datacenter.repository.beans.WorldClubListItemBean;
import com.evdarex.datacenter.repository.beans.WorldFriendApplicationBean;
import com.evdarex.datacenter.repository.beans.WorldGroupConversation;
import com.evdarex.datacenter.repository.beans.WorldHomeUserBean;
import com.evdarex.datacenter.repository.beans.WorldIsMyFriendBean;
import com.evdarex.datacenter.repository.beans.WorldRankChampionPopBean;
import com.evdarex.datacenter.repository.beans.WorldRankInfoBean;
import com.evdarex.datacenter.repository.beans.WorldRankTopBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide repository for world features. It re-posts callbacks from the conversation,
 * club-party and contact managers as events on its own bus, so screens subscribe here and not to
 * each manager.
 */
public class WorldRepository  extends BaseRepository implements INotifyHandler {
    private static final String TAG = WorldRepository.class.getSimpleName();
    public final int roseDiamondRatio = 13;
    private static volatile WorldRepository sInstance;

    /**
     * Double-checked locking. The field is volatile so a thread that skips the lock cannot see a
     * half-built instance. The private constructor therefore runs once, and the listeners it
     * registers are added only once.
     */
    public static WorldRepository getInstance() {
        if (sInstance == null) {
            synchronized (WorldRepository.class) {
                if (sInstance == null) {
                    sInstance = new WorldRepository();
                }
            }
        }

        return sInstance;
    }

    /**
     * Every listener and bus registration happens here, so these forwarding paths exist only after
     * the first getInstance call. The callbacks are posted as they arrive, with no thread switch
     * in this class.
     */
    private WorldRepository() {
        WorldC2CConversationManager.getInstance()
                .addListener(new WorldC2CConversationManager.WorldC2CConversationManagerListener() {
                    @Override
                    public void onConversationChanged(List<WorldC2CConversation> conversations) {
                        getEventBus().post(new C2CConversationsChangedEvent(conversations));
                    }

                    @Override
                    public void onTotalUnreadCountChanged(int totalUnreadCount) {
                        getEventBus().post(new C2CConversationTotalUnreadNumChangedEvent(totalUnreadCount));
                    }
                });
        WorldGroupConversationManager.getInstance().addListener(new WorldGroupConversationManager.WorldGroupConversationManagerListener() {
            @Override
            public void onConversationChanged(List<WorldGroupConversation> conversations) {
                getEventBus().post(new GroupConversationsChangedEvent(conversations));
            }

            @Override
            public void onTotalUnreadCountChanged(int totalUnreadCount) {
                getEventBus().post(new GroupConversationTotalUnreadNumChangedEvent(totalUnreadCount));
            }
        });
        WorldClubPartyNotifyManager.getInstance().setListener(() -> getEventBus().post(new WorldClubPartyNotifyAddedEvent()));
        WorldContactManager.getInstance().addListener(list -> getEventBus().post(new FriendListChangeEvent(list)));
        WorldConfigProxy.getInstance().getEventBus().register(this);
        UserExtendInfoProxy.getInstance().getEventBus().register(this);
        PartyExtInfoProxy.getInstance().getEventBus().register(this);
        WorldAtManager.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    //获取本地配置信息
    public ConfigBean getConfigFromLocal() {
        return WorldConfigProxy.getInstance().getData();
    }

    //获取服务器配置信息
    public Single<ConfigBean> getConfigFromServer() {
        // The fetched config is saved to the proxy before it is passed on. That way, later
        // getConfigFromLocal calls see the same data.
        return Api.config()
                .map(data -> {
                    WorldConfigProxy.getInstance().setData(data);
                    return data;
                });
    }

    /**
     * Goes to the server only when nothing is cached. A stale but present local config is returned
     * as it is.
     */
    public Single<ConfigBean> getConfigPreferLocal() {
        ConfigBean config = getConfigFromLocal();
        if (config == null) {
            return getConfigFromServer();
        } else {
            return Single.just(config);
        }
    }

    /**
     * Reads the cached config without a null check. If nothing has been loaded yet, config is null
     * and this throws a NullPointerException. Call it only after getConfigPreferLocal or
     * getConfigFromServer has succeeded.
     */
    public com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean getRoseGift() {
        ConfigBean config = getConfigFromLocal();
        return config.getGiftById(config.getRoseId());
    }

    public WorldUserTagsBean loadTags(){
        return WorldUserTagsProxy.getInstance().getData();
    }

    public String getTagColor(String tag){
        return WorldUserTagsProxy.getInstance().getTagColor(tag);
    }

    public Single<WorldMessageBean> loadWorldMessage(Long id, int count){
        return com.evdarex.datacenter.http.modules.business.world.im.common.Api.worldMessage(id, count);
    }

    /**
     * The URL is built on the main thread from cached server config, server time and the local
     * self user. All of these must already be loaded, or the map step throws. The invite code,
     * time and uid are appended as query parameters.
     */
    public Single<String> getShareUrl(){
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.info()
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> {
                    ServerConfigBean config = CommonRepository.getInstance().getServerConfigFromLocal();
                    Map<String, String> params = new HashMap<>();
                    params.put("code", data.getInviteCode());
                    params.put("time", String.valueOf(CommonRepository.getInstance().getServerTime()));
                    params.put("uid", String.valueOf(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()));
                    return StringUtil.appendUrl(config.getData().getShareUrl(), params);
                });
    }

    //获取弹幕
    public Single<List<String>> loadBarrage(int reqLabelNum){
        return WorldFireWorksLabelManager.getInstance().getLabel(reqLabelNum);
    }

    public boolean isServiceOpened(){
        return AppProxy.getInstance().isServiceOpened();
    }

    /**
     * Only ever sets the flag to true. Nothing in this class clears it again.
     */
    public void setServiceOpened(){
        AppProxy.getInstance().setServiceOpened(true);
    }

    public Single<Optional<String>> getAtMessage(String message){
        return WorldAtManager.getInstance().getAtMessage(message);
    }

    public Single<List<String>> getAtMessages(List<String> messages){
        return WorldAtManager.getInstance().getAtMessages(messages);
    }

    /**
     * The list is switched to the main thread before the users are passed to resolveHomeUserInfo.
     * The same holds for the active and newcomer lists below.
     */
    public Single<List<WorldHomeUserBean>> getNearbyUsers(int page, int pageSize, int gender) {
        return Api.nearby(page, pageSize, gender)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> resolveHomeUserInfo(data.getUsers()));
    }

    public Single<List<WorldHomeUserBean>> getActiveUsers(int page, int pageSize, int gender) {
        return Api.active(page, pageSize, gender)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> resolveHomeUserInfo(data.getUsers()));
    }

    public Single<List<WorldHomeUserBean>> getNewComerUsers(int page, int pageSize, int gender) {

        return Api.newComer(page, pageSize, gender)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> resolveHomeUserInfo(data.getUsers()));
    }

    /**
     * Shows the champion pop-up at most once per calendar day. If the last show time is on the
     * same day as now, it returns empty without any request. The time is stored only when a
     * non-empty rank comes back, so an empty rank lets a later call try again the same day.
     */
    public Single<Optional<WorldRankChampionPopBean>> getRankChampionPopInfo() {
        if (TimeUtil.isSameDay(UserExtendInfoProxy.getInstance().getLastShowRankTopTime(), System.currentTimeMillis())) {
            return Single.just(Optional.empty());
        }

        // A self gender of 1 uses the popular rank with type 0. Any other value uses the active
        // rank with type 1. The type tells callers which rank the score comes from.
        if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 1) {
            return com.evdarex.datacenter.http.modules.business.world.user.common.Api.popularRank(1, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(data -> {
                        if (data.getUsers().size() == 0) {
                            return Optional.empty();
                        }
                        // Recorded before the bean is built, inside map. Because of this, a
                        // request that fails never counts as shown.
                        UserExtendInfoProxy.getInstance().setLastShowRankTopTime(System.currentTimeMillis());

                        UserInfo userInfo = data.getUsers().get(0);
                        WorldRankChampionPopBean dataBean = new WorldRankChampionPopBean();
                        dataBean.setType(0);
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        return Optional.of(dataBean);
                    });
        } else {
            return com.evdarex.datacenter.http.modules.business.world.user.common.Api.activeRank(1, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(data -> {
                        if (data.getUsers().size() == 0) {
                            return Optional.empty();
                        }
                        UserExtendInfoProxy.getInstance().setLastShowRankTopTime(System.currentTimeMillis());

                        UserInfo userInfo = data.getUsers().get(0);
                        WorldRankChampionPopBean dataBean = new WorldRankChampionPopBean();
                        dataBean.setType(1);
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        return Optional.of(dataBean);
                    });
        }
    }

    /**
     * Both rank requests must succeed, or the zipped Single fails as a whole. If a list is empty,
     * the matching field on WorldRankTopBean is left unset rather than filled with a placeholder.
     */
    public Single<WorldRankTopBean> getRankChampion() {
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.user.common.Api.activeRank(1, 1),
                com.evdarex.datacenter.http.modules.business.world.user.common.Api.popularRank(1, 1),
                (activeRankBean, popularRankBean) -> new Object[]{activeRankBean, popularRankBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(result -> {
                    WorldRankTopBean dataBean = new WorldRankTopBean();
                    ActiveRankBean activeRankBean = (ActiveRankBean) result[0];
                    PopularRankBean popularRankBean = (PopularRankBean) result[1];
                    if (activeRankBean.getUsers().size() >= 1) {
                        dataBean.setActive(activeRankBean.getUsers().get(0));
                    }
                    if (popularRankBean.getUsers().size() >= 1) {
                        dataBean.setPopular(popularRankBean.getUsers().get(0));
                    }
                    return dataBean;
                });
    }

    public Single<List<WorldRankInfoBean>> getPopularRank() {
        return com.evdarex.datacenter.http.modules.business.world.user.common.Api.popularRank(1, 99)
                .map(data -> {
                    List<WorldRankInfoBean> list = new ArrayList<>(data.getUsers().size());
                    for (int i = 0, size = data.getUsers().size(); i < size; i++) {
                        UserInfo userInfo = data.getUsers().get(i);
                        WorldRankInfoBean dataBean = new WorldRankInfoBean();
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        // The rank is the position in the server's order plus one, so the first
                        // user gets rank 1. The client never re-sorts by score.
                        dataBean.setRank(i + 1);
                        list.add(dataBean);
                    }
                    return list;
                });
    }

    public Single<List<WorldRankInfoBean>> getActiveRank() {
        return com.evdarex.datacenter.http.modules.business.world.user.common.Api.activeRank(1, 99)
                .map(data -> {
                    List<WorldRankInfoBean> list = new ArrayList<>(data.getUsers().size());
                    for (int i = 0, size = data.getUsers().size(); i < size; i++) {
                        UserInfo userInfo = data.getUsers().get(i);
                        WorldRankInfoBean dataBean = new WorldRankInfoBean();
                        dataBean.setUser(userInfo.getUser());
                        dataBean.setScore(userInfo.getNum());
                        // Same ranking rule as the popular list: the position in the returned
                        // order plus one.
                        dataBean.setRank(i + 1);
                        list.add(dataBean);
                    }
                    return list;
                });
    }

    public Single<ArtistBean> getMyArtist() {
        return com.evdarex.datacenter.http.modules.business.world.user.master.Api.artist();
    }

    //获取好友列表
    public List<WorldContactBean> getFriendList(){
        return WorldContactManager.getInstance().getFriendList();
    }

    //检测一组用户是否是好友
    public Single<WorldIsMyFriendBean> isMyFriends(List<Long> userIds){
        return WorldContactManager.getInstance().isMyFriends(userIds);
    }

    //刷新好友列表
    public Single<Boolean> refreshFriendList(){
        return WorldContactManager.getInstance().refreshFriendList();
    }

    //删除好友
    public Single<Optional<DeleteBean>> deleteFriend(long userId){
        return WorldContactManager.getInstance().deleteFriend(userId);
    }

    //添加黑名单
    public Single<Optional<BlackAddBean>> addBlack(long userId){
        return WorldContactManager.getInstance().addBlack(userId);
    }

    //移除黑名单
    public Single<Optional<BlackDeleteBean>> removeBlack(long userId){
        return WorldContactManager.getInstance().removeBlack(userId);
    }

    //获取黑名单
    public Single<BlackListBean> getBlackList(Long id, int count) {
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.blackList(id, count);
    }

    //获取我加入的俱乐部列表
    public Single<List<WorldClubListItemBean>> getClubList() {
        // Group ids are gathered with owned groups first, then the others. With no groups it
        // returns an empty list at once and sends neither follow-up request.
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.groups()
                .flatMap(data -> {
                    // The capacity is the exact sum of the two arrays, so adding the ids never
                    // resizes the list.
                    List<Long> groupIds = new ArrayList<>(data.getOwnGroups().length + data.getOtherGroups().length);
                    for (long groupId : data.getOwnGroups()) {
                        groupIds.add(groupId);
                    }
                    for (long groupId : data.getOtherGroups()) {
                        groupIds.add(groupId);
                    }
                    if (groupIds.size() == 0) {
                        return Single.just(new ArrayList<>());
                    } else {
                        // Server summaries and local group records are fetched in parallel. If
                        // either fails, the whole list fails.
                        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                                GroupInfoRepository.getInstance().getGroupInfosNullablePreferLocal(groupIds),
                                (response, groups) -> new Object[]{response, groups})
                                .map(result -> {
                                    SimpleInfosBean response = (SimpleInfosBean) result[0];
                                    List<TIMGroup> groupInfos = (List<TIMGroup>) result[1];
                                    // Only groups that have summary info are put in the map.
                                    // Groups without it still appear below, but with no avatar.
                                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> map = new HashMap<>();
                                    for (SimpleInfosBean.GroupBean group : response.getGroups()) {
                                        if (group.getInfo() != null) {
                                            map.put(group.getGroupId(), group.getInfo());
                                        }
                                    }
                                    List<WorldClubListItemBean> list = new ArrayList<>();
                                    // The output follows the order of the local group list. Null
                                    // entries from the nullable lookup are dropped, so the result
                                    // can be shorter than groupIds.
                                    for (TIMGroup groupInfo : groupInfos) {
                                        if (groupInfo != null) {
                                            WorldClubListItemBean item = new WorldClubListItemBean();
                                            item.setId(groupInfo.getGroupId());
                                            SimpleInfosBean.GroupBean.InfoBean group = map.get(groupInfo.getGroupId());
                                            if (group != null) {
                                                item.setAvatar(group.getOwner().getPortrait());
                                            }
                                            item.setName(groupInfo.getGroupName());
                                            list.add(item);
                                        }
                                    }
                                    return list;
                                });
                    }
                });
    }

    //获取未读好友请求数
    public int getUnreadFriendApplyNum(){
        return UserExtendInfoProxy.getInstance().getFriendApplyUnreadNum();
    }

    //发送好友申请
    public Single<Optional<ApplySendBean>> sendFriendApply(long to, String content, long giftId, int giftNum, boolean paid){
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applySend(to, content, giftId, giftNum, paid);
    }

    //获取好友申请列表
    public Single<List<WorldFriendApplicationBean>> getFriendApplyList(Long lastApplyId, int count){
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyList(lastApplyId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(data -> {
                    // Clears the unread counter as soon as any page arrives, including an empty
                    // one, and before the gift config is resolved. A later failure in the config
                    // lookup does not restore the count.
                    UserExtendInfoProxy.getInstance().clearFriendApplyUnreadNum();
                    // The config is loaded only when there are applies to decorate with gifts.
                    if (data.getApplies().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    return getConfigPreferLocal()
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(config -> {
                                List<WorldFriendApplicationBean> list = new ArrayList<>(data.getApplies().length);
                                for (ApplyListBean.ApplyBean applyBean : data.getApplies()) {
                                    WorldFriendApplicationBean dataBean = new WorldFriendApplicationBean();
                                    dataBean.setId(applyBean.getId());
                                    dataBean.setUser(applyBean.getUser());
                                    dataBean.setContent(applyBean.getContent());
                                    dataBean.setState(applyBean.getState());
                                    dataBean.setTime(applyBean.getTime());
                                    // Assumes every apply carries a gift object. The gift is
                                    // resolved through the config, so a gift id missing from the
                                    // config gives whatever getGiftById returns for an unknown id.
                                    dataBean.setGift(config.getGiftById(applyBean.getGift().getId()));
                                    dataBean.setGiftNum(applyBean.getGift().getNum());
                                    list.add(dataBean);
                                }
                                return list;
                            });
                });
    }

    //同意好友请求
    public Single<Optional<ApplyAgreeBean>> agreeFriendApply(long userId){
        // Runs only after the server has accepted the apply. Master info and user info are then
        // fetched in parallel, and the new friend is added to the local contact list. The caller
        // receives the server's original Optional once the local add has finished.
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyAgree(userId)
                .flatMap(optional -> Single.zip(MasterRepository.getInstance().getMasterInfosNullablePreferLocal(Collections.singletonList(userId)),
                        UserRepository.getInstance().getUserInfoPreferLocal(userId).onErrorReturn(e -> TUser.newInstance(userId)),
                        (masters, user) -> new Object[]{masters, user})
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(result -> {
                            // The request asks for exactly one id, so index 0 is that user's
                            // master record. Since the lookup is nullable, this may be null and is
                            // stored as it is.
                            TUser master = ((List<TUser>) result[0]).get(0);
                            TUser usr = (TUser) result[1];

                            WorldContactBean bean = new WorldContactBean();
                            bean.setUser(usr);
                            bean.setMaster(master);
                            return WorldContactManager.getInstance().addFriend(bean)
                                    .map(x -> optional);
                        }));
    }

    //拒绝好友请求
    public Single<Optional<ApplyRefuseBean>> refuseFriendApply(long applyId){
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyRefuse(applyId);
    }

    //删除好友请求
    public Single<Optional<ApplyDeleteBean>> deleteFriendApply(long applyId){
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyDelete(applyId);
    }

    //清除好友请求
    public Single<Optional<ApplyClearBean>> clearFriendApply(){
        return com.evdarex.datacenter.http.modules.business.world.user.friend.Api.applyClear();
    }

    //获取未读群申请数
    public int getUnreadGroupApplyNum(){
        return UserExtendInfoProxy.getInstance().getGroupApplyUnreadNum();
    }

}
