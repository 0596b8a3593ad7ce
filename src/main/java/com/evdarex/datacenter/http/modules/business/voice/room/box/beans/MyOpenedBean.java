/*
 * Wraps each BoxInfoBean in a BoxBean entry, unlike AllBean's flat array, so reading a box takes
 * getBoxes and then getBox.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class MyOpenedBean {
    private BoxBean[] boxes;

    public BoxBean[] getBoxes() {
        return boxes;
    }

    public static class BoxBean {
        private BoxInfoBean box;

        public BoxInfoBean getBox() {
            return box;
        }
    }
}
