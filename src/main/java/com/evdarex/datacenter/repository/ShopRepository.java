/*
 * Builds shop listings, payment channels and payment addresses from the virtual-mall and pay APIs.
 * Gift listings first load the world config through WorldRepository, then fetch the goods of one
 * shop id and keep only goods whose first item matches a gift in that config. Recharge and VIP
 * listings copy the goods fields directly. A payment address comes from two chained calls,
 * submitting an order and then paying it, with the returned path joined to the configured API
 * server. The class is a lazily created singleton with no event subscriptions.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.Api;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsBean;
import com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.PayChannelBean;
import com.evdarex.datacenter.repository.beans.PayShopItemBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopRepository extends BaseRepository
{
    /**
     * Marks int parameters that should hold one of the SHOP_ID constants; with SOURCE retention it
     * has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface ShopId
    {
    }

    private static final int SHOP_ID_GIFT = 1;
    private static final int SHOP_ID_RECHARGE = 2;
    private static final int SHOP_ID_VIP = 3;
    private static final int SHOP_ID_PARTY = 16;

    private static volatile ShopRepository sInstance;

    private ShopRepository()
    {
        super();
    }

    /**
     * The instance is created on the first call using double-checked locking on the volatile
     * sInstance, so concurrent first calls still share one repository.
     */
    public static ShopRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (ShopRepository.class)
            {
                if (sInstance == null)
                    sInstance = new ShopRepository();
            }
        }
        return sInstance;
    }

    /**
     * 获取商品列表
     */
    public Single<List<GiftShopItemBean>> getGiftShopItems()
    {
        // The config is loaded before the goods request because resolveGiftShopItems matches each
        // good to a gift from it.
        return WorldRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap(config ->
                {
                    return Api.getGoods(Collections.singletonList(SHOP_ID_GIFT))
                            .map(goodsBean -> resolveGiftShopItems(goodsBean, config));
                });
    }

    /**
     * 获取派对礼物商品列表
     */
    public Single<List<GiftShopItemBean>> getPartyShopItems()
    {
        return WorldRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap(config ->
                {
                    return Api.getGoods(Collections.singletonList(SHOP_ID_PARTY))
                            .map(goodsBean ->
                            {
                                List<GiftShopItemBean> list = new ArrayList<>();
                                for (GoodsInfoBean g : goodsBean.getGoods())
                                {
                                    // Only the first item of each good is looked up, so each good
                                    // must carry at least one item.
                                    com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(g.getItems()[0].getId());
                                    // A good with no matching gift is reported through
                                    // CommonUtil.debugThrow and is not added to the list.
                                    if (gift == null)
                                        CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
                                    else
                                    {
                                        GiftShopItemBean bean = new GiftShopItemBean();
                                        bean.setGift(gift);
                                        // 按金币与人民币 13:1 换算，并取整到百位
                                        bean.setPrice((int) (g.getPrice() / 13.0 / 100.0) * 100);
                                        list.add(bean);
                                    }
                                }
                                return list;
                            });
                });
    }

    /**
     * 获取充值商品列表
     */
    public Single<List<PayShopItemBean>> getRechargeShopItems()
    {
        return getPayShopItems(SHOP_ID_RECHARGE);
    }

    /**
     * 获取VIP商品列表
     */
    public Single<List<PayShopItemBean>> getVIPShopItems()
    {
        return getPayShopItems(SHOP_ID_VIP);
    }

    /**
     * 获取支付途径
     */
    public Single<List<PayChannelBean>> getPayChannels()
    {
        return com.evdarex.datacenter.http.modules.base.paywithdraw.pay.Api.getChannels()
                .map(response ->
                {
                    List<PayChannelBean> channels = new ArrayList<>();
                    for (ChannelsBean.ChannelBean channel : response.getChannels())
                    {
                        // Only the two recognized channel-type strings produce an entry, typed 1
                        // or 2. Any other channel the server lists is left out, and the input
                        // order is kept.
                        switch (channel.getChannelType())
                        {
                            case "alipay":
                                PayChannelBean kkAliPayChannel = new PayChannelBean();
                                kkAliPayChannel.setId(channel.getId());
                                kkAliPayChannel.setType(1);
                                channels.add(kkAliPayChannel);
                                break;
                            case "weChatpay":
                                PayChannelBean kkWxPayChannel = new PayChannelBean();
                                kkWxPayChannel.setId(channel.getId());
                                kkWxPayChannel.setType(2);
                                channels.add(kkWxPayChannel);
                                break;
                        }
                    }
                    return channels;
                });
    }

    /**
     * 请求充值网址
     */
    public Single<String> requestPayAddress(long goodsId, int channelId)
    {
        // The order is submitted first because payOrder needs the order id from its response. If
        // either call fails, the returned Single fails.
        return Api.submitOrder(goodsId, 1)
                .flatMap(response -> Api.payOrder(response.getId(), channelId, null)
                        .map(subResponse ->
                        {
                            String url = subResponse.getPayInfo().getData();
                            // The payment data is combined with the API server address from
                            // ServerConfigProxy, which is read when the response arrives.
                            url = CommonUtil.buildUrl(ServerConfigProxy.getInstance().getData().getData().getApiServer(), url);
                            return url;
                        }));
    }

    private Single<List<PayShopItemBean>> getPayShopItems(@ShopId int shopId)
    {
        // Shared by the recharge and VIP listings. Each good's id, name, icon and price are copied
        // as returned, with no gift-config lookup and no price conversion.
        return Api.getGoods(Collections.singletonList(shopId))
                .map(goodsBean ->
                {
                    List<PayShopItemBean> list = new ArrayList<>();
                    for (GoodsInfoBean g : goodsBean.getGoods())
                    {
                        PayShopItemBean item = new PayShopItemBean();
                        item.setId(g.getId());
                        item.setName(g.getName());
                        item.setIcon(g.getIcon());
                        item.setPrice(g.getPrice());
                        list.add(item);
                    }
                    return list;
                });
    }

    private List<GiftShopItemBean> resolveGiftShopItems(GoodsBean goodsBean, ConfigBean config)
    {
        List<GiftShopItemBean> list = new ArrayList<>();
        for (GoodsInfoBean g : goodsBean.getGoods())
        {
            // This is the same lookup as in the party listing, but the gift-shop price is kept as
            // the server gave it instead of being converted.
            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(g.getItems()[0].getId());
            if (gift == null)
                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_gift_config_failed));
            else
            {
                GiftShopItemBean bean = new GiftShopItemBean();
                bean.setGift(gift);
                bean.setPrice(g.getPrice());
                list.add(bean);
            }
        }
        return list;
    }
}
