/*
 * Builds the hall requests: gift purchase, three paged user lists, hall config and MQTT settings.
 * Each method creates a fresh HttpBuilder, sets one fixed path, attaches parameters if there are
 * any and returns a Single for the parsed bean, so calls share no state and need no order. The
 * gift request sends a JSON body, the list requests send a parameter map, and config and MQTT send
 * nothing extra.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.common;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.common.beans.MQTTBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ActiveBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.NearbyBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.NewComerBean;

import io.reactivex.Single;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_NEARBY = "/api/hall/user/nearby";
    private static final String PATH_ACTIVE = "/api/hall/user/active";
    private static final String PATH_NEW_COMER = "/api/hall/user/newcomer";
    private static final String PATH_CONFIG = "/api/hall/config";
    private static final String PATH_MQTT = "/api/hall/mqtt";
    private static final String PATH_GIFT_SHOP = "/api/hall/gift/shop";
    /**
     * For giftShop(7, 3, 2, false) the body is
     * {"userId":7,"gift":{"id":3,"num":2},"isPrivateGift":false}. The result goes through
     * buildOptional, which wraps the parsed GiftShopBean in the project's Optional type.
     */
    public static Single<Optional<GiftShopBean>> giftShop(long userId, long giftId, int num, boolean isPrivateGift){
        JSONObject json = new JSONObject();
        try {
            json.put("userId",userId);
            JSONObject object = new JSONObject();
            object.put("id",giftId);
            object.put("num",num);
            json.put("gift",object);
            json.put("isPrivateGift",isPrivateGift);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder
                .newInstance()
                .url(PATH_GIFT_SHOP)
                .jsonParams(json.toString())
                .buildOptional(GiftShopBean.class);
    }
    /**
     * Sends gender, pageNo and pageSize as a map through params, not a JSON body. For example,
     * nearby(1, 2, 20) passes gender=1, pageNo=2 and pageSize=20 to the nearby path. active and
     * newComer build the same map and differ only in path and result type.
     */
    public static Single<NearbyBean> nearby(int gender,int pageNo,int pageSize){
        HashMap<String,Object> map = new HashMap<>();
        map.put("gender",gender);
        map.put("pageNo",pageNo);
        map.put("pageSize",pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_NEARBY)
                .params(map)
                .build(NearbyBean.class);
    }
    public static Single<ActiveBean> active(int gender, int pageNo, int pageSize){
        HashMap<String,Object> map = new HashMap<>();
        map.put("gender",gender);
        map.put("pageNo",pageNo);
        map.put("pageSize",pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_ACTIVE)
                .params(map)
                .build(ActiveBean.class);
    }

    public static Single<NewComerBean> newComer(int gender, int pageNo, int pageSize){
        HashMap<String,Object> map = new HashMap<>();
        map.put("gender",gender);
        map.put("pageNo",pageNo);
        map.put("pageSize",pageSize);
        return HttpBuilder
                .newInstance()
                .url(PATH_NEW_COMER)
                .params(map)
                .build(NewComerBean.class);
    }

    public static Single<ConfigBean> config(){
        return HttpBuilder
                .newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * The response is parsed into MQTTBean from the base user module, not into a hall bean.
     */
    public static Single<MQTTBean> mqtt(){
        return HttpBuilder
                .newInstance()
                .url(PATH_MQTT)
                .build(MQTTBean.class);
    }
}
