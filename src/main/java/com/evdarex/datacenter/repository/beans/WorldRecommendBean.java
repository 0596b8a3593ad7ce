/*
 * Wraps a list of recommended moments, each paired with a flag saying whether it belongs to the
 * current user.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean;

import java.util.List;

public class WorldRecommendBean {
    private List<ItemBean> items;

    /**
     * Keeps the passed list reference, so null stays null and later edits to that list show
     * through getItems.
     */
    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    public List<ItemBean> getItems() {
        return items;
    }

    public static class ItemBean {
        private boolean isSelf;
        private DetailBean moment;

        public void setSelf(boolean isSelf) {
            this.isSelf = isSelf;
        }

        public boolean isSelf() {
            return isSelf;
        }

        public DetailBean getMoment() {
            return moment;
        }

        public void setMoment(DetailBean moment) {
            this.moment = moment;
        }
    }
}
