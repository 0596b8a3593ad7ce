/*
 * Wraps the comment endpoints of a content item as RxJava Singles built through HttpBuilder.
 * Create, delete and like send a parameter map, and find sends its id list as a JSON body. After
 * list and find receive a response, they collect the distinct comment authors and pass them to
 * UserInfoProxy.addOrUpdateList. They emit the unchanged response only once that call succeeds, so
 * subscribers get comments after the user store has been updated, and an error there fails the
 * whole request.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.comment;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_CREATE = "/api/content/comment/create";
    private static final String PATH_DELETE = "/api/content/comment/delete";
    private static final String PATH_FIND = "/api/content/comment/find";
    private static final String PATH_LIKE = "/api/content/comment/like";
    private static final String PATH_LIST = "/api/content/comment/list";

    /**
     * contentId is autoboxed to Long in the map; content is sent as given.
     */
    public static Single<CreateBean> create(long contentId, String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * Unlike create, the result comes through buildOptional, so subscribers receive it wrapped in
     * the project's Optional.
     */
    public static Single<Optional<DeleteBean>> delete(long commentId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    public static Single<Optional<LikeBean>> like(long commentId, boolean isLike) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * lastId is left out of the request when null; for example list(42, null, 20) sends only
     * contentId=42 and pageSize=20.
     */
    public static Single<ListBean> list(long contentId, Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .flatMap(res -> {
                    // An empty page is emitted directly, skipping the user update.
                    DetailBean[] comments = res.getComments();
                    if (comments.length==0){
                        return Single.just(res);
                    }
                    // Keyed by userId so each author is passed once: comments by users 7, 7 and 9
                    // give two entries, and the last TUser seen for an id is the one kept.
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean comment : comments) {
                        TUser user = comment.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    // The list the proxy emits is discarded; mapping back to res keeps the Single
                    // typed as ListBean.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> res);
                });
    }

    /**
     * Gson turns the id list into a JSON array body, e.g. [3,5].
     */
    public static Single<FindBean> find(List<Long> commentIds) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(commentIds))
                .build(FindBean.class)
                .flatMap(res -> {
                    // Same author-collection step as list, applied to the find result.
                    DetailBean[] comments = res.getComments();
                    if (comments.length==0){
                        return Single.just(res);
                    }
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean comment : comments) {
                        TUser user = comment.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> res);
                });
    }
}
