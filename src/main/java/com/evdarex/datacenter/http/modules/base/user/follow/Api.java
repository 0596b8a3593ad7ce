/*
 * Static request factories for the follow endpoints: counts, follow or unfollow, batch status
 * check, and paged fan and followed lists. Each method fills a new map from its boxed arguments
 * and sends it with its path through a new HttpBuilder. focus is the only action and returns an
 * Optional-wrapped bean through buildOptional. The others return beans directly through build. The
 * two list methods share one paging pattern.
 */
package com.evdarex.datacenter.http.modules.base.user.follow;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FansBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private static final String PATH_FOCUS_INFO = "/api/user/relation/focusInfo";
    private static final String PATH_FOCUS = "/api/user/relation/focus";
    private static final String PATH_IS_FOCUS = "/api/user/relation/isFocus";
    private static final String PATH_FANS = "/api/user/relation/fans";
    /**
     * The constant name says "focused", but its path ends in "focuses". It is used only by
     * focuses().
     */
    private static final String PATH_FOCUSED = "/api/user/relation/focuses";

    /**
     * The parameter is a boxed Long, so null can be passed and is stored in the map as a null
     * value rather than left out.
     */
    public static Single<FocusInfoBean> focusInfo(Long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_FOCUS_INFO)
                .params(params)
                .build(FocusInfoBean.class);
    }

    /**
     * Both values are put even when null. Only the fans and focuses methods skip a null argument.
     */
    public static Single<Optional<FocusBean>> focus(Long userId, Integer type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_FOCUS)
                .params(params)
                .buildOptional(FocusBean.class);
    }

    public static Single<IsFocusBean> isFocus(List<Long> userIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);

        return HttpBuilder.newInstance()
                .url(PATH_IS_FOCUS)
                .params(params)
                .build(IsFocusBean.class);
    }

    /**
     * lastRecordId is the only optional key: when null it is left out, so the request carries no
     * cursor. num is always put, even when null.
     */
    public static Single<FansBean> fans(Long userId, Long lastRecordId, Integer num) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        if (lastRecordId != null)
            params.put("lastRecordId", lastRecordId);
        params.put("num", num);

        return HttpBuilder.newInstance()
                .url(PATH_FANS)
                .params(params)
                .build(FansBean.class);
    }

    /**
     * Builds the same map as fans, with lastRecordId left out when null, but targets PATH_FOCUSED
     * and parses FocusesBean.
     */
    public static Single<FocusesBean> focuses(Long userId, Long lastRecordId, Integer num) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        if (lastRecordId != null)
            params.put("lastRecordId", lastRecordId);
        params.put("num", num);

        return HttpBuilder.newInstance()
                .url(PATH_FOCUSED)
                .params(params)
                .build(FocusesBean.class);
    }
}
