package com.evdarex.datacenter.repository;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ApplyInfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.BuildBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.UpdateApplyBean;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ExtendInfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.MasterBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.OnlineBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.PlaceBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.TaskBean;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupDetailBean;
import com.evdarex.datacenter.repository.beans.WorldGroupHomeInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupInfoBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.datacenter.utils.UploadUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//世界：跟世界业务相关的
public class WorldRepository extends BaseRepository implements INotifyHandler {
    //用户任务提示是否已隐藏
    public boolean isUserTaskViewTipHidden() {
        return AppProxy.getInstance().isUserTaskViewTipHidden();
    }

    /**
     * This can only set the flag to true; nothing in this class clears it.
     */
    public void setUserTaskViewTipHidden() {
        AppProxy.getInstance().setUserTaskViewTipHidden(true);
    }

    //获取自己的扩展信息
    public Single<Optional<ExtendInfoBean.UserBean.ExtendBean>> getSelfExtendInfo() {
        // The self id is read from the local cache, so self user info must already be stored
        // before this is called.
        return com.evdarex.datacenter.http.modules.business.world.user.extendinfo.Api.extendInfo(Collections.singletonList(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()))
                .map(res -> {
                    // A user whose extend is null maps to an empty Optional rather than an error.
                    ExtendInfoBean.UserBean.ExtendBean extend = res.getUsers()[0].getExtend();
                    if (extend == null) {
                        return Optional.empty();
                    }
                    return Optional.of(extend);
                });
    }

    //修改自己的扩展信息
    public Single<Optional<ModifyBean>> modifySelfExtendInfo(Integer sex, Integer age, Integer city, Integer height, Integer slogan, List<String> loves) {
        return com.evdarex.datacenter.http.modules.business.world.user.extendinfo.Api.modify(sex, age, city, height, slogan, loves);
    }

    //获取自己的视频信息
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean>> getSelfVideoInfo() {
        return com.evdarex.datacenter.http.modules.business.world.user.video.Api.info(Collections.singletonList(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()))
                .map(res -> {
                    // An empty user list maps to an empty Optional; otherwise the first user is
                    // the requested self user.
                    if (res.getUsers().length == 0) {
                        return Optional.empty();
                    }
                    return Optional.of(res.getUsers()[0]);
                });
    }

    //上传视频
    public Single<Boolean> uploadSelfVideo(UploadInfoBean uploadInfo, long duration) {
        return UploadUtil.upload(uploadInfo)
                .flatMap(path -> com.evdarex.datacenter.http.modules.business.world.user.video.Api.upload(path, duration)
                        .map(res -> {
                            // The path is written onto the caller's UploadInfoBean only after the
                            // server has registered the video. If that registration fails,
                            // uploadInfo keeps its old path even though the file was uploaded.
                            uploadInfo.setPath(path);
                            return true;
                        }));
    }

    //获取隐私信息
    public Single<com.evdarex.datacenter.http.modules.business.world.user.setting.beans.InfoBean> getSelfPrivacySettingInfo() {
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.info();
    }

    //修改在线隐私信息
    public Single<Optional<OnlineBean>> modifySelfOnlinePrivacySetting(boolean open) {
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.online(open);
    }

    //修改地区隐私信息
    public Single<Optional<PlaceBean>> modifySelfPlacePrivacySetting(boolean open) {
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.place(open);
    }

    //修改接单信息
    public Single<Optional<MasterBean>> modifySelfMasterPrivacySetting(boolean open) {
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.master(open);
    }

    //修改个人任务隐私
    public Single<Optional<TaskBean>> modifySelfTaskPrivacySetting(boolean open) {
        return com.evdarex.datacenter.http.modules.business.world.user.setting.Api.task(open);
    }

    //创建公会
    public Single<BuildBean> createGroup(String name, String avatar) {
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.build(name, avatar);
    }

    //获取公会申请信息
    public Single<ApplyInfoBean> getGroupApplyInfo(long groupId) {
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.applyInfo(groupId);
    }

    //修改公会申请方式
    public Single<Optional<UpdateApplyBean>> updateGroupApplyWay(long groupId, int isAgree, String question) {
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.updateApply(groupId, isAgree, question);
    }

    //查询公会
    public Single<List<WorldGroupInfoBean>> searchGroups(String key, int page, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.search(key, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    // An empty result returns at once, so neither simpleInfos nor the config is
                    // requested with an empty id list.
                    if (res.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>(res.getGroups().length);
                    for (SearchBean.GroupBean group : res.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    // Both requests must succeed; if either fails, the whole search fails. The
                    // inner zip is subscribed on the main thread.
                    return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (infosBean, configBean) -> new Object[]{infosBean, configBean})
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(results -> {
                                SimpleInfosBean simpleInfos = (SimpleInfosBean) results[0];
                                ConfigBean config = (ConfigBean) results[1];
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                                for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                                    // Entries without info are skipped, so the map only holds
                                    // groups whose owner portrait can be read.
                                    if (group.getInfo() != null) {
                                        groupIdToInfo.put(group.getGroupId(), group.getInfo());
                                    }
                                }
                                List<WorldGroupInfoBean> groups = new ArrayList<>(res.getGroups().length);
                                // The result follows the server's group order, not the order of
                                // simpleInfos. Groups with no simple info keep an unset avatar.
                                for (SearchBean.GroupBean group : res.getGroups()) {
                                    WorldGroupInfoBean groupInfo = new WorldGroupInfoBean();
                                    groupInfo.setGroupId(group.getId());
                                    groupInfo.setName(group.getName());
                                    SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(group.getId());
                                    if (info != null) {
                                        groupInfo.setAvatar(info.getOwner().getPortrait());
                                    }
                                    // The gift is resolved against the config by id. numTotal
                                    // holds reward narrowed to int.
                                    groupInfo.setGift(config.getGiftById(group.getPacketInfo().getGiftId()));
                                    groupInfo.setNumDaily(group.getPacketInfo().getNum());
                                    groupInfo.setNumTotal((int) group.getPacketInfo().getReward());
                                    groups.add(groupInfo);
                                }
                                return groups;
                            });
                });
    }

    //获取最新的公会
    public Single<List<WorldGroupInfoBean>> getLatestGroup() {
        // This builds the same WorldGroupInfoBean mapping as searchGroups and getRichestGroup, so
        // a change to the mapping must be made in all three.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.latestGroup()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    if (res.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>(res.getGroups().length);
                    for (LatestGroupBean.GroupBean group : res.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (infosBean, configBean) -> new Object[]{infosBean, configBean})
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(results -> {
                                SimpleInfosBean simpleInfos = (SimpleInfosBean) results[0];
                                ConfigBean config = (ConfigBean) results[1];
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                                for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                                    if (group.getInfo() != null) {
                                        groupIdToInfo.put(group.getGroupId(), group.getInfo());
                                    }
                                }

                                List<WorldGroupInfoBean> groups = new ArrayList<>(res.getGroups().length);
                                for (LatestGroupBean.GroupBean group : res.getGroups()) {
                                    WorldGroupInfoBean groupInfo = new WorldGroupInfoBean();
                                    groupInfo.setGroupId(group.getId());
                                    groupInfo.setName(group.getName());
                                    SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(group.getId());
                                    if (info != null) {
                                        groupInfo.setAvatar(info.getOwner().getPortrait());
                                    }
                                    groupInfo.setGift(config.getGiftById(group.getPacketInfo().getGiftId()));
                                    groupInfo.setNumDaily(group.getPacketInfo().getNum());
                                    groupInfo.setNumTotal((int) group.getPacketInfo().getReward());
                                    groups.add(groupInfo);
                                }
                                return groups;
                            });
                });
    }

    //获取最富有的公会
    public Single<List<WorldGroupInfoBean>> getRichestGroup() {
        // This builds the same mapping as searchGroups and getLatestGroup; keep all three in step.
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.richestGroup()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(res -> {
                    if (res.getGroups().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> groupIds = new ArrayList<>(res.getGroups().length);
                    for (RichestGroupBean.GroupBean group : res.getGroups()) {
                        groupIds.add(group.getId());
                    }
                    return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(groupIds),
                            getConfigPreferLocal(),
                            (infosBean, configBean) -> new Object[]{infosBean, configBean})
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .map(results -> {
                                SimpleInfosBean simpleInfos = (SimpleInfosBean) results[0];
                                ConfigBean config = (ConfigBean) results[1];
                                Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                                for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                                    if (group.getInfo() != null) {
                                        groupIdToInfo.put(group.getGroupId(), group.getInfo());
                                    }
                                }
                                List<WorldGroupInfoBean> groups = new ArrayList<>(res.getGroups().length);
                                for (RichestGroupBean.GroupBean group : res.getGroups()) {
                                    WorldGroupInfoBean groupInfo = new WorldGroupInfoBean();
                                    groupInfo.setGroupId(group.getId());
                                    groupInfo.setName(group.getName());
                                    SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(group.getId());
                                    if (info != null) {
                                        groupInfo.setAvatar(info.getOwner().getPortrait());
                                    }
                                    groupInfo.setGift(config.getGiftById(group.getPacketInfo().getGiftId()));
                                    groupInfo.setNumDaily(group.getPacketInfo().getNum());
                                    groupInfo.setNumTotal((int) group.getPacketInfo().getReward());
                                    groups.add(groupInfo);
                                }
                                return groups;
                            });
                });
    }

    //获取公会首页
    public Single<WorldGroupHomeInfoBean> getGroupHomeInfo(long groupId) {
        // All five requests must succeed before anything is built. A failure in any of them fails
        // the whole home info.
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.info(Collections.singletonList(groupId)),
                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(Collections.singletonList(groupId)),
                getConfigPreferLocal(),
                (detailBean, rewardBean, membersBean, infosBean, configBean) -> new Object[]{detailBean, rewardBean, membersBean, infosBean, configBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(results -> {
                    DetailBean detail = (DetailBean) results[0];
                    // Only one group id was requested, so the reward list is read at index 0.
                    com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean reward = ((com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean) results[1]).getList()[0];
                    MembersBean members = (MembersBean) results[2];
                    SimpleInfosBean simpleInfos = (SimpleInfosBean) results[3];
                    ConfigBean config = (ConfigBean) results[4];
                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                    for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                        if (group.getInfo() != null) {
                            groupIdToInfo.put(group.getGroupId(), group.getInfo());
                        }
                    }
                    long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    boolean joined = false;
                    // The user counts as joined only if the locally cached self id appears in the
                    // server's member list.
                    for (long memberId : members.getUserIds()) {
                        if (memberId == selfUserId) {
                            joined = true;
                            break;
                        }
                    }
                    List<Long> userIds = new ArrayList<>();
                    // Members and non-private groups get every member's user info. An outsider
                    // viewing a private group only gets the owner's info, which is still needed
                    // for setOwner below.
                    if (joined || !detail.getPrivateMode()) {
                        for (long userId : members.getUserIds()) {
                            userIds.add(userId);
                        }
                    } else {
                        userIds.add(detail.getOwnerId());
                    }
                    // This is an effectively final copy so the lambda below can read the joined
                    // flag.
                    boolean finalJoined = joined;
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(users -> {
                                Map<Long, TUser> userIdToUser = new HashMap<>(users.size());
                                for (TUser user : users) {
                                    userIdToUser.put(user.getUserId(), user);
                                }
                                // Manager ids go into a set so each member's role lookup does not
                                // rescan the array.
                                Set<Long> managerIds = new HashSet<>(detail.getManagerIds().length);
                                for (long userId : detail.getManagerIds()) {
                                    managerIds.add(userId);
                                }
                                WorldGroupHomeInfoBean infoBean = new WorldGroupHomeInfoBean();
                                infoBean.setGroupId(groupId);
                                infoBean.setName(detail.getGroupName());
                                SimpleInfosBean.GroupBean.InfoBean info = groupIdToInfo.get(groupId);
                                if (info != null) {
                                    infoBean.setAvatar(info.getOwner().getPortrait());
                                }
                                infoBean.setDesc(detail.getDesc());
                                // Gift daily and total counts come from the reward info, not from
                                // the group detail.
                                infoBean.setGift(config.getGiftById(reward.getGift().getId()));
                                infoBean.setGiftNumDaily(reward.getGift().getNum());
                                infoBean.setGiftNumTotal(reward.getGift().getReward());
                                // Owner and member users come from the map, so any id without a
                                // returned user leaves a null user rather than failing.
                                infoBean.setOwner(userIdToUser.get(detail.getOwnerId()));
                                infoBean.setPrivateModeOpen(detail.getPrivateMode());
                                // This must match the fetch condition above. An outsider to a
                                // private group gets an empty member list because only the owner's
                                // user info was loaded.
                                if (!finalJoined && detail.getPrivateMode()) {
                                    infoBean.setMembers(new ArrayList<>());
                                } else {
                                    List<WorldGroupDetailBean.MemeberBean.ItemBean> infoMembers = new ArrayList<>(members.getUserIds().length);
                                    for (long userId : members.getUserIds()) {
                                        WorldGroupDetailBean.MemeberBean.ItemBean member = new WorldGroupDetailBean.MemeberBean.ItemBean();
                                        member.setUser(userIdToUser.get(userId));
                                        // The owner check comes before the manager check, so an
                                        // owner who is also in the manager ids still gets role 0.
                                        if (userId == detail.getOwnerId()) {
                                            member.setRole(0);
                                        } else if (managerIds.contains(userId)) {
                                            member.setRole(1);
                                        } else {
                                            member.setRole(2);
                                        }
                                        infoMembers.add(member);
                                    }
                                    // Roles are 0 owner, 1 manager and 2 member, so the ascending
                                    // sort lists the owner first, then managers, then members.
                                    // Collections.sort is stable, so members keep the server's
                                    // order within each role. The subtraction cannot overflow
                                    // because roles only range from 0 to 2.
                                    Collections.sort(infoMembers, (first, second) -> first.getRole() - second.getRole());
                                    infoBean.setMembers(infoMembers);
                                }
                                infoBean.setGroupJoined(finalJoined);
                                return infoBean;
                            });
                });
    }

    //获取公会详情
    public Single<WorldGroupDetailBean> getGroupDetail(long groupId) {
        // The IM SDK addresses groups by IM id, so the server id is converted before querying it.
        String imGroupId = IDConverterUtil.getIMIdByServerId(groupId);
        return Single.zip(com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.detail(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId),
                com.evdarex.datacenter.http.modules.business.im.groupinfo.Api.simpleInfos(Collections.singletonList(groupId)),
                getGroupInfoFromIM(Collections.singletonList(imGroupId)),
                (detailBean, membersBean, infosBean, imInfos) -> new Object[]{detailBean, membersBean, infosBean, imInfos})
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(results -> {
                    DetailBean detail = (DetailBean) results[0];
                    MembersBean members = (MembersBean) results[1];
                    SimpleInfosBean simpleInfos = (SimpleInfosBean) results[2];
                    // Only one IM group id was requested, so index 0 is that group.
                    V2TIMGroupInfo imInfo = ((List<V2TIMGroupInfo>) results[3]).get(0);
                    Map<Long, SimpleInfosBean.GroupBean.InfoBean> groupIdToInfo = new HashMap<>();
                    for (SimpleInfosBean.GroupBean group : simpleInfos.getGroups()) {
                        if (group.getInfo() != null) {
                            groupIdToInfo.put(group.getGroupId(), group.getInfo());
                        }
                    }
                    long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    int role;
                    // The self role uses the same 0 owner, 1 manager, 2 member scheme as the
                    // member list in getGroupHomeInfo.
                    if (detail.getOwnerId() == selfUserId) {
                        role = 0;
                    } else {
                        boolean manager = false;
                        for (long userId : detail.getManagerIds()) {
                            if (userId == selfUserId) {
                                manager = true;
                                break;
                            }
                        }
                        if (manager) {
                            role = 1;
                        } else {
                            role = 2;
                        }
                    }
                    // This is an effectively final copy of role for use inside the lambda.
                    int finalRole = role;
                    return resolveGroupDetailMember(detail, members, role)
                            .map(item -> {
                                WorldGroupDetailBean infoBean = new WorldGroupDetailBean();
                                infoBean.setBaseInfo(resolveGroupDetailBaseInfo(detail, groupIdToInfo.get(groupId)));
                                infoBean.setMember(item);
                                // Club functions, the manager count, self operation and apply
                                // settings are only exposed to the owner (role 0).
                                infoBean.setShowClubFunction(finalRole == 0);
                                infoBean.setInfo(resolveGroupDetailInfo(detail, finalRole));
                                // Non-owners get a null manager count rather than 0.
                                infoBean.setManagerNum(finalRole == 0 ? detail.getManagerIds().length : null);
                                infoBean.setSetting(resolveGroupDetailSetting(detail, imInfo, finalRole));
                                infoBean.setSelfOperation(finalRole == 0 ? 1 : 0);
                                infoBean.setShowApplySetting(finalRole == 0);
                                return infoBean;
                            });
                });
    }
}
