/*
 * Exposes the gift endpoints as static calls. Each call fills a parameter map, sends it through
 * HttpBuilder to a fixed path and returns a Single of the parsed bean. giftShop, giftBag and
 * giftStat emit the bean as parsed. giftLogs, giftLotteryLogs and giftRecvMaxValue also pass the
 * users named in the response to UserInfoProxy.addOrUpdateList, and emit the bean only after that
 * step completes. The paged calls take an optional lastId and a pageSize.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.gift;

import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftBagBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftLotteryLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftRecvMaxValueBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.voice.room.gift.beans.GiftStatBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api
{
    private static final String PATH_GIFT_BAG = "/api/voiceroom/gift/bag";//礼物包裹
    private static final String PATH_GIFT_SHOP = "/api/voiceroom/gift/shop";
    private static final String PATH_GIFT_LOGS = "/api/voiceroom/gift/logs";//礼物列表
    private static final String PATH_GIFT_STAT = "/api/voiceroom/gift/stat";

    private static final String PATH_GIFT_LOTTERY_LOGS = "/api/voiceroom/gift/lottery/logs";//幸运礼物记录
    private static final String PATH_GIFT_RECV_MAX_VALUE = "/api/voiceroom/gift/recv_max_value";

    /**
     * Values to pass as timeType to giftLotteryLogs.
     */
    public static final int TIME_TYPE_TODAY = 0;
    public static final int TIME_TYPE_YESTERDAY = 1;

    /**
     * Source retention drops this marker from class files, and it declares no allowed values.
     * Nothing at compile or run time stops a timeType other than the two constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TimeType {
    }

    /**
     * Sends the same five parameters as giftBag, but to the shop path. receiverIds goes in under
     * the key userIds as the List itself, and allMic is sent alongside it as given.
     */
    public static Single<GiftShopBean> giftShop(long roomId, long giftId, int num, List<Long> receiverIds, boolean allMic)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("userIds", receiverIds);
        params.put("allMic", allMic);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_SHOP)
                .params(params)
                .build(GiftShopBean.class);
    }

    /**
     * Mirrors giftShop field for field. It differs only in its path and its result type.
     */
    public static Single<GiftBagBean> giftBag(long roomId, long giftId, int num, List<Long> receiverIds, boolean allMic)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        params.put("num", num);
        params.put("userIds", receiverIds);
        params.put("allMic", allMic);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_BAG)
                .params(params)
                .build(GiftBagBean.class);
    }

    public static Single<GiftLogsBean> giftLogs(long roomId, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // Omitted when null instead of being sent as a null value.
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_LOGS)
                .params(params)
                .build(GiftLogsBean.class)
                .flatMap(bean -> {
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // Both the sender and the receiver of every log are collected, keyed by id. A
                    // user who appears on both sides, or in several logs, is therefore sent once.
                    // For example, A sending to B and then B sending to A gives a two-user list.
                    Map<Long, TUser> users = new HashMap<>();
                    for (GiftLogsBean.LogBean log : bean.getLogs())
                    {
                        TUser senderInfo = log.getSenderInfo();
                        users.put(senderInfo.getUserId(), senderInfo);
                        TUser receiverInfo = log.getReceiverInfo();
                        users.put(receiverInfo.getUserId(), receiverInfo);
                    }
                    // The bean is emitted only after addOrUpdateList succeeds. The proxy's own
                    // result is dropped, and a failure there fails the returned Single.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(r -> bean);
                });
    }

    public static Single<GiftStatBean> giftStat(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_STAT)
                .params(params)
                .build(GiftStatBean.class);
    }

    public static Single<GiftLotteryLogsBean> giftLotteryLogs(long roomId, int level, @TimeType int timeType, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("level", level);
        params.put("timeType", timeType);
        if (lastId != null)
        {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_LOTTERY_LOGS)
                .params(params)
                .build(GiftLotteryLogsBean.class)
                .flatMap(bean -> {
                    // Empty pages skip the user step and emit the bean straight away.
                    if (bean.getLogs().length == 0)
                    {
                        return Single.just(bean);
                    }
                    // Only the one user per lottery log is collected here, deduplicated by id as
                    // in giftLogs.
                    Map<Long, TUser> users = new HashMap<>();
                    for (GiftLotteryLogsBean.LogBean log : bean.getLogs())
                    {
                        TUser userInfo = log.getUserInfo();
                        users.put(userInfo.getUserId(), userInfo);
                    }
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(new ArrayList<>(users.values()))
                            .map(r -> bean);
                });
    }

    public static Single<GiftRecvMaxValueBean> giftRecvMaxValue(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_GIFT_RECV_MAX_VALUE)
                .params(params)
                .build(GiftRecvMaxValueBean.class)
                .flatMap(bean -> {
                    // Unlike the log calls, there is no empty check here. The single sender in the
                    // response is always passed as a one-element list before the bean is emitted.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(bean.getSender()))
                            .map(r -> bean);
                });
    }
}
