package com.evdarex.datacenter.http.modules.business.voice.room.manager.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ManagerSearchBean {
    private TUser user;  // null when no user matches

    public TUser getUser() {
        return user;
    }
}
