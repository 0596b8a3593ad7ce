/*
 * Holds a BoxInfoBean array, the same entry type used by AllBean and MyCreatedBean.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box.beans;

public class OpenableBean {
    private BoxInfoBean[] boxes;

    public BoxInfoBean[] getBoxes() {
        return boxes;
    }
}
