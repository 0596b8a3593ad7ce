/*
 * Event carrying a list of WorldGroupConversation; the constructor keeps the given reference, so
 * getData returns that same list, null included.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.WorldGroupConversation;

import java.util.List;

public class GroupConversationsChangedEvent {
    private final List<WorldGroupConversation> data;

    public GroupConversationsChangedEvent(List<WorldGroupConversation> data) {
        this.data = data;
    }

    public List<WorldGroupConversation> getData() {
        return data;
    }
}
