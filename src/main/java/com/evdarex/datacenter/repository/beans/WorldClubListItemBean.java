/*
 * Mutable record of one club in the user's list: its id, name and avatar, each behind a plain
 * getter and setter, with no checks on the values.
 */
package com.evdarex.datacenter.repository.beans;

/**
 * A club of the signed-in user's club list.
 */
public class WorldClubListItemBean {
    private long id;
    private String name;
    private String avatar;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
