/*
 * Manages a user's sound-effect files: upload sends a name, duration and url, delete and use act
 * on a tone id, and list pages through tones. Upload and list return beans directly, while delete
 * and use go through buildOptional and return the project's Optional wrapper. Each call builds its
 * own map and HttpBuilder.
 */
package com.evdarex.datacenter.http.modules.base.user.tone;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UploadBean;
import com.evdarex.datacenter.http.modules.base.user.tone.bean.UseBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户-音效
 */
public class Api {
    private static final String PATH_DELETE = "/api/user/tone/delete";
    private static final String PATH_LIST = "/api/user/tone/list";
    private static final String PATH_UPLOAD = "/api/user/tone/upload";
    private static final String PATH_USE = "/api/user/tone/use";

    /**
     * 上传音效文件
     */
    public static Single<UploadBean> upload(String name, int duration, String url) {
        // All three values are put unconditionally; duration is boxed to Integer, and a null name
        // or url still adds its key.
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("duration", duration);
        map.put("url", url);
        return HttpBuilder
                .newInstance()
                .url(PATH_UPLOAD)
                .params(map)
                .build(UploadBean.class);
    }
    /**
     * 删除音效文件
     */
    public static Single<Optional<DeleteBean>> delete(long toneId) {
        Map<String, Object> map = new HashMap<>();
        map.put("toneId", toneId);
        return HttpBuilder
                .newInstance()
                .url(PATH_DELETE)
                .params(map)
                .buildOptional(DeleteBean.class);
    }
    /**
     * 获取音效列表
     */
    public static Single<ListBean> list(Long lastId, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        // lastId is included only when non-null; pageSize is always sent.
        if (lastId != null)
            map.put("lastId", lastId);
        map.put("pageSize", pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_LIST)
                .params(map)
                .build(ListBean.class);
    }
    /**
     * 使用音效
     */
    public static Single<Optional<UseBean>> use(long toneId, boolean use) {
        Map<String, Object> map = new HashMap<>();
        // use is sent as a boxed Boolean beside toneId; the same call is made with use true or
        // false, and only that boolean changes.
        map.put("toneId", toneId);
        map.put("use", use);
        return HttpBuilder
                .newInstance()
                .url(PATH_USE)
                .params(map)
                .buildOptional(UseBean.class);
    }
}
