/*
 * Read-only array of applications. Each holds an id, an applicant user, a content text, an int
 * state, a time and an optional nested gift of id and count.
 */
package com.evdarex.datacenter.http.modules.business.world.user.friend.beans;

import com.evdarex.datacenter.db.entity.TUser;

public class ApplyListBean {
    private ApplyBean[] applies;

    public ApplyBean[] getApplies() {
        return applies;
    }

    /**
     * One application; time is a long and state an int code.
     */
    public static class ApplyBean {
        private long id;
        private TUser user;
        private String content;
        private int state;
        private long time;
        private GiftBean gift;

        public long getId() {
            return id;
        }

        public TUser getUser() {
            return user;
        }

        public String getContent() {
            return content;
        }

        public int getState() {
            return state;
        }

        public long getTime() {
            return time;
        }

        public GiftBean getGift() {
            return gift;
        }

        /**
         * Gift attached to an application: a long id and an int num.
         */
        public static class GiftBean {
            private long id;
            private int num;

            public long getId() {
                return id;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
