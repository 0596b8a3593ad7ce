/*
 * Holds one page of POI search results together with a flag telling whether paging has ended.
 */
package com.evdarex.sliao.manager.location;

import java.util.List;

public class POISearchBean {
    private List<POISearchItemBean> items;
    /**
     * Set by the search workers to true once the total page count is not above the requested page
     * number.
     */
    private boolean isEmpty;

    public void setItems(List<POISearchItemBean> items) {
        this.items = items;
    }

    public List<POISearchItemBean> getItems() {
        return items;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
