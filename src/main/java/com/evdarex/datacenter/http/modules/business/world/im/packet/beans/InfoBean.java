/*
 * Mutable view of a packet: a sender TUser, a description, a timeout flag, an int count, an
 * ItemBean and a MyBean, each with a setter and a getter. MyBean declares no fields, so whether my
 * is null is the only thing it conveys.
 */
package com.evdarex.datacenter.http.modules.business.world.im.packet.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class InfoBean {
    private TUser sender;
    private String desc;
    private boolean isTimeout;
    private int num;
    /**
     * ItemBean from this package, whose num is a long while this class's num is an int.
     */
    private ItemBean item;
    private MyBean my;  // null until the user has opened the packet

    public void setSender(TUser sender) {
        this.sender = sender;
    }

    public TUser getSender() {
        return sender;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * The parameter is named isTimeout, but JavaBeans pairs this setter with isTimeout() as a
     * property called timeout.
     */
    public void setTimeout(boolean isTimeout) {
        this.isTimeout = isTimeout;
    }

    public boolean isTimeout() {
        return isTimeout;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setItem(ItemBean item) {
        this.item = item;
    }

    public ItemBean getItem() {
        return item;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public MyBean getMy() {
        return my;
    }

    public static class MyBean {
    }
}
