package com.evdarex.datacenter.http.modules.business.world.user.video;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.video.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

public class Api {
    private static final String PATH_UPLOAD = "/api/user/video/upload";//用户视频-上传
    private static final String PATH_INFO = "/api/user/video/info";//用户视频-信息

    /**
     * url and duration are sent as named params, with duration passed as a long.
     */
    public static Single<Optional<UploadBean>> upload(String url, long duration) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("url", url);
        map.put("duration", duration);
        return HttpBuilder.newInstance()
                .url(PATH_UPLOAD)
                .params(map)
                .buildOptional(UploadBean.class);
    }

    /**
     * ids goes as a bare JSON array body, e.g. [1,2,3], not as a named field. An empty list sends
     * [], and a null list sends null.
     */
    public static Single<InfoBean> info(List<Long> ids) {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .jsonParams(new Gson().toJson(ids))
                .build(InfoBean.class);
    }
}
