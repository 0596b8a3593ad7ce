/*
 * Mutable record of one shop item: id, name, icon and price, each with a plain getter and setter.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A goods item of the recharge or VIP shop.
 */
public class PayShopItemBean {
    private long id;
    private String name;
    private String icon;
    /**
     * The price is stored as a double with no currency or scale attached; the unit comes from
     * whoever sets it.
     */
    private double price;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
