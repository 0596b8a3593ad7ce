/*
 * Issues requests about posted content through HttpBuilder, one static method per server path.
 * create sends a CreateParamsBean as a JSON body, delete and like send form parameters and return
 * an Optional via buildOptional, and likeList pages by page number. find, list and recommend
 * decode a bean holding a DetailBean array and collect each distinct author into a map keyed by
 * user id. They pass those authors to UserInfoProxy.addOrUpdateList and only then emit the decoded
 * bean; an error there fails the returned Single.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ContentLikeBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.RecommendBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  类描述：动态相关接口
 */
public class Api {
    private static final String PATH_CONTENT_CREATE = "/api/content/create";
    private static final String PATH_CONTENT_DELETE = "/api/content/delete";
    private static final String PATH_CONTENT_FIND = "/api/content/find";
    private static final String PATH_CONTENT_LIST = "/api/content/list";
    private static final String PATH_CONTENT_RECOMMEND = "/api/content/recommend";
    private static final String PATH_CONTENT_LIKE = "/api/content/like";
    private static final String PATH_CONTENT_LIKE_LIST = "/api/content/like/list";

    /**
     * The bean is turned into JSON by a new Gson instance, so its field names become the body's
     * keys; the reply carries the new content id.
     */
    public static Single<CreateBean> create(CreateParamsBean bean){
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_CREATE)
                .jsonParams(new Gson().toJson(bean))
                .build(CreateBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long contentId){
        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("contentId", contentId);
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_DELETE)
                .params(formParams)
                .buildOptional(DeleteBean.class);
    }

    /**
     * count is passed through unchanged next to contentId; nothing here checks its range.
     */
    public static Single<Optional<ContentLikeBean>> like(long contentId, int count){
        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("contentId", contentId);
        formParams.put("count", count);
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_LIKE)
                .params(formParams)
                .buildOptional(ContentLikeBean.class);
    }

    /**
     * Pages by pageNo rather than a lastId cursor, and its reply goes straight to the caller with
     * no author caching.
     */
    public static Single<LikeListBean> likeList(long contentId, int pageNo, int pageSize){
        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("contentId", contentId);
        formParams.put("pageNo", pageNo);
        formParams.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_LIKE_LIST)
                .params(formParams)
                .build(LikeListBean.class);
    }

    /**
     * Ids go out as a JSON array body, e.g. [12, 40]; the decoded contents then go through the
     * author caching described above.
     */
    public static Single<FindBean> find(List<Long> contentIds){
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_FIND)
                .jsonParams(new Gson().toJson(contentIds))
                .build(FindBean.class)
                .flatMap(bean->{
                    // With no contents the proxy is never called and the bean is emitted as is.
                    if (bean.getContents().length == 0) {
                        return Single.just(bean);
                    }
                    // A HashMap keeps one TUser per user id: posts by users 3, 3, 5 give two
                    // entries, the later user 3 object winning.
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean dbean: bean.getContents()){
                        TUser user = dbean.getUser();
                        map.put(user.getUserId(), user);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(map.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Lists one user's content by userId; a null lastId is omitted from the form, so the request
     * asks for the first page.
     */
    public static Single<ListBean> list(long userId, Long lastId, int pageSize){
        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("userId", userId);
        if (lastId != null){
            formParams.put("lastId", lastId);
        }
        formParams.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_LIST)
                .params(formParams)
                .build(ListBean.class)
                .flatMap(bean->{
                    if (bean.getContents().length == 0) {
                        return Single.just(bean);
                    }
                    // Same per-author de-duplication as find before the cache update.
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean dbean: bean.getContents()){
                        TUser user = dbean.getUser();
                        map.put(user.getUserId(), user);
                    }
                    // The proxy result is replaced by the decoded bean, so callers receive the
                    // list only after the cache update succeeds.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(map.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Same cursor paging as list but sends no userId; lastId is left out when null.
     */
    public static Single<RecommendBean> recommend(Long lastId, int pageSize){
        HashMap<String, Object> formParams = new HashMap<>();
        if (lastId != null){
            formParams.put("lastId", lastId);
        }
        formParams.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_CONTENT_RECOMMEND)
                .params(formParams)
                .build(RecommendBean.class)
                .flatMap(bean->{
                    if (bean.getContents().length == 0) {
                        return Single.just(bean);
                    }
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean dbean: bean.getContents()){
                        TUser user = dbean.getUser();
                        map.put(user.getUserId(), user);
                    }
                    // As in find and list, the bean is emitted only after addOrUpdateList
                    // succeeds.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(map.values()))
                            .map(b -> bean);
                });
    }
}
