/*
 * Builds the four requests for the hall daily activity: register info, register award, gift sale
 * info and gift sale. Each static method starts a new HttpBuilder, sets a fixed path and, for gift
 * sale only, params, then returns an RxJava Single. The two info calls map the response straight
 * to their bean with build, while the award and sale calls use buildOptional and yield the bean
 * wrapped in Optional. The class keeps no state beyond its path constants.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterAwardBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.RegisterInfoBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_REGISTER_INFO = "/api/hall/daily_activity/register/info";
    private static final String PATH_REGISTER_AWARD = "/api/hall/daily_activity/register/award";
    private static final String PATH_GIFT_SALE_INFO = "/api/hall/daily_activity/gift_sale/info";
    private static final String PATH_GIFT_SALE = "/api/hall/daily_activity/gift_sale";
    public static Single<RegisterInfoBean> registerInfo(){
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_INFO)
                .build(RegisterInfoBean.class);
    }

    /**
     * Unlike registerInfo, this goes through buildOptional, so subscribers receive an Optional
     * around RegisterAwardBean rather than the bean itself.
     */
    public static Single<Optional<RegisterAwardBean>> registerAward(){
        return HttpBuilder.newInstance()
                .url(PATH_REGISTER_AWARD)
                .buildOptional(RegisterAwardBean.class);
    }

    public static Single<GiftSaleInfoBean> giftSaleInfo(){
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SALE_INFO)
                .build(GiftSaleInfoBean.class);
    }

    public static Single<Optional<GiftSaleBean>> giftSale(List<GiftSaleParamBean> gifts){
        Map<String,Object> params=new HashMap<>();
        // Gson serializes the whole list into one JSON array string sent under the single key
        // gifts; a list of two items becomes one text value holding both, not two separate fields.
        params.put("gifts",new Gson().toJson(gifts));
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SALE)
                .params(params)
                .buildOptional(GiftSaleBean.class);
    }
}
