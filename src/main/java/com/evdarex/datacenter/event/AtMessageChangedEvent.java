/*
 * Immutable event pairing an id with an at-message id, both strings fixed at construction and read
 * back through getters.
 */
package com.evdarex.datacenter.event;

public class AtMessageChangedEvent {
    private final String id;
    private final String atMessageId;

    public AtMessageChangedEvent(String id, String atMessageId) {
        this.id = id;
        this.atMessageId = atMessageId;
    }

    public String getId() {
        return id;
    }

    public String getAtMessageId() {
        return atMessageId;
    }
}
