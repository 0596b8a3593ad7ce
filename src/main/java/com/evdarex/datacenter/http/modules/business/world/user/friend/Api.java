/*
 * Sends the friend-relation requests, each to its own path through HttpBuilder. Most methods place
 * one user id in a form map or a JSON body and return the builder's Single unchanged. The two list
 * calls page with an optional lastId and a pageSize. The block-list call alone post-processes its
 * reply: it pushes the listed users into UserInfoProxy on the main thread before emitting the
 * response itself.
 */
package com.evdarex.datacenter.http.modules.business.world.user.friend;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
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
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_APPLY_SEND = "/api/user/relation/friend/apply/send";
    private static final String PATH_APPLY_AGREE = "/api/user/relation/friend/apply/agree";
    private static final String PATH_APPLY_REFUSE = "/api/user/relation/friend/apply/refuse";
    private static final String PATH_APPLY_DELETE = "/api/user/relation/friend/apply/delete";
    private static final String PATH_APPLY_LIST = "/api/user/relation/friend/apply/list";
    private static final String PATH_DELETE = "/api/user/relation/friend/delete";
    private static final String PATH_BLACK_LIST = "/api/user/relation/friend/black/list";
    private static final String PATH_BLACK_ADD = "/api/user/relation/friend/black/add";
    private static final String PATH_BLACK_DELETE = "/api/user/relation/friend/black/delete";
    private static final String PATH_APPLY_CLEAR = "/api/user/relation/friend/apply/clear";

    /**
     * Builds a JSON body holding userId, an optional content field, a nested gift object of id and
     * num, and isPrivateGift. Content is omitted when null, but the gift object is always sent,
     * even for giftId 0. For example, userId 8, giftId 4 and giftNum 2 give a body with userId 8,
     * gift {id 4, num 2} and isPrivateGift.
     */
    public static Single<Optional<ApplySendBean>> applySend(long userId, String content, long giftId, int giftNum, boolean isPrivateGift) {
        final JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            if (content != null) {
                obj.put("content", content);
            }
            final JSONObject giftObj = new JSONObject();
            giftObj.put("id", giftId);
            giftObj.put("num", giftNum);
            obj.put("gift", giftObj);
            obj.put("isPrivateGift", isPrivateGift);
        } catch (JSONException e) {
            // On a JSON error the failed Single is returned, and no request is made.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_SEND)
                .jsonParams(obj.toString())
                .buildOptional(ApplySendBean.class);
    }

    public static Single<Optional<ApplyAgreeBean>> applyAgree(long userId) {
        final HashMap<String, Object> params = new HashMap<>();
        // Unlike the ranking calls, the id goes into the map as a long, not as a string.
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_AGREE)
                .params(params)
                .buildOptional(ApplyAgreeBean.class);
    }

    public static Single<Optional<ApplyRefuseBean>> applyRefuse(long userId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_REFUSE)
                .params(params)
                .buildOptional(ApplyRefuseBean.class);
    }

    public static Single<Optional<ApplyDeleteBean>> applyDelete(long userId) {
        final HashMap<String, Object> params = new HashMap<>();
        // The id is sent under the key id, not userId as in the other single-user calls.
        params.put("id", userId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_DELETE)
                .params(params)
                .buildOptional(ApplyDeleteBean.class);
    }

    public static Single<ApplyListBean> applyList(Long fromId, int pageSize) {
        final HashMap<String, Object> params = new HashMap<>();
        // A null fromId omits lastId entirely, so the request carries only pageSize. A non-null id
        // is sent as lastId.
        if (fromId != null) {
            params.put("lastId", fromId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .params(params)
                .build(ApplyListBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long userId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    public static Single<BlackListBean> blackList(Long fromId, int pageSize) {
        final HashMap<String, Object> params = new HashMap<>();
        if (fromId != null) {
            params.put("lastId", fromId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_LIST)
                .params(params)
                .build(BlackListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(blackListBeanRsp -> {
                    // An empty user list skips the proxy and emits the response at once.
                    if (blackListBeanRsp.getUsers().size() == 0) {
                        return Single.just(blackListBeanRsp);
                    } else {
                        // Collects each entry's nested user object, keeping list order and
                        // duplicates, so three entries give a three-item list.
                        final List infoBeans = new ArrayList<>(blackListBeanRsp.getUsers().size());
                        for (final BlackListBean.UserBean userBean : blackListBeanRsp.getUsers()) {
                            infoBeans.add(userBean.getUser());
                        }
                        // The proxy's own result is dropped, and the original response is emitted
                        // once the update finishes. A proxy failure fails the whole Single.
                        return UserInfoProxy.getInstance().addOrUpdateList(infoBeans)
                                .map(nullRsp -> blackListBeanRsp);
                    }
                });
    }

    /**
     * blackAdd, blackDelete, delete, applyAgree and applyRefuse share this one-entry map shape and
     * differ only in path and result class.
     */
    public static Single<Optional<BlackAddBean>> blackAdd(long userId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_ADD)
                .params(params)
                .buildOptional(BlackAddBean.class);
    }

    public static Single<Optional<BlackDeleteBean>> blackDelete(long userId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_DELETE)
                .params(params)
                .buildOptional(BlackDeleteBean.class);
    }

    /**
     * Sends no parameters at all; only the path differs from the other calls.
     */
    public static Single<Optional<ApplyClearBean>> applyClear() {
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CLEAR)
                .buildOptional(ApplyClearBean.class);
    }
}
