/*
 * Builds requests for a user's music collection: each static method packs its arguments into a
 * fresh map of named parameters and hands it, with a fixed endpoint path, to a new HttpBuilder,
 * returning the resulting Single. Upload and delete yield an Optional-wrapped bean, the list call
 * a plain bean. The methods share no state, so they can be called in any order.
 */
package com.evdarex.datacenter.http.modules.base.user.music;

import android.text.TextUtils;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_MUSIC_DELETE = "/api/user/music/delete";
    private static final String PATH_MUSIC_LIST = "/api/user/music/list";
    private static final String PATH_MUSIC_UPLOAD = "/api/user/music/upload";
    public static Single<Optional<UploadBean>> musicUpload(String name, String singer, int duration, String url){
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        // TextUtils.isEmpty is true for null as well as "", so a missing singer is left out of the
        // request rather than sent as an empty value.
        if (!TextUtils.isEmpty(singer)){
            params.put("singer", singer);
        }
        params.put("duration", duration);
        params.put("url", url);
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_UPLOAD)
                .params(params)
                .buildOptional(UploadBean.class);
    }
    public static Single<Optional<DeleteBean>> musicDelete(long musicId){
        Map<String, Object> params = new HashMap<>();
        params.put("musicId", musicId);
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_DELETE)
                .params(params)
                .buildOptional(DeleteBean.class);
    }
    public static Single<ListBean> musicList(Long lastId, int pageSize){
        Map<String, Object> params = new HashMap<>();
        // A null lastId sends only pageSize: musicList(null, 20) yields {pageSize=20}, while
        // musicList(42L, 20) adds lastId=42.
        if (lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MUSIC_LIST)
                .params(params)
                .build(ListBean.class);
    }
}
