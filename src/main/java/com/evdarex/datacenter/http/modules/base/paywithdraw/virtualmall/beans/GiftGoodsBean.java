package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class GiftGoodsBean {
    private GiftBean[] gifts;

    public GiftBean[] getGifts() {
        return gifts;
    }

    public static class GiftBean {
        private GoodsInfoBean goods;  // null when the shop sells nothing for the gift

        public GoodsInfoBean getGoods() {
            return goods;
        }
    }
}
