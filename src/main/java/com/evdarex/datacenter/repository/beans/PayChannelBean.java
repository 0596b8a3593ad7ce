package com.evdarex.datacenter.repository.beans;

/**
 * A pay channel offered for recharge: type 1 Alipay, 2 WeChat Pay.
 */
public class PayChannelBean {
    private int id;
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
