/*
 * Subclass of IMUserTaskCompleteNotify that adds a nested LocalData holder with a single viewed
 * flag, false by default.
 */
package com.evdarex.datacenter.notify.im;

public class IMUserTaskCompleteV2Notify extends IMUserTaskCompleteNotify {
    public static class LocalData {
        private boolean isViewed;

        public void setViewed(boolean viewed) {
            isViewed = viewed;
        }

        public boolean isViewed() {
            return isViewed;
        }
    }
}
