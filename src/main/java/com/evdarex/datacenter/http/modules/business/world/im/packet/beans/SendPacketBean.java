/*
 * Request values for sending a packet, set one by one by the caller: a target kind, a target id,
 * an amount, a count and a description.
 */
package com.evdarex.datacenter.http.modules.business.world.im.packet.beans;

public class SendPacketBean {
    private int target;
    /**
     * Boxed Long, so it stays null when unset, while the int fields default to 0.
     */
    private Long targetId;
    private int amount;
    private int num;
    private String desc;

    public void setTarget(int target) {
        this.target = target;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
