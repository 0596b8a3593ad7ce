/*
 * Wraps the reply endpoints of moment comments. Each method builds a parameter map or JSON body,
 * hands it to a new HttpBuilder and returns a Single of the parsed bean. Delete and like use
 * buildOptional, so their result is wrapped in Optional. List and find add one step before
 * emitting: they gather the distinct authors of the returned replies and pass them to
 * UserInfoProxy.addOrUpdateList. The bean is emitted only after that call succeeds.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.reply;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_CREATE = "/api/content/reply/create";
    private static final String PATH_DELETE = "/api/content/reply/delete";
    private static final String PATH_FIND = "/api/content/reply/find";
    private static final String PATH_LIKE = "/api/content/reply/like";
    private static final String PATH_LIST = "/api/content/reply/list";


    /**
     * The reply is posted under commentId. replyId is put in the map only when non-null, so a null
     * replyId sends no replyId parameter at all rather than an empty one.
     */
    public static Single<CreateBean> create(long commentId, Long replyId, String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        if (replyId != null) {
            params.put("replyId", replyId);
        }
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * Uses buildOptional, so the caller receives an Optional wrapper instead of a bare DeleteBean.
     */
    public static Single<Optional<DeleteBean>> delete(long replyId) {
        Map<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * isLike goes to the server as given, so the same call serves both like and unlike.
     */
    public static Single<Optional<LikeBean>> like(long replyId, boolean isLike) {
        Map<String, Object> params = new HashMap<>();
        params.put("replyId", replyId);
        params.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * Pages replies of one comment: lastId is sent only when non-null and pageSize is always sent.
     */
    public static Single<ListBean> list(long commentId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .flatMap(listBean -> {
                    // An empty page skips the user update and emits the bean at once.
                    if (listBean.getReplies().length == 0)
                        return Single.just(listBean);
                    // Keyed by user id, so a user who wrote several replies on the page is passed
                    // on once. For a page whose replies are by users 3, 8 and 3, the map holds two
                    // entries. When an id repeats, the later reply's TUser object is kept.
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean commentBean : listBean.getReplies()) {
                        TUser UserInfo = commentBean.getUser();
                        map.put(UserInfo.getUserId(), UserInfo);
                    }
                    // The user list goes through addOrUpdateList first, and its result is then
                    // replaced by listBean. Callers therefore get the reply page only after the
                    // users were stored, and an error from that call fails the whole Single.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(v -> listBean);
                });
    }

    /**
     * The ids are sent as a JSON array body made by Gson, so a list of 4, 9 and 12 is sent as
     * [4,9,12]. Unlike the other calls, no parameter map is built.
     */
    public static Single<FindBean> find(List<Long> replyIds) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(replyIds))
                .build(FindBean.class)
                .flatMap(findBean -> {
                    // Same path as in list: an empty result skips the user update, and otherwise
                    // the reply authors are deduplicated by id, stored, and then the FindBean is
                    // emitted.
                    if (findBean.getReplies().length == 0){
                        return Single.just(findBean);
                    }
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean commentBean : findBean.getReplies()) {
                        TUser UserInfo = commentBean.getUser();
                        map.put(UserInfo.getUserId(), UserInfo);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(v -> findBean);
                });
    }
}
