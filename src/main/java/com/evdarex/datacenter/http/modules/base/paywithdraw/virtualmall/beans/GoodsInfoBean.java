/*
 * One item for sale with its id, name, icon string, price and an array of items that each carry
 * only a long id; all values are read-only through getters.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.virtualmall.beans;

public class GoodsInfoBean {
    private long id;
    private String name;
    private String icon;
    /**
     * A double, so decimal amounts may not be stored exactly.
     */
    private double price;
    private ItemBean[] items;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public double getPrice() {
        return price;
    }

    public ItemBean[] getItems() {
        return items;
    }

    public static class ItemBean {
        private long id;

        public long getId() {
            return id;
        }
    }
}
