/*
 * Wraps the group-member HTTP endpoints as static methods, and no state is shared between calls.
 * Each method builds a fresh parameter map, points a new HttpBuilder at one fixed path and returns
 * an RxJava Single of the decoded bean. The calls that change the group (owner, managers, add,
 * delete, nickname) use buildOptional and yield the bean wrapped in the project's Optional. The
 * list reads (managers, members, nicknames) use build and yield the bean directly.
 */
package com.evdarex.datacenter.http.modules.business.im.groupmember;

import android.text.TextUtils;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.AddMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.DeleteMembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.MembersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.ModifyNicknameBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.NicknamesBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetManagersBean;
import com.evdarex.datacenter.http.modules.business.im.groupmember.beans.SetOwnerBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 群聊成员相关API
 */
public final class Api {

    /**
     * 指定群主
     */
    private static final String PATH_SET_OWNER = "/api/chat/group/setOwner";
    /**
     * 设置群管理
     */
    private static final String PATH_SET_MANAGERS = "/api/chat/group/setManagers";
    /**
     * 获取群管理列表
     */
    private static final String PATH_MANAGERS = "/api/chat/group/managers";
    /**
     * 群聊成员列表
     */
    private static final String PATH_MEMBERS = "/api/chat/group/members";
    /**
     * 加人
     */
    private static final String PATH_ADD_MEMBERS = "/api/chat/group/addMembers";
    /**
     * 踢人
     */
    private static final String PATH_DELETE_MEMBERS = "/api/chat/group/deleteMembers";
    /**
     * 修改昵称
     */
    private static final String PATH_MODIFY_NICKNAME = "/api/chat/group/modifyNickName";
    /**
     * 成员昵称列表
     */
    private static final String PATH_NICKNAMES = "/api/chat/group/nickNames";

    /**
     * 指定群主
     *
     * @param groupId 群id
     * @param userId  平台的用户id
     */
    public static Single<Optional<SetOwnerBean>> setOwner(Long groupId, Long userId) {
        // groupId and userId are boxed here, unlike the long ids in most other methods, so a null
        // can reach the map; HashMap accepts null values and this method does not reject them.
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userId", userId);
        // Uses buildOptional rather than build, so subscribers receive the SetOwnerBean inside
        // Optional; the same split holds for every write call in this class.
        return HttpBuilder.newInstance()
                .url(PATH_SET_OWNER)
                .params(param)
                .buildOptional(SetOwnerBean.class);
    }

    /**
     * 设置群管理
     *
     * @param groupId 群id
     * @param type    操作类型
     * @param userIds 平台的用户id数组
     */
    public static Single<Optional<SetManagersBean>> setManagers(long groupId, int type, List<Long> userIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        // type is sent exactly as given; the method does not check it against any set of values.
        param.put("type", type);
        // The List is put in the map unchanged, whereas iminfo's userIds call first converts its
        // list with CommonUtil; how the list is encoded on the wire is up to HttpBuilder.
        param.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_SET_MANAGERS)
                .params(param)
                .buildOptional(SetManagersBean.class);
    }

    /**
     * 获取群管理列表
     *
     * @param groupId 群id
     */
    public static Single<ManagersBean> managers(long groupId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        // A read call: build yields ManagersBean itself, not an Optional.
        return HttpBuilder.newInstance()
                .url(PATH_MANAGERS)
                .params(param)
                .build(ManagersBean.class);
    }

    /**
     * 群聊成员列表
     *
     * @param groupId 群id
     */
    public static Single<MembersBean> members(long groupId) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_MEMBERS)
                .params(param)
                .build(MembersBean.class);
    }

    /**
     * 加人
     *
     * @param groupId 群id
     * @param userIds 平台的用户id数组
     */
    public static Single<Optional<AddMembersBean>> addMembers(long groupId, List<Long> userIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        // An empty or null userIds list is still put in the map; the method does no size or null
        // check, and deleteMembers behaves the same way.
        param.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ADD_MEMBERS)
                .params(param)
                .buildOptional(AddMembersBean.class);
    }

    /**
     * 踢人
     *
     * @param groupId 群id
     * @param userIds 平台的用户id数组
     */
    public static Single<Optional<DeleteMembersBean>> deleteMembers(long groupId, List<Long> userIds) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        param.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE_MEMBERS)
                .params(param)
                .buildOptional(DeleteMembersBean.class);
    }

    /**
     * 修改昵称
     *
     * @param groupId  群id
     * @param nickName 群昵称，为空时不传
     */
    public static Single<Optional<ModifyNicknameBean>> modifyNickname(Long groupId, String nickName) {
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        // TextUtils.isEmpty is true for both null and "", so either one leaves the nickName key
        // out instead of sending an empty value; for example, modifyNickname(7L, "") sends only
        // groupId=7.
        if (!TextUtils.isEmpty(nickName)) {
            param.put("nickName", nickName);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_NICKNAME)
                .params(param)
                .buildOptional(ModifyNicknameBean.class);
    }

    /**
     * 成员昵称列表
     *
     * @param groupId 群id
     */
    public static Single<NicknamesBean> nicknames(Long groupId) {
        // Takes a boxed Long, like setOwner and modifyNickname, while members and managers take a
        // primitive long, so only these three can pass a null groupId.
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_NICKNAMES)
                .params(param)
                .build(NicknamesBean.class);
    }

}
