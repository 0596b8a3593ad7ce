package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

/**
 * finish and total are int counts, and reward is a long, so it can hold sums past the int range.
 */
public class StatBean {
    private int finish;
    private int total;
    private long reward;

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getFinish() {
        return finish;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }

    public void setReward(long reward) {
        this.reward = reward;
    }

    public long getReward() {
        return reward;
    }
}
