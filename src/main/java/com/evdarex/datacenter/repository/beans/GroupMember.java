/*
 * Plain mutable holder for a mentionable member: the user's numeric id, display name and url, each
 * with a getter and setter and no checks on the values.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A group member that can be picked for an @ mention.
 */
public class GroupMember {
    private long userId;
    private String userName;
    private String url;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
