/*
 * Builds the hall's HTTP requests as RxJava Singles, one static method per endpoint path held in
 * the private constants. Each method starts a fresh HttpBuilder, sets the path, attaches a HashMap
 * of named parameters where it has any, and finishes with build or buildOptional given the bean
 * class the response maps to. The two gift calls use buildOptional and so hand callers an
 * Optional-wrapped bean, while the rest yield the bean type directly. Calls share no state,
 * because every method creates its own builder and its own parameter map.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.common;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.NoticeListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNoviceGuideGiftBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserRecommendV2Bean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * The class holds only static members and declares no constructor, so the implicit public
 * constructor remains. Any instance made with it carries no state.
 */
public final class Api {
    /**
     * Each path begins with a slash and is passed unchanged to url(). The _v2 paths are separate
     * endpoints, and their methods add pageNo and pageSize to the request.
     */
    private final static String PATH_CONFIG = "/api/hall/config";
    private final static String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    private final static String PATH_GIFT_BAG = "/api/hall/gift/bag";
    private final static String PATH_USER_NEARBY = "/api/hall/user/nearby";
    private final static String PATH_USER_ACTIVE = "/api/hall/user/active";
    private final static String PATH_USER_NEW_COMER = "/api/hall/user/newcomer";
    private final static String PATH_USER_NEW_COMER_V2 = "/api/hall/user/newcomer_v2";
    private final static String PATH_USER_RECOMMEND = "/api/hall/user/recommend";
    private final static String PATH_USER_RECOMMEND_V2 = "/api/hall/user/recommend_v2";
    private final static String PATH_USER_NOVICE_GUIDE_GIFT = "/api/hall/user/novice_guide/gift";
    private final static String PATH_NOTICE_LIST = "/api/hall/notice/list";

    /**
     * This method takes no arguments and makes no params() call. The resulting ConfigBean provides
     * the gift and dress lookups used elsewhere.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    public static Single<Optional<GiftShopBean>> giftShop(long userId, long giftId, int num) {
        // The primitive arguments are autoboxed into the Object-valued map, and the key strings
        // are the parameter names sent. For example, giftShop(7, 3, 2) maps userId to 7L, giftId
        // to 3L and num to 2.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num", num);
        // buildOptional is used here instead of build, so the Single emits an
        // Optional<GiftShopBean>. The caller must unwrap it before reading any fields.
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .buildOptional(GiftShopBean.class);
    }

    /**
     * This takes the same three keys and values as giftShop. The two methods differ only in the
     * path and in the bean class requested.
     */
    public static Single<Optional<GiftBagBean>> giftBag(long userId, long giftId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("giftId", giftId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .buildOptional(GiftBagBean.class);
    }

    /**
     * The gender int is sent as given; this method does no range check.
     */
    public static Single<UserNearbyBean> userNearby(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEARBY)
                .params(params)
                .build(UserNearbyBean.class);
    }

    public static Single<UserActiveBean> userActive(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ACTIVE)
                .params(params)
                .build(UserActiveBean.class);
    }

    public static Single<UserNewComerBean> userNewComer(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER)
                .params(params)
                .build(UserNewComerBean.class);
    }

    /**
     * pageNo and pageSize go into the map unchanged, and nothing here checks that they are
     * positive. For example, userNewComerV2(1, 2, 20) sends gender=1, pageNo=2 and pageSize=20.
     */
    public static Single<UserNewComerV2Bean> userNewComerV2(int gender, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_NEW_COMER_V2)
                .params(params)
                .build(UserNewComerV2Bean.class);
    }

    public static Single<UserRecommendBean> userRecommend(int gender) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND)
                .params(params)
                .build(UserRecommendBean.class);
    }

    /**
     * The paging parameters follow the same key names and unchecked passing as userNewComerV2.
     */
    public static Single<UserRecommendV2Bean> userRecommendV2(int gender, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("gender", gender);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND_V2)
                .params(params)
                .build(UserRecommendV2Bean.class);
    }

    /**
     * This request has no parameters, so the builder goes straight from url to build.
     */
    public static Single<UserNoviceGuideGiftBean> userNoviceGuideGift() {
        return HttpBuilder.newInstance()
                .url(PATH_USER_NOVICE_GUIDE_GIFT)
                .build(UserNoviceGuideGiftBean.class);
    }

    /**
     * Like userNoviceGuideGift, this attaches no parameters before building.
     */
    public static Single<NoticeListBean> noticeList() {
        return HttpBuilder.newInstance()
                .url(PATH_NOTICE_LIST)
                .build(NoticeListBean.class);
    }
}
