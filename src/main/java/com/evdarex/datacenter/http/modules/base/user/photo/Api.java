/*
 * Wraps three user photo endpoints: upload by url, delete by id and list by user id. Each call
 * builds a one-entry parameter map, passes it with its path to a new HttpBuilder and returns a
 * Single. Only delete asks for an Optional-wrapped bean.
 */
package com.evdarex.datacenter.http.modules.base.user.photo;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {

    private static final String PATH_UPLOAD = "/api/user/photo/upload";
    private static final String PATH_DELETE = "/api/user/photo/delete";
    private static final String PATH_LIST = "/api/user/photo/list";



    public static Single<UploadBean> upload(String url) {
        Map<String, Object> params = new HashMap<>();
        // The url is put as given, so a null url still becomes an entry in the map, since HashMap
        // accepts null values.
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(params)
                .build(UploadBean.class);
    }
    public static Single<Optional<DeleteBean>> delete(long id) {
        Map<String, Object> params = new HashMap<>();
        // The id is a primitive long, so it is always present and is boxed into the map.
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }
    public static Single<ListBean> list(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }
}
