/*
 * Keeps an ordered list of search entries, each holding a text and a long time, with new entries
 * placed first. The copy constructor builds a new list holding a fresh SearchHistory for every
 * entry, so edits to the copy leave the source unchanged.
 */
package com.evdarex.datacenter.proxy.beans;

import java.util.ArrayList;
import java.util.List;

public class SearchHistories {
    private List<SearchHistory> histories = new ArrayList<>();

    public SearchHistories(){}

    public SearchHistories(SearchHistories histories){
        for (SearchHistory history : histories.histories) {
            this.histories.add(new SearchHistory(history));
        }
    }

    /**
     * Keeps the caller's own list, not a copy.
     */
    public void setHistories(List<SearchHistory> histories){
        this.histories = histories;
    }

    public void unshiftHistory(SearchHistory value){
        // Inserting at index 0 keeps the newest entry first. There is no length cap and no
        // duplicate check, so the same text searched twice gives two entries.
        histories.add(0, value);
    }

    public List<SearchHistory> getHistories() {
        return histories;
    }

    public static class SearchHistory{
        private String content;
        private long time;

        public SearchHistory(){}

        public SearchHistory(SearchHistory history){
            content = history.content;
            time = history.time;
        }

        public void setContent(String value){
            this.content = value;
        }

        public String getContent(){
            return content;
        }

        public void setTime(long value) {
            this.time = value;
        }

        public long getTime(){
            return time;
        }
    }
}
