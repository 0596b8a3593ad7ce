/*
 * Issues comment requests for a piece of content through HttpBuilder, one static method per server
 * path. create and delete send form parameters and return the decoded reply wrapped in Optional
 * via buildOptional. list and find decode a bean holding a comment array. They then hand each
 * distinct comment author to UserInfoProxy.addOrUpdateList before emitting that same bean, so
 * subscribers see the result only after the user cache step completes. An error from that step
 * fails the whole Single.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.comment;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.ListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_CREATE = "/api/content/comment/create";
    private static final String PATH_DELETE = "/api/content/comment/delete";
    private static final String PATH_LIST = "/api/content/comment/list";
    private static final String PATH_FIND = "/api/content/comment/find";

    public static Single<Optional<CreateBean>> create(long contentId, String content) {
        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("contentId", contentId);
        formParams.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(formParams)
                .buildOptional(CreateBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long commentId) {
        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("commentId", commentId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(formParams)
                .buildOptional(DeleteBean.class);
    }

    /**
     * Pages by cursor: a null lastId leaves the key out of the form, which is how the first page
     * is asked for. pageSize is always sent.
     */
    public static Single<ListBean> list(long contentId, Long lastId, int pageSize) {
        HashMap<String, Object> formParams = new HashMap<>();
        formParams.put("contentId", contentId);
        if (lastId != null) {
            formParams.put("lastId", lastId);
        }
        formParams.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(formParams)
                .build(ListBean.class)
                .flatMap(bean->{
                    // An empty page skips the proxy call and emits the bean unchanged.
                    if (bean.getComments().length == 0) {
                        return Single.just(bean);
                    }
                    // Keyed by user id so each author is cached once; for comments by users 7, 9,
                    // 7 the map ends with two entries, the later user 7 object replacing the
                    // earlier one.
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean dbean: bean.getComments()){
                        TUser user = dbean.getUser();
                        map.put(user.getUserId(), user);
                    }
                    // The proxy's own result is discarded; map restores the decoded bean as the
                    // emitted value.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(map.values()))
                            .map(b -> bean);
                });
    }

    /**
     * Unlike list, the ids travel as a JSON array body, e.g. [5, 8], and the same author caching
     * follows.
     */
    public static Single<FindBean> find(List<Long> commentIds) {
        return HttpBuilder.newInstance()
                .url(PATH_FIND)
                .jsonParams(new Gson().toJson(commentIds))
                .build(FindBean.class)
                .flatMap(bean->{
                    if (bean.getComments().length == 0) {
                        return Single.just(bean);
                    }
                    Map<Long, TUser> map = new HashMap<>();
                    for (DetailBean dbean: bean.getComments()){
                        TUser user = dbean.getUser();
                        map.put(user.getUserId(), user);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(map.values()))
                            .map(b -> bean);
                });
    }
}
