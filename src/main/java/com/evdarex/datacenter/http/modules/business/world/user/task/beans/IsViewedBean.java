package com.evdarex.datacenter.http.modules.business.world.user.task.beans;

/**
 * Field and accessor names differ (isViewed against setViewed), so field-based mapping uses the
 * key isViewed.
 */
public class IsViewedBean {
    private boolean isViewed;

    public boolean isViewed() {
        return isViewed;
    }

    public void setViewed(boolean viewed) {
        isViewed = viewed;
    }
}
