/*
 * Holds the top user of two rankings, most active and most popular, each as a UserInfo that stays
 * null until set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.user.common.beans.UserInfo;

public class WorldRankTopBean {
    private UserInfo active;//最活跃
    private UserInfo popular;//最受欢迎

    public UserInfo getActive() {
        return active;
    }

    public void setActive(UserInfo active) {
        this.active = active;
    }

    public UserInfo getPopular() {
        return popular;
    }

    public void setPopular(UserInfo popular) {
        this.popular = popular;
    }
}
