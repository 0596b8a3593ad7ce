/*
 * Request factories for the virtual shop: list goods, submit and pay orders, page through orders,
 * redeem a card and fetch gift goods. Each method fills a new parameter map and passes it with its
 * path to a new HttpBuilder, which returns a Single of the response bean. Only exchange uses
 * buildOptional, so its result is wrapped in Optional, matching ExchangeBean, which has no fields.
 * No state is shared between calls.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall;

import android.text.TextUtils;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.ExchangeBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GiftGoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.PayOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.QueryOrderBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.SubmitOrderBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {

    private static final String PATH_GOODS = "/api/trans/shop/goods";
    private static final String PATH_SUBMIT_ORDER = "/api/trans/shop/submitOrder";
    private static final String PATH_PAY_ORDER = "/api/trans/shop/payOrder";
    private static final String PATH_QUERY_ORDER = "/api/trans/shop/queryOrder";
    private static final String PATH_EXCHANGE = "/api/trans/shop/exchange";
    private static final String PATH_GIFT_GOODS = "/api/trans/shop/giftGoods";

    /**
     * shopIds goes into the map as given, with no check for null or an empty list.
     */
    public static Single<GoodsBean> getGoods(List<Integer> shopIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopIds", shopIds);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS)
                .params(params)
                .build(GoodsBean.class);
    }

    public static Single<SubmitOrderBean> submitOrder(long goodsId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("goodsId", goodsId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_ORDER)
                .params(params)
                .build(SubmitOrderBean.class);
    }

    /**
     * orderId and channelId are boxed and put without a null check, so a null is stored under its
     * key (HashMap allows null values); only remark is dropped when null or empty.
     */
    public static Single<PayOrderBean> payOrder(Long orderId, Integer channelId, String remark) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("channelId", channelId);
        if (!TextUtils.isEmpty(remark)) {
            params.put("remark", remark);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PAY_ORDER)
                .params(params)
                .build(PayOrderBean.class);
    }

    /**
     * Unlike the recharge queryOrder, num is an Integer here and is put even when null; only
     * lastId is skipped when null.
     */
    public static Single<QueryOrderBean> queryOrder(List<Integer> shopIds, Long lastId, Integer num) {
        Map<String, Object> params = new HashMap<>();
        params.put("shopIds", shopIds);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_QUERY_ORDER)
                .params(params)
                .build(QueryOrderBean.class);
    }

    /**
     * The card string is sent unchecked, and the reply is read through buildOptional rather than
     * build.
     */
    public static Single<Optional<ExchangeBean>> exchange(String card) {
        Map<String, Object> params = new HashMap<>();
        params.put("card", card);
        return HttpBuilder.newInstance()
                .url(PATH_EXCHANGE)
                .params(params)
                .buildOptional(ExchangeBean.class);
    }

    /**
     * giftIds is stored as the whole list under one key, with no check for null or empty.
     */
    public static Single<GiftGoodsBean> giftGoods(List<Long> giftIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("giftIds", giftIds);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_GOODS)
                .params(params)
                .build(GiftGoodsBean.class);
    }
}
