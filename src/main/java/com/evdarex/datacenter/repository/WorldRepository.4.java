package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.evdarex.core.utils.TimeUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TConversation;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.ModifyNumBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.ModifySendTimeBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteListBean;
import com.evdarex.datacenter.manager.contact.WorldContactBean;
import com.evdarex.datacenter.manager.contact.WorldContactManager;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.ConversationProxy;
import com.evdarex.datacenter.proxy.GroupInfoProxy;
import com.evdarex.datacenter.repository.beans.GroupMember;
import com.evdarex.datacenter.repository.beans.WorldClubTaskChatInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupRewardInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupTaskSettingInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Repository for club and group operations. Most methods combine server group data with local
 * caches, and with IM data where noted, and emit results as RxJava Singles.
 */
public class WorldRepository extends BaseRepository implements INotifyHandler {

    /**
     * The Api.modify call updates only name, description and the owner-only flag; the other fields
     * are passed as null. The local TIMGroup cache is touched only when a new name is given.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean>> modifyGroupInfo(long groupId, String groupName, String groupDesc, Boolean onlyOwnerModifyGroupInfo){
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.modify(groupId, groupName, null, null, null, null, onlyOwnerModifyGroupInfo, groupDesc)
                .flatMap(optional -> {
                    if (groupName != null){
                        // Any failure while updating the cached group is swallowed by the
                        // onErrorReturn below. The caller still gets the server result once the
                        // modify call itself succeeded.
                        return GroupInfoProxy.getInstance().getByGroupId(groupId)
                                .flatMap(optionalTIMGroup -> {
                                    // A group that is not cached locally is left uncached; nothing
                                    // is inserted for it.
                                    if (optionalTIMGroup.isPresent()) {
                                        final TIMGroup timGroup = optionalTIMGroup.get();
                                        timGroup.setGroupName(groupName);
                                        return GroupInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(timGroup))
                                                .map(voids -> optional);
                                    }else {
                                        return Single.just(optional);
                                    }
                                }).onErrorReturn(throwable -> optional);
                    }else {
                        return Single.just(optional);
                    }
                });
    }

    /**
     * The count is simply the length of the member id array the server returns.
     */
    public Single<Integer> getGroupMemberNum(long groupId){
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .map(membersBean -> membersBean.getUserIds().length);
    }

    /**
     * Returns friends who are not yet in the group, for use as invite candidates. The friend list
     * is refreshed from the server first, then read back from WorldContactManager. Both requests
     * must succeed, or the zip fails.
     */
    public Single<List<TUser>> getFriendListWithoutGroupMembers(long groupId){
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                WorldContactManager.getInstance().refreshFriendList().map(friendIds -> WorldContactManager.getInstance().getFriendList()),
                (membersBean, friendList) -> new Object[]{membersBean, friendList})
                .observeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    final MembersBean membersBean = (MembersBean) objects[0];
                    final List<WorldContactBean> friendList = (List<WorldContactBean>) objects[1];
                    // Having no friends short-circuits before the member set is built.
                    if (friendList.size() == 0){
                        return new ArrayList<>();
                    }
                    // A set keeps the membership test constant-time for each friend.
                    final Set<Long> groupMemberSet = new HashSet<>(membersBean.getUserIds().length);
                    for (long userId : membersBean.getUserIds()){
                        groupMemberSet.add(userId);
                    }
                    final List<TUser> resultFriendList = new ArrayList<>();
                    for (WorldContactBean friendItem : friendList){
                        if (!groupMemberSet.contains(friendItem.getUser().getUserId())){
                            resultFriendList.add(friendItem.getUser());
                        }
                    }
                    return resultFriendList;
                });
    }

    /**
     * Returns the members the current user may remove. The owner may remove everyone except
     * themself. A manager may remove only plain members. A plain member may remove nobody.
     */
    public Single<List<TUser>> getDeletableGroupMembers(long groupId){
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId), (membersBean, detailBean) -> new Object[]{membersBean, detailBean})
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(objects -> {
                    final MembersBean membersBean = (MembersBean) objects[0];
                    final DetailBean detailBean = (DetailBean) objects[1];
                    // The current user id comes from the locally stored self info, not from the
                    // server.
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    // 自己是群主
                    List<Long> deletableUserIds;
                    if (detailBean.getOwnerId() == selfUserId){
                        // 群主可以把除了自己以外的所有人移出群聊
                        deletableUserIds = new ArrayList<>(membersBean.getUserIds().length - 1);
                        final Set<Long> groupAdminSet = new HashSet<>(detailBean.getManagerIds().length);
                        // Managers are added first, so in the owner's list they come before plain
                        // members.
                        for (long userId : detailBean.getManagerIds()){
                            groupAdminSet.add(userId);
                            deletableUserIds.add(userId);
                        }
                        for (long userId : membersBean.getUserIds()){
                            // Members who are managers were already added above, so they are
                            // skipped here to avoid duplicates.
                            if (userId != detailBean.getOwnerId()){
                                if (!groupAdminSet.contains(userId)){
                                    deletableUserIds.add(userId);
                                }
                            }
                        }
                    }else {
                        final Set<Long> groupAdminSet = new HashSet<>(detailBean.getManagerIds().length);
                        for (long userId : detailBean.getManagerIds()){
                            groupAdminSet.add(userId);
                        }
                        // 自己是管理员
                        if (groupAdminSet.contains(selfUserId)){
                            deletableUserIds = new ArrayList<>(membersBean.getUserIds().length - 1 - detailBean.getManagerIds().length);
                            // 管理员可以把除了群主和管理员以外的群员移出群聊
                            for (long userId : membersBean.getUserIds()){
                                if (userId != detailBean.getOwnerId()){
                                    if (!groupAdminSet.contains(userId)){
                                        deletableUserIds.add(userId);
                                    }
                                }
                            }
                        }else {
                            deletableUserIds = new ArrayList<>();
                            // 群员 不可以
                        }
                    }
                    // An empty list returns at once, without a user-info lookup.
                    if (deletableUserIds.isEmpty()){
                        return Single.just(new ArrayList<>());
                    }else {
                        return UserRepository.getInstance().getUserInfosPreferLocal(deletableUserIds);
                    }
                });
    }

    public Single<Optional<InviteBean>> addGroupMembers(long groupId, List<Long> userIds){
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.invite(groupId, userIds);
    }

    public Single<Optional<DeleteMembersBean>> deleteGroupMembers(long groupId, List<Long> userIds){
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.deleteMembers(groupId, userIds);
    }

    /**
     * Returns members other than the owner and the managers. Both the detail request and the
     * members request must succeed.
     */
    public Single<List<TUser>> getGroupMembersWithoutGroupOwnerAndManagers(long groupId){
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),(detailBean, membersBean) -> new Object[]{detailBean, membersBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(objects -> {
                    final DetailBean detailBean = (DetailBean) objects[0];
                    final MembersBean membersBean = (MembersBean) objects[1];
                    if (membersBean.getUserIds().length == 0){
                        return Single.just(new ArrayList<>());
                    }else {
                        final List<Long> resultUserIds = new ArrayList<>();
                        // 不查询群主、管理员
                        final Set<Long> saftyUserIdSet = new HashSet<>(detailBean.getManagerIds().length + 1);
                        for (long userId : detailBean.getManagerIds()){
                            saftyUserIdSet.add(userId);
                        }
                        saftyUserIdSet.add(detailBean.getOwnerId());
                        for (long userId : membersBean.getUserIds()){
                            if (!saftyUserIdSet.contains(userId)){
                                resultUserIds.add(userId);
                            }
                        }
                        // When only the owner and managers are in the group, no user-info lookup
                        // is made.
                        if (resultUserIds.size() == 0){
                            return Single.just(new ArrayList<>());
                        } else {
                            return UserRepository.getInstance().getUserInfosPreferLocal(resultUserIds);
                        }
                    }
                });
    }

    /**
     * The manager ids come from the world groupmember API, not the im one used elsewhere in this
     * class.
     */
    public Single<List<TUser>> getGroupManagers(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.groupmember.Api.managers(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(managersBean -> {
                    // An empty manager array returns an empty list without a user-info lookup.
                    if (managersBean.getUserIds().length == 0){
                        return Single.just(new ArrayList<>());
                    }else {
                        final List<Long> userIdList = new ArrayList<>(managersBean.getUserIds().length);
                        for (long userId : managersBean.getUserIds()){
                            userIdList.add(userId);
                        }
                        return UserRepository.getInstance().getUserInfosPreferLocal(userIdList);
                    }
                });
    }

    public Single<Optional<SetManagersBean>> setGroupManagers(long groupId, int managerAction, List<Long> userIds){
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.setManagers(groupId, managerAction, userIds);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean>> dismissGroup(long groupId){
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.dismiss(groupId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean>> exitGroup(long groupId){
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.exit(groupId);
    }

    /**
     * Builds the @-mention candidates: every member except the current user, mapped to id, display
     * name and portrait.
     */
    public Single<List<GroupMember>> getGroupAtMembers(long groupId){
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(membersBean -> {
                    final List<Long> atUserIds = new ArrayList<>();
                    // 排除自己
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (long userId : membersBean.getUserIds()){
                        if (userId != selfUserId){
                            atUserIds.add(userId);
                        }
                    }
                    // Unlike the other member lookups, there is no empty-list short-circuit here.
                    // A group whose only member is the current user still calls
                    // getUserInfosPreferLocal.
                    return UserRepository.getInstance().getUserInfosPreferLocal(atUserIds)
                            .map(tUsers -> {
                                final List<GroupMember> groupMembers = new ArrayList<>();
                                for (TUser item : tUsers){
                                    final GroupMember groupMember = new GroupMember();
                                    groupMember.setUrl(item.getPortrait());
                                    groupMember.setUserName(item.getShowName());
                                    groupMember.setUserId(item.getUserId());
                                    groupMembers.add(groupMember);
                                }
                                return groupMembers;
                            });
                });
    }

    /**
     * Maps the IM role of the current user to 0 for owner, 1 for manager and 2 for plain member. A
     * lower number means a higher role. Any other IM role gives -1.
     */
    public Single<Integer> getSelfGroupRole(long groupId){
        final String groupIdForIM = IDConverterUtil.getIMIdByServerId(groupId);
        return getGroupInfoFromIM(Collections.singletonList(groupIdForIM))
                .map(v2TIMGroupInfos -> {
                    // Only one IM id is requested, so only the first result is read.
                    final int imRole = v2TIMGroupInfos.get(0).getRole();
                    switch (imRole){
                        case 200: // 普通成员
                            return 2;
                        case 300: // 管理员
                            return 1;
                        case 400: // 群主
                            return 0;
                        default:
                            return -1;
                    }
                });
    }

    /**
     * Returns 1 the first time the user opens a club they own, 2 the first time they open someone
     * else's club, and 0 otherwise.
     */
    public Single<Integer> getGroupTipState(long groupId){
        return com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(Collections.singletonList(groupId))
                .observeOn(AndroidSchedulers.mainThread())
                .map(simpleInfosBean -> {
                    // Only one group id is requested, so only the first entry is used. A missing
                    // info object is reported as an ApiException with code 1.
                    final SimpleInfosBean.GroupBean.InfoBean infoBean = simpleInfosBean.getGroups()[0].getInfo();
                    if (infoBean == null){
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_http_code_failed));
                    }
                    final long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    int result;
                    if (infoBean.getOwner().getUserId() == selfUserId){
                        // Reading the flag also clears it in AppProxy. Each tip is therefore
                        // returned once per flag, and a second subscription returns 0.
                        if (AppProxy.getInstance().isFirstJoinSelfClub()){
                            result = 1;
                            AppProxy.getInstance().setFirstJoinSelfClub(false);
                        }else {
                            result = 0;
                        }
                    }else {
                        if (AppProxy.getInstance().isFirstJoinOtherClub()){
                            result = 2;
                            AppProxy.getInstance().setFirstJoinOtherClub(false);
                        }else {
                            result = 0;
                        }
                    }
                    return result;
                });
    }

    /**
     * Combines the reward settings for one group with the hall config. The config is needed to
     * turn the gift id into a full gift object.
     */
    public Single<WorldGroupRewardInfoBean> getGroupRewardInfo(long groupId){
        return Single.zip(getConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.info(Collections.singletonList(groupId)),
                (configBean, infoBean) -> new Object[]{configBean, infoBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    final ConfigBean configBean = (ConfigBean) objects[0];
                    final com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean) objects[1];
                    // One group id is sent, so the first list entry is the requested group.
                    final com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean infoItem = infoBean.getList()[0];
                    final WorldGroupRewardInfoBean worldGroupRewardInfoBean = new WorldGroupRewardInfoBean();
                    worldGroupRewardInfoBean.setOpen(infoItem.getIsOpen());
                    worldGroupRewardInfoBean.setGift(configBean.getGiftById(infoItem.getGift().getId()));
                    worldGroupRewardInfoBean.setGiftNum(infoItem.getGift().getNum());
                    worldGroupRewardInfoBean.setSendTime(infoItem.getSendTime());
                    return worldGroupRewardInfoBean;
                });
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.OpenBean>> openGroupReward(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.open(groupId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.CloseBean>> closeGroupReward(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.close(groupId);
    }

    public Single<Optional<ModifyNumBean>> modifyGroupRewardNum(long groupId, int num){
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.modifyNum(groupId, num);
    }

    public Single<Optional<ModifySendTimeBean>> modifyGroupRewardSendTime(long groupId, String sendTime){
        return com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.modifySendTime(groupId, sendTime);
    }

    /**
     * Decides how the club-task banner appears in the group chat. operate is 0 when there is no
     * task, 2 for the owner and 1 for everyone else. The owner can dismiss the banner for the rest
     * of a day; members always see it while a task exists.
     */
    public Single<WorldClubTaskChatInfoBean> getGroupTaskChatInfo(long groupId){
        final String groupIdForIM = IDConverterUtil.getIMIdByServerId(groupId);
        return Single.zip(getGroupInfoFromIM(Collections.singletonList(groupIdForIM)),
                com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.info(groupId),
                ConversationProxy.getInstance().getById(IDConverterUtil.getIMConversationIdByGroupId(groupId)),
                (v2TIMGroupInfos, infoBean, conversationOptional) -> new Object[]{v2TIMGroupInfos, infoBean, conversationOptional})
                .map(objects -> {
                    final List<V2TIMGroupInfo> v2TIMGroupInfos = (List<V2TIMGroupInfo>) objects[0];
                    final com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean) objects[1];
                    final Optional<TConversation> conversationOptional = (Optional<TConversation>) objects[2];
                    final WorldClubTaskChatInfoBean worldClubTaskChatInfoBean = new WorldClubTaskChatInfoBean();
                    worldClubTaskChatInfoBean.setTask(infoBean.getTask());
                    if (infoBean.getTask() == null){
                        // 暂不可查看任务详情
                        worldClubTaskChatInfoBean.setOperate(0);
                        worldClubTaskChatInfoBean.setShow(false);
                    }else {
                        // 群主看到的部分
                        if (v2TIMGroupInfos.get(0).getRole() == 400){
                            worldClubTaskChatInfoBean.setOperate(2);
                            // 今日已关闭
                            if (conversationOptional.isPresent()){
                                final long lastCloseClubTaskTime = conversationOptional.get().getLastCloseClubTaskTime();
                                final long nowServerTime = CommonRepository.getInstance().getServerTime();
                                // A close time equal to or later than the current server time
                                // counts as closed today, so the banner stays hidden.
                                if (lastCloseClubTaskTime >= nowServerTime){
                                    worldClubTaskChatInfoBean.setShow(false);
                                }else {
                                    // Otherwise the banner reappears once TimeUtil.isSameDay,
                                    // called with argument 6, no longer puts the close time and
                                    // now on the same day. The value 0 written by openGroupTask is
                                    // earlier than any current server time, so it always takes
                                    // this branch.
                                    worldClubTaskChatInfoBean.setShow(!TimeUtil.isSameDay(lastCloseClubTaskTime, nowServerTime, 6));
                                }
                            }else {
                                // With no local conversation row there is no recorded close time,
                                // so the banner shows.
                                worldClubTaskChatInfoBean.setShow(true);
                            }
                            // 群员看到的部分
                        }else {
                            worldClubTaskChatInfoBean.setOperate(1);
                            worldClubTaskChatInfoBean.setShow(true);
                        }
                    }
                    return worldClubTaskChatInfoBean;
                });
    }

    /**
     * Stores the current server time as the close time. getGroupTaskChatInfo then hides the
     * owner's banner until the day changes. Server time is used for both writing and comparing, so
     * the device clock plays no part.
     */
    public Single<Boolean> closeGroupTaskChatInfo(long groupId){
        return ConversationProxy.getInstance().setLastCloseClubTaskTime(IDConverterUtil.getIMConversationIdByGroupId(groupId), CommonRepository.getInstance().getServerTime());
    }

    public Single<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean> getGroupTaskInfo(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.info(groupId);
    }

    /**
     * Builds the task settings screen. When tasks are closed, the whitelist is empty and no
     * further requests are made. When tasks are open, every member except the current user is
     * listed, each with a white flag taken from the server whitelist.
     */
    public Single<WorldGroupTaskSettingInfoBean> getGroupTaskSettingInfo(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.settingInfo(groupId)
                .flatMap(settingInfoBean -> {
                    final WorldGroupTaskSettingInfoBean worldGroupTaskSettingInfoBean = new WorldGroupTaskSettingInfoBean();
                    worldGroupTaskSettingInfoBean.setOpen(settingInfoBean.isOpen());
                    worldGroupTaskSettingInfoBean.setMode(settingInfoBean.getMode());
                    if (!settingInfoBean.isOpen()){
                        worldGroupTaskSettingInfoBean.setWhiteList(new ArrayList<>());
                        return Single.just(worldGroupTaskSettingInfoBean);
                    }else {
                        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                                com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.whiteList(groupId),
                                (detailBean, membersBean, whiteListBean) -> new Object[]{detailBean, membersBean, whiteListBean})
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .flatMap(objects -> {
                                    final DetailBean detailBean = (DetailBean) objects[0];
                                    final MembersBean membersBean = (MembersBean) objects[1];
                                    final WhiteListBean whiteListBean = (WhiteListBean) objects[2];
                                    // Despite its name, ownerId holds the current user's id. It is
                                    // the id left out of the list.
                                    final long ownerId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                                    final List<Long> otherMemberIds = new ArrayList<>(membersBean.getUserIds().length - 1);
                                    for (long userId : membersBean.getUserIds()){
                                        // 除开自己
                                        if (userId != ownerId){
                                            otherMemberIds.add(userId);
                                        }
                                    }
                                    // If the current user is the only member, the whitelist is
                                    // empty and no user-info lookup is made.
                                    if (otherMemberIds.size() == 0){
                                        worldGroupTaskSettingInfoBean.setWhiteList(new ArrayList<>());
                                        return Single.just(worldGroupTaskSettingInfoBean);
                                    }else {
                                        return UserRepository.getInstance().getUserInfosPreferLocal(otherMemberIds)
                                                .map(userInfos -> {
                                                    // The map lets both loops below find user info by
                                                    // id. An id with no returned info gives a null user
                                                    // in its entry.
                                                    final Map<Long, TUser> userInfoMap = new HashMap<>(userInfos.size());
                                                    for (TUser item : userInfos){
                                                        userInfoMap.put(item.getUserId(), item);
                                                    }
                                                    final Set<Long> whiteUserIdSet = new HashSet<>(whiteListBean.getUsers().length);
                                                    for (long userId : whiteListBean.getUsers()){
                                                        whiteUserIdSet.add(userId);
                                                    }
                                                    final List<WorldGroupTaskSettingInfoBean.UserBean> userBeans = new ArrayList<>();
                                                    final Set<Long> adminUserIdSet = new HashSet<>(detailBean.getManagerIds().length);
                                                    // 管理员
                                                    for (long userId : detailBean.getManagerIds()){
                                                        adminUserIdSet.add(userId);
                                                        final WorldGroupTaskSettingInfoBean.UserBean userBean = new WorldGroupTaskSettingInfoBean.UserBean();
                                                        userBean.setUser(userInfoMap.get(userId));
                                                        userBean.setWhite(whiteUserIdSet.contains(userId));
                                                        userBeans.add(userBean);
                                                    }
                                                    // 群员
                                                    for (long userId : membersBean.getUserIds()){
                                                        if (userId != ownerId){
                                                            // Managers were already listed above and are skipped
                                                            // here so that no one appears twice.
                                                            if (!adminUserIdSet.contains(userId)){
                                                                final WorldGroupTaskSettingInfoBean.UserBean userBean = new WorldGroupTaskSettingInfoBean.UserBean();
                                                                userBean.setUser(userInfoMap.get(userId));
                                                                userBean.setWhite(whiteUserIdSet.contains(userId));
                                                                userBeans.add(userBean);
                                                            }
                                                        }
                                                    }
                                                    worldGroupTaskSettingInfoBean.setWhiteList(userBeans);
                                                    return worldGroupTaskSettingInfoBean;
                                                });
                                    }
                                });
                    }
                });
    }

    /**
     * After the server opens the task, the local close time is reset to 0. This brings the owner's
     * chat banner back at once, even if it was dismissed earlier that day. If the local write
     * fails, the whole Single fails, even though the server call succeeded.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.OpenBean>> openGroupTask(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.open(groupId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(openBeanOptional -> ConversationProxy.getInstance().setLastCloseClubTaskTime(IDConverterUtil.getIMConversationIdByGroupId(groupId), 0L)
                        .map(aBoolean -> openBeanOptional));
    }

    /**
     * Only the server state changes here. The local banner close time is left as it was.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.CloseBean>> closeGroupTask(long groupId){
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.close(groupId);
    }

}
