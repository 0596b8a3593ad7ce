/*
 * Pairs a user id with a master uid. The primitive userId defaults to 0, while the boxed masterUid
 * may be null to mean none is set.
 */
package com.evdarex.datacenter.db.entity;

public class TMaster {
    private long userId;
    private Long masterUid;

    public TMaster(long userId, Long masterUid) {
        this.userId = userId;
        this.masterUid = masterUid;
    }

    public TMaster() {
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setMasterUid(Long masterUid) {
        this.masterUid = masterUid;
    }

    public Long getMasterUid() {
        return masterUid;
    }
}
