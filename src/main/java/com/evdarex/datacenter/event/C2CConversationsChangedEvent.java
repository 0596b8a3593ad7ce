/*
 * Event carrying a list of WorldC2CConversation; the constructor keeps the given reference, so
 * later changes to that list show through getData.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.repository.beans.WorldC2CConversation;

import java.util.List;

public class C2CConversationsChangedEvent {
    private final List<WorldC2CConversation> data;

    public C2CConversationsChangedEvent(List<WorldC2CConversation> data) {
        this.data = data;
    }

    public List<WorldC2CConversation> getData() {
        return data;
    }
}
