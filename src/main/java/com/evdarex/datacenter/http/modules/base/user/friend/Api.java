/*
 * Static request factories for friend relations: sending and processing applications, listing
 * applications and friends, checking friendship, deleting a friend, and managing the friend
 * blacklist. Each method builds a new HttpBuilder with its path and returns a Single. Actions that
 * change state (send, process, delete, operate blacklist) use buildOptional and return Optional.
 * The queries use build and return the bean directly. friendApplies, friends and friendBlacklists
 * send no parameters. No state is shared beyond the path constants.
 */
package com.evdarex.datacenter.http.modules.base.user.friend;

import android.text.TextUtils;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.DeleteFriendBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendAppliesBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendBlacklistsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.FriendsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.InFriendBlacklists;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.IsFriendsBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.OperateFriendBlacklistBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.ProcessFriendApplyBean;
import com.evdarex.datacenter.http.modules.base.user.friend.beans.SendFriendApplyBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private static final String PATH_SEND_FRIEND_APPLY = "/api/user/relation/sendFriendApply";
    private static final String PATH_PROCESS_FRIEND_APPLY = "/api/user/relation/processFriendApply";
    private static final String PATH_FRIEND_APPLIES = "/api/user/relation/friendApplies";
    private static final String PATH_IS_FRIENDS = "/api/user/relation/isFriends";
    private static final String PATH_DELETE_FRIEND = "/api/user/relation/deleteFriend";
    private static final String PATH_FRIENDS = "/api/user/relation/friends";
    private static final String PATH_OPERATE_FRIEND_BLACKLIST = "/api/user/relation/operateFriendBlacklist";
    private static final String PATH_FRIEND_BLACKLISTS = "/api/user/relation/friendBlacklists";
    private static final String PATH_IN_FRIEND_BLACKLISTS = "/api/user/relation/inFriendBlacklists";

    /**
     * userId is always put, but applyMsg is added only when neither null nor "", so an empty
     * message sends no key.
     */
    public static Single<Optional<SendFriendApplyBean>> sendFriendApply(Long userId, String applyMsg) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        if (!TextUtils.isEmpty(applyMsg))
            params.put("applyMsg", applyMsg);

        return HttpBuilder.newInstance()
                .url(PATH_SEND_FRIEND_APPLY)
                .params(params)
                .buildOptional(SendFriendApplyBean.class);
    }

    /**
     * Both keys are put even when null. The type value is passed through unchecked.
     */
    public static Single<Optional<ProcessFriendApplyBean>> processFriendApply(Long userId, Integer type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_PROCESS_FRIEND_APPLY)
                .params(params)
                .buildOptional(ProcessFriendApplyBean.class);
    }

    /**
     * No params() call is made, so the request carries only the path.
     */
    public static Single<FriendAppliesBean> friendApplies() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_APPLIES)
                .build(FriendAppliesBean.class);
    }

    /**
     * The List is stored as is, the same as the batch checks in the follow and common modules.
     */
    public static Single<IsFriendsBean> isFriends(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_IS_FRIENDS)
                .params(params)
                .build(IsFriendsBean.class);
    }

    /**
     * Like friendApplies, this builds the request with no parameter map.
     */
    public static Single<FriendsBean> friends() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIENDS)
                .build(FriendsBean.class);
    }

    /**
     * Only "userId" is sent. The Optional result comes from buildOptional, as with the other
     * state-changing calls in this class.
     */
    public static Single<Optional<DeleteFriendBean>> deleteFriend(Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_DELETE_FRIEND)
                .params(params)
                .buildOptional(DeleteFriendBean.class);
    }

    /**
     * Has the same map shape as processFriendApply, userId plus type, so the two calls are
     * distinguished only by their path.
     */
    public static Single<Optional<OperateFriendBlacklistBean>> operateFriendBlacklist(Long userId, Integer type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_OPERATE_FRIEND_BLACKLIST)
                .params(params)
                .buildOptional(OperateFriendBlacklistBean.class);
    }

    /**
     * Takes no arguments and sends no parameters.
     */
    public static Single<FriendBlacklistsBean> friendBlacklists() {
        return HttpBuilder.newInstance()
                .url(PATH_FRIEND_BLACKLISTS)
                .build(FriendBlacklistsBean.class);
    }

    /**
     * Returns the InFriendBlacklists bean directly through build. The class name has no Bean
     * suffix, unlike the other result types here.
     */
    public static Single<InFriendBlacklists> inFriendBlacklists(Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_IN_FRIEND_BLACKLISTS)
                .params(params)
                .build(InFriendBlacklists.class);
    }
}
