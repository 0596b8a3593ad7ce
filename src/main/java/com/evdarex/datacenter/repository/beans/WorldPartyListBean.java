/*
 * One page of the party list as a mutable list of ItemBean. Each item carries a party's id, name,
 * cover, source, member count, place, start time, tags, a state for the signed-in user and an
 * unread application count.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.PlaceBean;
import java.util.List;

/**
 * A page of the party list.
 */
public class WorldPartyListBean {
    /**
     * items starts null, not empty, until setItems runs.
     */
    private List<ItemBean> items;

    public List<ItemBean> getItems() {
        return items;
    }

    public void setItems(List<ItemBean> items) {
        this.items = items;
    }

    /**
     * A party of the list; state is what the list shows for the signed-in user.
     */
    public static class ItemBean {
        private long id;
        private String name;
        private String cover;
        /**
         * source is a bare int code whose values this class does not name.
         */
        private int source;
        private int userNum;
        /**
         * place reuses the world hall PlaceBean, so its location fields follow that type.
         */
        private PlaceBean place;
        /**
         * startTime is a bare long; this class sets no unit or time zone for it.
         */
        private long startTime;
        /**
         * tags hold plain strings; nothing here limits their count or content.
         */
        private List<String> tags;
        private int state;
        /**
         * applyUnreadNum is a count separate from userNum; nothing here ties the two together or
         * keeps it non-negative.
         */
        private int applyUnreadNum;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public int getSource() {
            return source;
        }

        public void setSource(int source) {
            this.source = source;
        }

        public int getUserNum() {
            return userNum;
        }

        public void setUserNum(int userNum) {
            this.userNum = userNum;
        }

        public PlaceBean getPlace() {
            return place;
        }

        public void setPlace(PlaceBean place) {
            this.place = place;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getApplyUnreadNum() {
            return applyUnreadNum;
        }

        public void setApplyUnreadNum(int applyUnreadNum) {
            this.applyUnreadNum = applyUnreadNum;
        }
    }
}
