/*
 * Read-only extended profiles for an array of users. Each user wraps an extend record holding five
 * boxed body figures and two string arrays, labels and visitCountries. No setters exist at any
 * level.
 */
package com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans;

public class ExtendInfoBean {
    /**
     * An array, not a List, so index it directly; it is null if never filled.
     */
    private UserBean[] users;

    public UserBean[] getUsers() {
        return users;
    }

    public static class UserBean {
        private ExtendBean extend;

        public ExtendBean getExtend() {
            return extend;
        }

        /**
         * Body figures are null when the user has not filled them in.
         */
        public static class ExtendBean {
            /**
             * Boxed Integer getters: unboxing one into an int throws NullPointerException when the
             * figure is null.
             */
            private Integer height;
            private Integer weight;
            private Integer bust;
            private Integer waist;
            private Integer hips;
            /**
             * Both are arrays, which may themselves be null; check before reading the length.
             */
            private String[] labels;
            private String[] visitCountries;

            public Integer getHeight() {
                return height;
            }

            public Integer getWeight() {
                return weight;
            }

            public Integer getBust() {
                return bust;
            }

            public Integer getWaist() {
                return waist;
            }

            public Integer getHips() {
                return hips;
            }

            public String[] getLabels() {
                return labels;
            }

            public String[] getVisitCountries() {
                return visitCountries;
            }
        }
    }
}
