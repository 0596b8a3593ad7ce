/*
 * Static request factories for the common user endpoints. Each method fills a new HashMap with its
 * arguments, passes it and a fixed path to a new HttpBuilder, and returns a Single of the response
 * bean. Methods that change server state (report GPS, report user, feedback) use buildOptional and
 * get the bean wrapped in Optional. The lookups (MQTT, search, distance) use build and get the
 * bean directly. No state is shared between calls beyond the path constants, and the methods can
 * be called in any order.
 */
package com.evdarex.datacenter.http.modules.base.user.common;

import android.text.TextUtils;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportGPSBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private static final String PATH_MQTT = "/api/user/mqtt";
    private static final String PATH_REPORT_GPS = "/api/user/reportGPS";
    private static final String PATH_REPORT_USER = "/api/user/reportUser";
    private static final String PATH_SEARCH = "/api/user/search";
    private static final String PATH_DISTANCE = "/api/user/distance";
    private static final String PATH_FEEDBACK = "/api/user/feedback";

    /**
     * The primitive flag is autoboxed to Boolean in the map, so "isOnline" is always sent as true
     * or false and never left out.
     */
    public static Single<MQTTBean> getMQTT(boolean isOnline) {
        Map<String, Object> params = new HashMap<>();
        params.put("isOnline", isOnline);

        return HttpBuilder.newInstance()
                .url(PATH_MQTT)
                .params(params)
                .build(MQTTBean.class);
    }

    /**
     * Both coordinates are doubles, so calls with longitude and latitude swapped still compile.
     * The argument order must match the signature: longitude first.
     */
    public static Single<Optional<ReportGPSBean>> reportGPS(double longitude, double latitude) {
        Map<String, Object> params = new HashMap<>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);

        return HttpBuilder.newInstance()
                .url(PATH_REPORT_GPS)
                .params(params)
                .buildOptional(ReportGPSBean.class);
    }

    /**
     * Unlike the other parameters, images is turned into a single JSON string by CommonUtil. If
     * images is null or empty, the "images" key is left out entirely, so no empty array is sent.
     */
    public static Single<Optional<ReportUserBean>> reportUser(long userId, String title, String content, List<String> images) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("title", title);
        params.put("content", content);
        if (images != null && images.size() > 0) {
            params.put("images", CommonUtil.stringArray2JsonString(images));
        }

        return HttpBuilder.newInstance()
                .url(PATH_REPORT_USER)
                .params(params)
                .buildOptional(ReportUserBean.class);
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so an empty tag is never sent. The keyword
     * and paging values are always put, even when keyword is null.
     */
    public static Single<SearchBean> search(String keyword, int pageNo, int pageSize, String preTag, String postTag) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(preTag))
            params.put("preTag", preTag);
        if (!TextUtils.isEmpty(postTag))
            params.put("postTag", postTag);

        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }

    /**
     * The List itself goes into the map, not a JSON string as in reportUser. How the ids are
     * encoded on the wire is left to HttpBuilder.
     */
    public static Single<DistanceBean> distance(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_DISTANCE)
                .params(params)
                .build(DistanceBean.class);
    }

    /**
     * The content is put unchanged, with no empty check, unlike the optional parameters of search.
     */
    public static Single<Optional<FeedbackBean>> feedback(String content) {
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);

        return HttpBuilder.newInstance()
                .url(PATH_FEEDBACK)
                .params(params)
                .buildOptional(FeedbackBean.class);
    }
}
