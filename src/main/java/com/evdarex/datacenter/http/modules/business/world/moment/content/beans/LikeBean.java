/*
 * Like state of a piece of content: a count, a long income and a flag, each with a setter and a
 * getter.
 */
package com.evdarex.datacenter.http.modules.business.world.moment.content.beans;

public class LikeBean {
    private int num;
    private long income;
    private boolean isLike;

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public void setIncome(long income) {
        this.income = income;
    }

    public long getIncome() {
        return income;
    }

    /**
     * setLike and isLike expose the field isLike as a boolean property named like.
     */
    public void setLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean isLike() {
        return isLike;
    }
}
