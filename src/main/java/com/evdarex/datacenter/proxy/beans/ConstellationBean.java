/*
 * Holder for the constellation list: each StarBean gives a sign's name, its icon file, and the
 * month and day on which its date range starts and ends; all fields are read-only.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.List;

/**
 * 星座配置, read from the asset datacenter/constellation/constellation.json.
 */
public class ConstellationBean {
    private List<StarBean> stars;

    public List<StarBean> getStars() {
        return stars;
    }

    public static class StarBean {
        private String name;
        /** Icon file name under datacenter/constellation/. */
        private String icon;
        /**
         * Start and end are stored as separate month and day ints; nothing here checks them
         * against calendar bounds.
         */
        private int startMonth;
        private int startDay;
        private int endMonth;
        private int endDay;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getStartMonth() {
            return startMonth;
        }

        public int getStartDay() {
            return startDay;
        }

        public int getEndMonth() {
            return endMonth;
        }

        public int getEndDay() {
            return endDay;
        }
    }
}
