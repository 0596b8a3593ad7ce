/*
 * Wraps the group-info and group-member HTTP APIs behind a lazily created singleton and returns
 * RxJava Singles that callers subscribe to. Most methods pass straight through to an Api call.
 * getSelfGroupList chains a membership lookup into one batch info lookup. The manager and member
 * queries turn the returned ID arrays into TUser lists through UserRepository, and modifyGroupInfo
 * uploads a picture before the modify request when one is given. Apart from the singleton no state
 * is kept, so each query reaches the server or UserRepository when subscribed.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.repository.beans.GroupInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.utils.UploadUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class IMRepository extends BaseRepository {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile IMRepository sInstance;

    private IMRepository() {
    }

    public static IMRepository getInstance() {
        if (sInstance == null) {
            synchronized (IMRepository.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // creating an instance.
                if (sInstance == null) {
                    sInstance = new IMRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Resolves the groups the current user belongs to in two steps: the membership lists first,
     * then one batch info request for all of them. Owned IDs go first in the request, then the
     * others, so an ID present in both lists is requested twice.
     */
    public Single<List<GroupInfoBean>> getSelfGroupList() {
        return Api.groups().flatMap(submit -> {
            final List<Long> ownGroupIds = new ArrayList<>();
            List<Long> allGroupIds = new ArrayList<>();
            for (long groupId : submit.getOwnGroups()) {
                ownGroupIds.add(groupId);
                allGroupIds.add(groupId);
            }
            for (long groupId : submit.getOtherGroups()) {
                allGroupIds.add(groupId);
            }
            // With no memberships the info request is skipped and an empty list is emitted.
            if (allGroupIds.isEmpty()) {
                return Single.just(new ArrayList<>());
            } else {
                return Api.infos(allGroupIds).map(submit2 -> {
                    List<GroupInfoBean> ret = new ArrayList<>();
                    for (InfosBean.GroupBean groupBean : submit2.getGroups()) {
                        // A code of 1 on any single group fails the whole Single with an
                        // ApiException of code 1, and groups already converted are discarded.
                        if (1 == groupBean.getCode()) {
                            throw new ApiException(1, "获取群组基本信息失败");
                        }
                        final GroupInfoBean groupInfoBean = new GroupInfoBean();
                        groupInfoBean.setId(groupBean.getGroupId());
                        groupInfoBean.setImId(groupBean.getHxGroupId());
                        groupInfoBean.setName(groupBean.getGroupName());
                        groupInfoBean.setPortrait(groupBean.getGroupPic());
                        // indexOf returns -1 when the ID is absent, so only IDs from getOwnGroups
                        // are marked mine; for example, own [3] and other [8] give mine true for 3
                        // and false for 8.
                        groupInfoBean.setMine(-1 != ownGroupIds.indexOf(groupInfoBean.getId()));
                        ret.add(groupInfoBean);
                    }
                    return ret;
                });
            }
        });
    }

    public Single<Optional<SetManagersBean>> setGroupManagers(long groupId, int opType, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.setManagers(groupId, opType, userIds);
    }

    /**
     * Manager IDs from the server are turned into user records through UserRepository, which
     * prefers locally cached users.
     */
    public Single<List<TUser>> getGroupManagers(long groupId) {
        // The explicit Function type gives both branches below the common result type List<TUser>.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.managers(groupId).flatMap((Function<ManagersBean, SingleSource<List<TUser>>>)
                submit -> {
                    // An empty ID array short-circuits to an empty list without asking
                    // UserRepository.
                    if (submit.getUserIds().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> userIds = new ArrayList<>();
                    for (long userId : submit.getUserIds()) {
                        userIds.add(userId);
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds);
                });
    }

    //获取群成员列表
    public Single<List<TUser>> getGroupMembers(long groupId) {
        // Uses the same two-step lookup as getGroupManagers, but starts from the member list
        // instead of the manager list.
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.members(groupId).flatMap((Function<MembersBean, SingleSource<List<TUser>>>)
                submit -> {
                    if (submit.getUserIds().length == 0) {
                        return Single.just(new ArrayList<>());
                    }
                    List<Long> userIds = new ArrayList<>();
                    for (long userId :
                            submit.getUserIds()) {
                        userIds.add(userId);
                    }
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds);
                });
    }

    //添加群成员
    public Single<Optional<AddMembersBean>> addGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.addMembers(groupId, userIds);
    }

    //删除群成员
    public Single<Optional<DeleteMembersBean>> deleteGroupMembers(long groupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.im.groupmember.Api.deleteMembers(groupId, userIds);
    }

    //修改群信息
    public Single<Optional<ModifyBean>> modifyGroupInfo(long groupId,
                                                        String groupName,
                                                        UploadInfoBean uploadInfo,
                                                        Boolean followRequired,
                                                        Boolean muteAll,
                                                        Boolean allowInvite,
                                                        String expandJson) {
        // Without an upload the modify request is sent with no picture path.
        if (uploadInfo == null) {
            return Api.modify(groupId, groupName, null, null,
                    followRequired, muteAll, allowInvite, expandJson);
        } else {
            // The picture is uploaded first and the returned path goes into the modify request; if
            // the upload fails, the modify request is never made.
            return UploadUtil.upload(uploadInfo).flatMap(path -> Api.modify(groupId, groupName, path, null,
                    followRequired, muteAll, allowInvite, expandJson)
                    .map(submit -> {
                        // The path is written back into the caller's uploadInfo only after the
                        // modify call succeeds, so a failed modify does not set it here.
                        uploadInfo.setPath(path);
                        return submit;
                    }));
        }
    }

    //退出群
    public Single<Optional<ExitBean>> exitGroup(long groupId) {
        return Api.exit(groupId);
    }

    //解散群
    public Single<Optional<DismissBean>> dismissGroup(long groupId) {
        return Api.dismiss(groupId);
    }


    //是否在群里
    public Single<Boolean> isInGroup(long groupId) {
        // Fetches the full membership lists on every call and emits true if the ID is among either
        // the owned or the other groups, false otherwise.
        return Api.groups().map(submit -> {
            for (long id : submit.getOwnGroups()) {
                if (id == groupId) {
                    return true;
                }
            }
            for (long id : submit.getOtherGroups()) {
                if (id == groupId) {
                    return true;
                }
            }
            return false;
        });
    }

    //获取群组简要信息
    public Single<SimpleInfosBean> getGroupSimpleInfos(List<Long> groupIds) {
        return Api.simpleInfos(groupIds);
    }
}
