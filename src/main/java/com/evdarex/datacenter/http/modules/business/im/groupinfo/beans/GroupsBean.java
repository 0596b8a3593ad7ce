/*
 * Holds two arrays of group ids, own and other, each null until set.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo.beans;

public class GroupsBean {
    private long[] ownGroups;
    private long[] otherGroups;

    public long[] getOwnGroups() {
        return ownGroups;
    }

    public long[] getOtherGroups() {
        return otherGroups;
    }
}
