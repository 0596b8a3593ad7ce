/*
 * Holds an array of GroupBean, a subclass of SearchBean.GroupBean that adds no members of its own.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class LatestGroupBean {
    private GroupBean[] groups;

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean extends SearchBean.GroupBean {
    }
}
