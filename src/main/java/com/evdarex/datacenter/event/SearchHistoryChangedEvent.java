/*
 * Event holding a SearchHistories object in a final field set at construction.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.proxy.beans.SearchHistories;

public class SearchHistoryChangedEvent {
    private final SearchHistories data;

    public SearchHistoryChangedEvent(SearchHistories data) {
        this.data = data;
    }
}
