/*
 * Wraps an array of GoodsInfoBean, returned as stored, possibly null.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class GoodsBean {
    private GoodsInfoBean[] goods;

    public GoodsInfoBean[] getGoods() {
        return goods;
    }
}
