/*
 * Wraps the moment content endpoints as RxJava Singles built through HttpBuilder. create posts a
 * CreateParamsBean as JSON, find posts its id list as JSON, and delete and like send parameter
 * maps. list, recommend and find each collect the distinct authors in the returned contents and
 * hand them to UserInfoProxy.addOrUpdateList. They emit the original response only after that call
 * succeeds, so an error there fails the request. list pages through one user's contents with an
 * optional lastId cursor, while recommend pages by page number.
 */
package com.evdarex.datacenter.http.modules.business.voice.moment.content;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.RecommendBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_CREATE = "/api/content/create";
    private static final String PATH_DELETE = "/api/content/delete";
    private static final String PATH_FIND = "/api/content/find";
    private static final String PATH_LIKE = "/api/content/like";
    private static final String PATH_LIST = "/api/content/list";
    private static final String PATH_RECOMMEND = "/api/content/recommend";

    /**
     * A fresh Gson serializes the whole params bean, so its field names become the JSON keys; with
     * default settings null fields are left out.
     */
    public static Single<CreateBean> create(CreateParamsBean pb) {
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(new Gson().toJson(pb))
                .build(CreateBean.class);
    }

    /**
     * The result is wrapped in the project's Optional through buildOptional.
     */
    public static Single<Optional<DeleteBean>> delete(long contentId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }

    /**
     * contentId and the boolean are sent unchanged as request parameters.
     */
    public static Single<Optional<LikeBean>> like(long contentId, boolean isLike) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("contentId", contentId);
        params.put("isLike", isLike);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .buildOptional(LikeBean.class);
    }

    /**
     * Fetches one user's contents; lastId is omitted when null, so list(5, null, 10) sends
     * userId=5 and pageSize=10 only.
     */
    public static Single<ListBean> list(long userId, Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class)
                .flatMap(res -> {
                    // An empty page is returned as is, without touching the user store.
                    DetailBean[] contents = res.getContents();
                    if (contents.length==0){
                        return Single.just(res);
                    }
                    // A map keyed by userId keeps one TUser per author; a later entry for the same
                    // id replaces the earlier one.
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean content : contents) {
                        TUser user = content.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    // The proxy's result is ignored and the ListBean is passed through unchanged.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> res);
                });
    }

    /**
     * Pages by number rather than cursor; both pageNo and pageSize are always sent.
     */
    public static Single<RecommendBean> recommend(int pageNo, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .params(params)
                .build(RecommendBean.class)
                .flatMap(res -> {
                    // Same author-collection step as list, applied to the recommended contents.
                    DetailBean[] contents = res.getContents();
                    if (contents.length==0){
                        return Single.just(res);
                    }
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean content : contents) {
                        TUser user = content.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    // Emits the RecommendBean unchanged once the user store update succeeds.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> res);
                });
    }

    /**
     * The id list is sent as a JSON array body, e.g. [11,12].
     */
    public static Single<FindBean> find(List<Long> contentIds) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(contentIds))
                .build(FindBean.class)
                .flatMap(res -> {
                    // Same author-collection step as list and recommend, applied to the find
                    // result.
                    DetailBean[] contents = res.getContents();
                    if (contents.length==0){
                        return Single.just(res);
                    }
                    Map<Long, TUser> userMap = new HashMap<>();
                    for (DetailBean content : contents) {
                        TUser user = content.getUser();
                        userMap.put(user.getUserId(), user);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                            .map(users -> res);
                });
    }
}
