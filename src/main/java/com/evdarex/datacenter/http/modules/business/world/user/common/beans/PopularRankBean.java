/*
 * Read-only rank list with the same shape as ActiveRankBean: UserInfo rows of user and long count.
 */
package com.evdarex.datacenter.http.modules.business.world.user.common.beans;

import java.util.List;

public class PopularRankBean {
    private List<UserInfo> users;

    public List<UserInfo> getUsers() {
        return users;
    }
}
