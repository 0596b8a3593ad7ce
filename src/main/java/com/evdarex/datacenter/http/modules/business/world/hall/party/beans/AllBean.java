/*
 * Lists parties as PartyBean entries. Each entry carries ids, a name, a cover, a source code, a
 * user count, a PlaceBean location, a start time, tags and two int status codes. Every field is
 * read-only, so an unset list reads as null rather than empty.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import java.util.List;

public class AllBean {
    private List<PartyBean> parties;

    public List<PartyBean> getParties() {
        return parties;
    }

    public static class PartyBean {
        private long id;
        private long userId;
        private String name;
        private String cover;
        private int source;
        private int userNum;
        /**
         * Uses the PlaceBean type of this package, the same location type DetailBean holds.
         */
        private PlaceBean place;
        private long startTime;
        private List<String> tags;
        /**
         * state and applyState are separate int codes, and neither is derived from the other here.
         */
        private int state;
        private int applyState;

        public long getId() {
            return id;
        }

        public long getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public int getSource() {
            return source;
        }

        public int getUserNum() {
            return userNum;
        }

        public PlaceBean getPlace() {
            return place;
        }

        public long getStartTime() {
            return startTime;
        }

        public List<String> getTags() {
            return tags;
        }

        public int getState() {
            return state;
        }

        public int getApplyState() {
            return applyState;
        }
    }
}
