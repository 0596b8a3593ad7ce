/*
 * Exposes the live-streaming endpoints as static methods: configuration, MQTT token refresh, room
 * lists and details, viewers, gift sending, user details, reward lists, anchor search, follow and
 * fan lists, and an anchor check. Each method fills a new HashMap with its arguments, points a
 * fresh HttpBuilder at one fixed path and returns a Single of the response bean. Only the two gift
 * calls use buildOptional and so yield an Optional; every other call uses build. The room lists
 * page by pageNo and pageSize, while focuses and fans page by the lastId of the previous page.
 */
package com.evdarex.datacenter.http.modules.business.live.common;

import android.text.TextUtils;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.live.common.beans.BagRewardBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.FansBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.GoodsRewardBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.IsAnchorBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.RefreshMqttTokenBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.RewardsBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.SearchAnchorBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.TotalRewardsBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.UserDetailBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.WatchersBean;
import com.evdarex.datacenter.http.modules.business.live.common.beans.config.ConfigBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播相关
 */
public final class Api {

    /**
     * 获取直播配置
     */
    private static final String PATH_CONFIG = "/api/live/config";
    /**
     * 刷新Mqtt令牌
     */
    private static final String PATH_REFRESH_MQTT_TOKEN = "/api/live/refreshMqttToken";
    /**
     * 直播间列表
     */
    private static final String PATH_LIST = "/api/live/list";
    /**
     * 直播间详情
     */
    private static final String PATH_DETAIL = "/api/live/detail";
    /**
     * 直播间观看用户列表
     */
    private static final String PATH_WATCHERS = "/api/live/watchers";
    /**
     * 背包礼物赠送
     */
    private static final String PATH_BAG_REWARD = "/api/live/bagReward";
    /**
     * 商品礼物赠送
     */
    private static final String PATH_GOODS_REWARD = "/api/live/goodsReward";
    /**
     * 直播间用户信息
     */
    private static final String PATH_USER_DETAIL = "/api/live/userDetail";
    /**
     * 累计打赏列表
     */
    private static final String PATH_TOTAL_REWARDS = "/api/live/totalRewards";
    /**
     * 打赏记录
     */
    private static final String PATH_REWARDS = "/api/live/rewards";
    /**
     * 搜索主播
     */
    private static final String PATH_SEARCH_ANCHOR = "/api/live/searchAnchor";
    /**
     * 关注列表
     */
    private static final String PATH_FOCUSES = "/api/live/focuses";
    /**
     * 粉丝列表
     */
    private static final String PATH_FANS = "/api/live/fans";
    /**
     * 是否是主播
     */
    private static final String PATH_IS_ANCHOR = "/api/live/isAnchor";


    /**
     * 获取直播配置
     */
    public static Single<ConfigBean> config() {
        // Sends no parameters; the whole request is the path.
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * 刷新Mqtt令牌
     *
     * @param roomId   房间id
     * @param clientId 客户端id
     * @param topic    房间mqtt主题
     */
    public static Single<RefreshMqttTokenBean> refreshMqttToken(String roomId, String clientId, String topic) {
        // All three values go into the map even when null or empty, since there is no empty check
        // here, unlike detail's guestId.
        Map<String, Object> param = new HashMap<>();
        param.put("roomId", roomId);
        param.put("clientId", clientId);
        param.put("topic", topic);
        return HttpBuilder.newInstance()
                .url(PATH_REFRESH_MQTT_TOKEN)
                .params(param)
                .build(RefreshMqttTokenBean.class);
    }

    /**
     * 直播间列表
     */
    public static Single<ListBean> list(int pageNo, int pageSize) {
        // pageNo and pageSize are sent as given; the method does not check that either is
        // positive.
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(param)
                .build(ListBean.class);
    }

    /**
     * 直播间详情
     *
     * @param roomId 房间id
     */
    public static Single<DetailBean> detail(String roomId, String guestId) {
        Map<String, Object> param = new HashMap<>();
        param.put("roomId", roomId);
        // guestId is optional: null or "" leaves the key out, so detail("r1", null) sends only
        // roomId=r1, while roomId is always sent.
        if (!TextUtils.isEmpty(guestId)) {
            param.put("guestId", guestId);
        }
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(param)
                .build(DetailBean.class);
    }

    /**
     * 直播间观看用户列表
     *
     * @param roomId   房间id
     * @param pageNo   页码
     * @param pageSize 页大小
     */
    public static Single<WatchersBean> watchers(String roomId, int pageNo, int pageSize) {
        // Same pageNo/pageSize paging as list, scoped to one room by roomId.
        Map<String, Object> param = new HashMap<>();
        param.put("roomId", roomId);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_WATCHERS)
                .params(param)
                .build(WatchersBean.class);
    }

    /**
     * 背包礼物赠送
     *
     * @param roomId     房间id
     * @param giftId     背包礼物id
     * @param num        礼物数量
     * @param isComboHit false-普通赠送，true-连击赠送
     */
    public static Single<Optional<BagRewardBean>> bagReward(String roomId, long giftId, int num, boolean isComboHit) {
        // giftId and num are sent with no range check, so a num of 0 or less is not caught here;
        // isComboHit goes in as a boolean that picks normal or combo sending, as the javadoc says.
        Map<String, Object> param = new HashMap<>();
        param.put("roomId", roomId);
        param.put("giftId", giftId);
        param.put("num", num);
        param.put("isComboHit", isComboHit);
        // buildOptional, as in goodsReward; these two are the only calls in this class whose
        // Single carries an Optional.
        return HttpBuilder.newInstance()
                .url(PATH_BAG_REWARD)
                .params(param)
                .buildOptional(BagRewardBean.class);
    }

    /**
     * 商品礼物赠送
     *
     * @param roomId     房间id
     * @param goodsId    商品id
     * @param num        礼物数量
     * @param isComboHit false-普通赠送，true-连击赠送
     */
    public static Single<Optional<GoodsRewardBean>> goodsReward(String roomId, long goodsId, int num, boolean isComboHit) {
        // Same fields as bagReward except that the item key is goodsId rather than giftId; the two
        // maps differ only in that key, and the two calls differ otherwise only in their path.
        Map<String, Object> param = new HashMap<>();
        param.put("roomId", roomId);
        param.put("goodsId", goodsId);
        param.put("num", num);
        param.put("isComboHit", isComboHit);
        return HttpBuilder.newInstance()
                .url(PATH_GOODS_REWARD)
                .params(param)
                .buildOptional(GoodsRewardBean.class);
    }

    /**
     * 直播间用户信息
     *
     * @param userId 用户id
     */
    public static Single<UserDetailBean> userDetail(long userId) {
        // userId is a primitive long, so there is no null case; an id of 0 is still sent.
        Map<String, Object> param = new HashMap<>();
        param.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_USER_DETAIL)
                .params(param)
                .build(UserDetailBean.class);
    }

    /**
     * 累计打赏列表
     *
     * @param pageNo   页码
     * @param pageSize 页大小
     * @param roomId   房间id
     */
    public static Single<TotalRewardsBean> totalRewards(int pageNo, int pageSize, String roomId) {
        // The argument order here is pageNo, pageSize, roomId, while watchers and rewards take
        // roomId first; for example, totalRewards(1, 20, "r1") asks for page 1 with 20 entries in
        // room r1.
        Map<String, Object> param = new HashMap<>();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        param.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TOTAL_REWARDS)
                .params(param)
                .build(TotalRewardsBean.class);
    }

    /**
     * 打赏记录
     *
     * @param roomId   房间id
     * @param pageNo   页码
     * @param pageSize 页大小
     */
    public static Single<RewardsBean> rewards(String roomId, int pageNo, int pageSize) {
        Map<String, Object> param = new HashMap<>();
        param.put("roomId", roomId);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_REWARDS)
                .params(param)
                .build(RewardsBean.class);
    }

    /**
     * 搜索主播
     *
     * @param nickname 主播昵称
     * @param pageNo   页码
     * @param pageSize 页大小
     */
    public static Single<SearchAnchorBean> searchAnchor(String nickname, int pageNo, int pageSize) {
        // nickname is put in even when null or empty; the method does not skip it the way detail
        // skips guestId.
        Map<String, Object> param = new HashMap<>();
        param.put("nickname", nickname);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_ANCHOR)
                .params(param)
                .build(SearchAnchorBean.class);
    }

    /**
     * 关注列表
     *
     * @param lastId   上次最后一个id
     * @param pageSize 页大小
     */
    public static Single<FocusesBean> focuses(Long lastId, int pageSize) {
        Map<String, Object> param = new HashMap<>();
        // Cursor paging: pass null for the first page so lastId is left out, then pass the last id
        // of the previous page, as in focuses(null, 20) followed by focuses(lastIdFromPage, 20);
        // pageSize is always sent.
        if(null!=lastId){
            param.put("lastId", lastId);
        }
        param.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_FOCUSES)
                .params(param)
                .build(FocusesBean.class);
    }

    /**
     * 粉丝列表
     *
     * @param lastId   上次最后一个id
     * @param pageSize 页大小
     */
    public static Single<FansBean> fans(Long lastId, int pageSize) {
        Map<String, Object> param = new HashMap<>();
        // Same cursor rule as focuses: a null lastId omits the key, and pageSize is always sent.
        if(null!=lastId){
            param.put("lastId", lastId);
        }
        param.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_FANS)
                .params(param)
                .build(FansBean.class);
    }

    /**
     * 是否是主播
     */
    public static Single<IsAnchorBean> isAnchor() {
        // Takes no arguments and sets no params, like config.
        return HttpBuilder.newInstance()
                .url(PATH_IS_ANCHOR)
                .build(IsAnchorBean.class);
    }
}
