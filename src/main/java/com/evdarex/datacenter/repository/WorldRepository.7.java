package com.evdarex.datacenter.repository;
import android.util.Pair;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IImSDK;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyAgreedListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ConfirmUsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.FinishBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.SignUsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.UsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.InvalidBean;
import com.evdarex.datacenter.http.modules.business.world.user.invitation.beans.ValidBean;
import com.evdarex.datacenter.manager.WorldClubPartyNotifyManager;
import com.evdarex.datacenter.notify.im.IMPartyShareNotify;
import com.evdarex.datacenter.notify.system.SystemPartyClubCreatedNotify;
import com.evdarex.datacenter.proxy.PartyExtInfoProxy;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.WorldAdventureConfigBean;
import com.evdarex.datacenter.repository.beans.WorldPartyAgreedApplyListBean;
import com.evdarex.datacenter.repository.beans.WorldPartyChatPartyBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.datacenter.utils.UploadUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class WorldRepository extends BaseRepository implements INotifyHandler {
    /**
     * 分享派对到 IM
     *
     * @param partyId 派对 id
     * @param cover 派对封面链接
     * @param name 派对名称
     * @param userNum 派对人数
     * @param userIds 要分享到的用户 id 列表
     * @param groupIds 要分享到的群 id 列表
     * @return 操作结果：
     *          发送成功 => true
     */
    public Single<Boolean> shareParty(long partyId, String cover, String name, int userNum, List<Long> userIds, List<Long> groupIds) {
        // Rejects the call when there is nobody to share to. If both lists are null or empty, it
        // fails with an ApiException of code 2 before any lookup or send.
        if ((userIds == null || userIds.size() == 0) && (groupIds == null || groupIds.size() == 0)) {
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));
        }

        // Group info is looked up only when group ids are given. Otherwise an empty list stands
        // in, so the same flatMap path runs. Entries of the lookup result may be null.
        return (groupIds != null && groupIds.size() != 0 ? GroupInfoRepository.getInstance().getGroupInfosNullablePreferLocal(groupIds) : Single.just(new ArrayList<TIMGroup>()))
                .flatMap(timGroupNullableList -> {
                  // Indexes the resolved groups by id. Null entries are dropped, so a group that
                  // could not be resolved is absent from the map and is skipped later.
                  Map<Long, TIMGroup> groupIdTimGroupMap = new HashMap<>();
                  for (TIMGroup timGroup : timGroupNullableList) {
                    if (timGroup != null) {
                      groupIdTimGroupMap.put(timGroup.getGroupId(), timGroup);
                    }
                  }

                  IMPartyShareNotify.Data.Party party = new IMPartyShareNotify.Data.Party();
                  party.setId(partyId);
                  party.setCover(cover);
                  party.setName(name);
                  party.setUserNum(userNum);

                  IMPartyShareNotify.Data data = new IMPartyShareNotify.Data();
                  data.setFrom(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                  data.setParty(party);

                  // The payload is serialized once and shared by every send. Each send still
                  // builds its own V2TIMMessage from these bytes.
                  byte[] bytes = new Gson().toJson(new IMPartyShareNotify().init(data)).getBytes();

                  // Capacity is the upper bound of sends. Skipped groups leave part of it unused.
                  List<Single<Boolean>> singleList = new ArrayList<>((userIds == null ? 0 : userIds.size()) + (groupIds == null ? 0 : groupIds.size()));
                  int delayIndex = 0;

                  IImSDK iImSDK = DataCenter.getInstance().getIMSDK();

                  if (userIds != null) {
                    // Private messages are staggered 50 ms apart, counted from subscription. The
                    // first goes at 0 ms and the third at 100 ms. delayIndex advances together
                    // with i in the loop header.
                    for (int i = 0, size = userIds.size(); i < size; i++, delayIndex++) {
                      String imUserId = IDConverterUtil.getIMIdByServerId(userIds.get(i));
                      singleList.add(
                              Single.timer(delayIndex * 50, TimeUnit.MILLISECONDS)
                                      .map(aLong -> {
                                        // The message is created inside the timer callback, so
                                        // each recipient gets a fresh message object at its own
                                        // send time.
                                        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(bytes);
                                        // The map returns true right after sendMessage is called.
                                        // The true therefore means the send was issued, not that
                                        // delivery was confirmed.
                                        iImSDK.sendMessage(
                                                message,
                                                imUserId,
                                                null,
                                                0,
                                                false,
                                                iImSDK.generateOfflinePushInfo(imUserId, false, message, null),
                                                null
                                        );
                                        return true;
                                      })
                      );
                    }
                  }

                  // 群消息排在所有私聊消息之后发送
                  long userDelay = (userIds == null ? 0 : userIds.size()) * 50;
                  // Group timers restart at index 0 but are offset by userDelay, so every group
                  // message follows all private messages. Example: with 3 users and 2 groups,
                  // users go at 0, 50 and 100 ms and groups at 150 and 240 ms.
                  delayIndex = 0;
                  if (groupIds != null) {
                    for (int i = 0, size = groupIds.size(); i < size; i++, delayIndex++) {
                      long groupId = groupIds.get(i);
                      String imGroupId = IDConverterUtil.getIMIdByServerId(groupId);
                      TIMGroup timGroup = groupIdTimGroupMap.get(groupId);
                      if (timGroup == null) {
                        // An unresolved group takes no delay slot. The decrement cancels the
                        // loop's increment, so the next resolved group takes this slot. The group
                        // is skipped silently, without an error.
                        delayIndex--;
                        continue;
                      }

                      // Group messages are spaced 90 ms apart, wider than the 50 ms used for
                      // private messages.
                      singleList.add(
                              Single.timer(delayIndex * 90 + userDelay, TimeUnit.MILLISECONDS)
                                      .map(aLong -> {
                                        V2TIMMessage message = V2TIMManager.getMessageManager().createCustomMessage(bytes);
                                        // The push info uses the group name from the resolved
                                        // TIMGroup. Only groups found in the map reach this point.
                                        iImSDK.sendMessage(
                                                message,
                                                null,
                                                imGroupId,
                                                0,
                                                false,
                                                iImSDK.generateOfflinePushInfo(imGroupId, true, message, timGroup.getGroupName()),
                                                null
                                        );
                                        return true;
                                      })
                      );
                    }
                  }

                  // Emits true only after every scheduled send has run. Any send that throws fails
                  // the whole result. Sends that already went out stay sent.
                  return Single.zip(singleList, objects -> {
                    return true;
                  });
                });
    }

    /**
     * 取消派对
     *
     * @param id 派对 id
     * @return 操作结果：
     *          CancelBean
     */
    public Single<Optional<CancelBean>> cancelParty(long id) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.cancel(id);
    }

    /**
     * 删除派对
     *
     * @param id 派对 id
     * @return 操作结果：
     *          DeleteBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DeleteBean>> deleteParty(long id) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.delete(id);
    }

    /**
     * 完成派对
     *
     * @param id 派对 id
     * @return 操作结果：
     *          FinishBean
     */
    public Single<Optional<FinishBean>> finishParty(long id) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.finish(id);
    }

    /**
     * 申请派对
     *
     * @param id 派对 id
     * @param ghostCardID 幽灵卡 id
     * @param isHidden 是否匿名
     * @param isGreeting 是否打招呼
     * @param greetingContent 打招呼内容
     * @return 操作结果：
     *          ApplyBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyBean>> applyParty(long id, int ghostCardID, boolean isHidden, boolean isGreeting, String greetingContent) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.apply(id, ghostCardID, isHidden, isGreeting, greetingContent);
    }

    /**
     * 取消申请派对
     *
     * @param partyId 派对 id
     * @return 操作结果：
     *          ApplyCancelBean
     */
    public Single<Optional<ApplyCancelBean>> cancelApplyParty(long partyId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyCancel(partyId);
    }

    /**
     * 获取派对申请列表
     *
     * @param partyId 派对 id
     * @param lastId 是否重新加载
     * @param count 加载个数
     * @return 操作结果：
     *          ApplyListBean
     */
    public Single<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyListBean> getPartyApplyList(long partyId, Long lastId, int count) {
        // The apply unread count is cleared only after the list request succeeds. The list bean
        // itself is passed through unchanged.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyList(partyId, lastId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> PartyExtInfoProxy.getInstance().clearApplyUnreadNum(partyId).map(aBoolean -> bean));
    }

    /**
     * 获取已同意的派对申请列表
     *
     * @param partyId 派对 id
     * @param lastId 是否重新加载
     * @param count 加载个数
     * @return 操作结果：
     *          WorldPartyAgreedApplyListBean
     */
    public Single<WorldPartyAgreedApplyListBean> getPartyAgreedApplyList(long partyId, Long lastId, int count) {
        // Detail and agreed-apply list are requested together. Either request failing fails the
        // whole call.
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyAgreedList(partyId, lastId, count),
                Pair::new
                )
                .map(integerApplyAgreedListBeanPair -> {
                    com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = integerApplyAgreedListBeanPair.first;
                    ApplyAgreedListBean applyAgreedListBean = integerApplyAgreedListBeanPair.second;
                    WorldPartyAgreedApplyListBean worldPartyAgreeApplyListBean = new WorldPartyAgreedApplyListBean();
                    // Uses server time, not the device clock. A server time equal to the start
                    // time counts as begun.
                    worldPartyAgreeApplyListBean.setPartyBegan(CommonRepository.getInstance().getServerTime() >= detailBean.getStartTime());
                    worldPartyAgreeApplyListBean.setApplies(applyAgreedListBean.getApplies());
                    return worldPartyAgreeApplyListBean;
                });
    }

    /**
     * 是否可以直接通过派对申请（如果没有礼物、或者未满员就可以）
     *
     * @param partyId 派对 id
     * @return 结果：
     *          是 => true
     *          否 => false
     */
    public Single<Boolean> canAgreePartyApplyDirectly(long partyId) {
        // Needs both the party detail and its current users. Either request failing fails the
        // check.
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.users(partyId),
                Pair::new
        ).map(pair -> {
            com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = pair.first;
            UsersBean usersBean = pair.second;
            // The gift check comes first. A party without a gift returns true whatever its
            // headcount.
            if (detailBean.getGift() == null) { // 没有礼物，直接通过
                return true;
            } else if (usersBean.getUsers().size() < detailBean.getUserNum()) { // 没有满员，直接通过
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * 同意派对申请
     *
     * @param partyId 派对 id
     * @return 操作结果：
     *          ApplyAgreeBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyAgreeBean>> agreePartyApply(long partyId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyAgree(partyId);
    }

    /**
     * 拒绝派对申请
     *
     * @param partyId 派对 id
     * @return 操作结果：
     *          ApplyRefuseBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyRefuseBean>> refusePartyApply(long partyId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyRefuse(partyId);
    }

    /**
     * 删除派对申请
     *
     * @param partyId 派对 id
     * @return 操作结果：
     *          ApplyDeleteBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyDeleteBean>> deletePartyApply(long partyId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyDelete(partyId);
    }

    /**
     * 清空派对申请
     *
     * @param partyId 派对 id
     * @return 操作结果：
     *          ApplyClearBean
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyClearBean>> clearPartyApply(long partyId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.applyClear(partyId);
    }


    /**
     * Loads the party detail and maps it to the chat-side view. An empty Optional means the server
     * reported code 14. Any other error is passed on.
     */
    public Single<Optional<WorldPartyChatPartyBean>> getPartyChatParty(long partyId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(partyId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(Optional::of)
                .onErrorResumeNext(throwable -> {
                    // Only code 14 turns into an empty result. Every other failure stays an error.
                    if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 14) { // 派对不存在
                        return Single.just(Optional.empty());
                    } else {
                        return Single.error(throwable);
                    }
                })
                .flatMap(detailBeanOptional -> {
                    if (!detailBeanOptional.isPresent()) { // 派对不存在
                        return Single.just(Optional.empty());
                    }
                    WorldPartyChatPartyBean worldPartyChatPartyBean = new WorldPartyChatPartyBean();
                    com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean detailBean = detailBeanOptional.get();
                    worldPartyChatPartyBean.setId(detailBean.getId());
                    // Maps server state to view state. Server 0 splits by start time into 0
                    // (before start) and 1 (started). Server 1 becomes 2 and server 2 becomes 3.
                    // Any other server value leaves the view state unset.
                    switch (detailBean.getState()) {
                        case 0:
                            if (CommonRepository.getInstance().getServerTime() < detailBean.getStartTime()) {
                                worldPartyChatPartyBean.setState(0);
                            } else {
                                worldPartyChatPartyBean.setState(1);
                            }
                            break;
                        case 1:
                            worldPartyChatPartyBean.setState(2);
                            break;
                        case 2:
                            worldPartyChatPartyBean.setState(3);
                    }
                    worldPartyChatPartyBean.setStartTime(detailBean.getStartTime());
                    worldPartyChatPartyBean.setUser(detailBean.getUser());

                    // Operations are possible only while server state is 0 and server time has
                    // reached the start time, the same condition as view state 1.
                    boolean isCanDoOperate = detailBean.getState() == 0 && CommonRepository.getInstance().getServerTime() >= detailBean.getStartTime();
                    // The self id comes from the locally cached self user info.
                    long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    boolean isOwn = userId == detailBean.getUser().getUserId();
                    // Returns early with operate 0 or 2, so the two extra requests run only for a
                    // non-owner of a started party.
                    if (!isCanDoOperate) { // 当前不可能进行任何操作
                        worldPartyChatPartyBean.setOperate(0);
                        return Single.just(Optional.of(worldPartyChatPartyBean));
                    }
                    if (isOwn) { // 是自己的派对
                        worldPartyChatPartyBean.setOperate(2);
                        return Single.just(Optional.of(worldPartyChatPartyBean));
                    }

                    // 其他情况已经进行过打卡的无需再进行操作
                    return Single.zip(
                            com.evdarex.datacenter.http.modules.business.world.hall.party.Api.users(partyId),
                            com.evdarex.datacenter.http.modules.business.world.hall.party.Api.signUsers(partyId),
                            Pair::new
                    ).map(pair -> {
                        UsersBean usersBean = pair.first;
                        SignUsersBean signUsersBean = pair.second;
                        // operate is 1 only when self is among the party users and has not signed
                        // yet. A non-member, or a member who has already signed, gets 0.
                        if (usersBean.getUsers().contains(userId) && !signUsersBean.getUsers().contains(userId)) {
                            worldPartyChatPartyBean.setOperate(1);
                        } else {
                            worldPartyChatPartyBean.setOperate(0);
                        }
                        return Optional.of(worldPartyChatPartyBean);
                    });
                });
    }

    /**
     * Scans the group member list for the local self user id. It returns true on the first match
     * and false for an empty list.
     */
    public Single<Boolean> isSelfPartyGroupMember(long groupId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(groupMemberListBean -> {
                    long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (TUser tUser : groupMemberListBean.getUsers()) {
                        if (tUser.getUserId() == userId) {
                            return true;
                        }
                    }

                    return false;
                });
    }

    public Single<Optional<SignBean>> partySign(long id, double lat, double lng) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.sign(id, lat, lng);
    }

    /**
     * Needs both the party users and the confirmed users. Either request failing fails the check.
     */
    public Single<Boolean> canFinishPartyDirectly(long partyId) {
        return Single.zip(
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.users(partyId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.confirmUsers(partyId),
                Pair::new
        ).map(pair -> {
            UsersBean usersBean = pair.first;
            ConfirmUsersBean confirmUsersBean = pair.second;
            // Compares counts only, not ids. Two equal-length lists give true, including two empty
            // lists.
            return usersBean.getUsers().size() == confirmUsersBean.getUsers().size();
        });
    }

    public SystemPartyClubCreatedNotify getClubPartyNotify() {
        return WorldClubPartyNotifyManager.getInstance().getNotify();
    }

    public Single<Integer> getPartyApplyUnreadNum(long partyId) {
        return PartyExtInfoProxy.getInstance().getApplyUnreadNum(partyId);
    }

    /**
     * 获取邀请大厅信息
     *
     * @return 操作结果：
     *          InfoBean
     */
    public Single<InfoBean> getInvitationInfo() {
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.info();
    }

    /**
     * 获取被邀请的有效用户列表
     *
     * @param lastId 是否重新加载
     * @param count 加载数量
     * @return 操作结果：
     *          ValidBean
     */
    public Single<ValidBean> getInvitationValidUsers(Long lastId, int count) {
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.valid(lastId, count);
    }

    /**
     * 获取被邀请的无效用户列表
     *
     * @param lastId 是否重新加载
     * @param count 加载数量
     * @return 操作结果：
     *          InvalidBean
     */
    public Single<InvalidBean> getInvitationInValidUsers(Long lastId, int count) {
        return com.evdarex.datacenter.http.modules.business.world.user.invitation.Api.invalid(lastId, count);
    }

    /**
     * 获取真心话大冒险配置
     *
     * @return 配置
     */
    public Single<WorldAdventureConfigBean> getAdventureConfig() {
        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.config()
                .map(configBean -> {
                    List<WorldAdventureConfigBean.TaskBean> truthTaskBeans = new ArrayList<>();
                    List<WorldAdventureConfigBean.TaskBean> dareTaskBeans = new ArrayList<>();
                    // Tasks keep their order from the config within each of the two lists.
                    for (com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.ConfigBean.TaskBean taskBean : configBean.getTasks()) {
                        WorldAdventureConfigBean.TaskBean taskBean1 = new WorldAdventureConfigBean.TaskBean();
                        taskBean1.setTaskType(taskBean.getType());
                        taskBean1.setContent(taskBean.getContent());
                        // gameType 0 goes to truths. Any other value goes to dares.
                        if (taskBean.getGameType() == 0) {
                            truthTaskBeans.add(taskBean1);
                        } else {
                            dareTaskBeans.add(taskBean1);
                        }
                    }
                    WorldAdventureConfigBean resultBean = new WorldAdventureConfigBean();
                    resultBean.setTruths(truthTaskBeans);
                    resultBean.setDares(dareTaskBeans);
                    return resultBean;
                });
    }

    /**
     * 真心话大冒险玩游戏
     *
     * @param type 类型
     * @param level 等级
     * @param userId 对方用户 id
     * @param gameType 游戏类型
     * @param mode 模式
     * @param gift 礼物
     * @param matchId 匹配id
     * @param round 对局次序
     * @return 结果
     */
    public Single<PlayBean> playAdventure(int type, int level, long userId, int gameType, int mode, String gift, long matchId, int round) {
        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.play(type, level, userId, gameType, mode, gift, matchId, round);
    }

    /**
     * 真心话大冒险获取本局任务清单
     *
     * @param mode 模式
     * @param gameId 游戏 id
     * @return 结果
     */
    public Single<TaskListBean> getAdventureTaskList(int mode, long gameId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskList(mode, gameId);
    }

    /**
     * 真心话大冒险提交任务
     *
     * @param gameId 游戏 id
     * @param images 图片列表
     * @param video 视频
     * @return 结果
     */
    public Single<Optional<TaskSubmitBean>> adventureTaskSubmit(long gameId, List<UploadInfoImageBean> images, UploadInfoVideoBean video) {
        // A non-null image list selects the image path, even when it is empty. Otherwise the video
        // path runs and reads video's fields, so one of the two must be given.
        if (images != null) {
            List<Single<String>> singleList = new ArrayList<>();
            for (UploadInfoImageBean imageBean : images) {
                // Each image gets its own upload Single. Zip subscribes to them all and emits
                // results in input order.
                singleList.add(UploadUtil.upload(imageBean));
            }
            return Single.zip(singleList, objects -> {
                List<String> urls = new ArrayList<>(objects.length);
                for (Object object : objects) {
                    // Each zip result is cast to String, the type every upload Single emits.
                    urls.add((String) object);
                }
                return urls;
            })
                    .flatMap(urls -> {
                        com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean();
                        paramsBean.setGameId(gameId);
                        List<TaskSubmitParamsBean.ImageBean> imageBeanList = new ArrayList<>(images.size());
                        for (int i = 0, size = images.size(); i < size; i++) {
                            UploadInfoImageBean infoImageBean = images.get(i);
                            TaskSubmitParamsBean.ImageBean imageBean = new com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean.ImageBean();
                            // urls.get(i) matches images.get(i) because zip keeps the order of its
                            // sources. Width and height come from the local image info, not the
                            // upload result.
                            imageBean.setUrl(urls.get(i));
                            imageBean.setWidth(infoImageBean.getWidth());
                            imageBean.setHeight(infoImageBean.getHeight());
                            imageBeanList.add(imageBean);
                        }
                        paramsBean.setImages(imageBeanList);
                        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskSubmit(paramsBean);
                    });
        } else {
            // The video is uploaded first. It is submitted with the returned URL and the local
            // width, height and duration. An upload failure means no submit is made.
            return UploadUtil.upload(video)
                    .flatMap(url -> {
                        com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean();
                        paramsBean.setGameId(gameId);
                        TaskSubmitParamsBean.VideoBean videoBean = new TaskSubmitParamsBean.VideoBean();
                        videoBean.setUrl(url);
                        videoBean.setWidth(video.getWidth());
                        videoBean.setHeight(video.getHeight());
                        videoBean.setDuration(video.getDuration());
                        paramsBean.setVideo(videoBean);
                        return com.evdarex.datacenter.http.modules.business.world.hall.truthdare.Api.taskSubmit(paramsBean);
                    });
        }
    }
}
