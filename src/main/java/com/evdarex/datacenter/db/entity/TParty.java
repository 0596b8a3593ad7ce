/*
 * Plain row of a party's id, name and portrait, built with the no-arg constructor and filled
 * through setters.
 */
package com.evdarex.datacenter.db.entity;

/**
 * Table party: the name and picture of a party.
 */
public class TParty {
    private long id;
    private String name;
    /**
     * A string that stays null until setPortrait is called.
     */
    private String portrait;

    public TParty() {
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getPortrait() {
        return portrait;
    }
}
