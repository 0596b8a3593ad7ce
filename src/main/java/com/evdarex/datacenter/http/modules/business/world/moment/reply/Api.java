/*
 * Wraps the reply endpoints for moment comments as RxJava Singles built through HttpBuilder.
 * create and delete return Optional-wrapped results, while list and find decode reply arrays.
 * Before list and find emit, they pass each distinct reply author to
 * UserInfoProxy.addOrUpdateList, so the caller gets the response only after that user-cache update
 * completes. Every method is static and starts a new HttpBuilder per call, so the path constants
 * are the only shared state.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.reply;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_CREATE = "/api/content/reply/create";
    private static final String PATH_DELETE = "/api/content/reply/delete";
    private static final String PATH_LIST = "/api/content/reply/list";
    private static final String PATH_FIND = "/api/content/reply/find";

    /**
     * When replyId is null the key is left out of the params, so the request carries only
     * commentId and content; otherwise all three keys are sent.
     */
    public static Single<Optional<CreateBean>> create(long commentId, Long replyId, String content) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("commentId", commentId);
        if (replyId != null) {
            args.put("replyId", replyId);
        }
        args.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(args)
                .buildOptional(CreateBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long replyId) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("replyId", replyId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(args)
                .buildOptional(DeleteBean.class);
    }

    /**
     * lastId is optional: null leaves the key out, so list(7, null, 20) sends commentId=7 and
     * pageSize=20, while list(7, 41L, 20) also sends lastId=41.
     */
    public static Single<ListBean> list(long commentId, Long lastId, int pageSize) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("commentId", commentId);
        if (lastId != null) {
            args.put("lastId", lastId);
        }
        args.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(args)
                .build(ListBean.class)
                .flatMap(res -> {
                    // An empty page is emitted directly and skips the user-cache call.
                    if (res.getReplies().length == 0) {
                        return Single.just(res);
                    }
                    // Keying by user id passes each author once, and when an author appears more
                    // than once the later reply's TUser replaces the earlier one. For example,
                    // replies by users 1, 2 and 1 yield a two-element list.
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean item : res.getReplies()) {
                        // Only each reply's user is collected, so every reply in a non-empty page
                        // needs a non-null user; the target user is not passed to the proxy.
                        TUser reply = item.getUser();
                        userMap.put(reply.getUserId(), reply);
                    }
                    // The proxy's emitted value is discarded and map re-emits the decoded page.
                    // Inside flatMap, an error from the update fails the whole Single.
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(u -> res);
                });
    }

    /**
     * The ids go as a Gson JSON array body rather than as form params, so two ids 3 and 9 are sent
     * as [3,9]. The response then goes through the same author-caching step as list.
     */
    public static Single<FindBean> find(List<Long> replyIds) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(replyIds))
                .build(FindBean.class)
                .flatMap(res -> {
                    if (res.getReplies().length == 0) {
                        return Single.just(res);
                    }
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean item : res.getReplies()) {
                        TUser reply = item.getUser();
                        userMap.put(reply.getUserId(), reply);
                    }
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(u -> res);
                });
    }

}
