/*
 * Keeps a capped, persisted list of search entries in memory, loaded once from MMKV when the
 * singleton is built. addHistory and clearHistories change mData, write it back as JSON with
 * save(), and post a SearchHistoryChangedEvent. They do all of this while holding mDataLock, so
 * getHistories never sees a list mid-trim.
 */
package com.evdarex.datacenter.proxy;

import com.google.gson.Gson;
import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.beans.SearchHistories;
import com.evdarex.datacenter.utils.MMKVUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryProxy extends BaseProxy{
    /**
     * Upper bound on stored entries; addHistory trims anything past this count after inserting.
     */
    private final static int MAX_COUNT = 20;
    private static volatile SearchHistoryProxy sInstance;
    private final Object mDataLock = new Object();
    private SearchHistories mData;

    private SearchHistoryProxy(){
        restore();
    }

    public static SearchHistoryProxy getInstance() {
        if (sInstance == null) {
            synchronized (SearchHistoryProxy.class) {
                if (sInstance == null) {
                    sInstance = new SearchHistoryProxy();
                }
            }
        }
        return sInstance;
    }

    public SearchHistories getHistories(){
        synchronized (mDataLock){
            // Returns a new SearchHistories built from mData rather than mData itself, so callers
            // do not hold the locked instance.
            return new SearchHistories(mData);
        }
    }

    public void addHistory(String content){
        synchronized (mDataLock){
            SearchHistories.SearchHistory his = new SearchHistories.SearchHistory();
            his.setContent(content);
            his.setTime(System.currentTimeMillis());
            mData.unshiftHistory(his);
            List<SearchHistories.SearchHistory> hisList = mData.getHistories();
            // With 20 stored entries a new one makes 21; subList(0, 20) keeps positions 0 to 19
            // and drops the last. The new ArrayList stops the stored list from being a view of the
            // old one.
            if(hisList.size() > MAX_COUNT){
                List<SearchHistories.SearchHistory> hisListNew = hisList.subList(0, MAX_COUNT);
                mData.setHistories(new ArrayList<>(hisListNew));
            }
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }

    public void clearHistories(){
        synchronized (mDataLock){
            List<SearchHistories.SearchHistory> hisList = mData.getHistories();
            // An already empty history returns early, so nothing is written and no event is
            // posted.
            if(hisList.isEmpty()){
                return;
            }
            mData.setHistories(new ArrayList<>());
            save();
            getEventBus().post(new SearchHistoryChangedEvent(new SearchHistories(mData)));
        }
    }

    private void restore(){
        String data = MMKVUtil.getMMKV().decodeString("data_center_search_history_0");
        // No stored string means nothing was saved yet, so the history starts from an empty
        // SearchHistories.
        if(data==null){
            mData = new SearchHistories();
        }else{
            Gson gson = new Gson();
            mData = gson.fromJson(data, SearchHistories.class);
        }
    }

    private void save(){
        MMKVUtil.getMMKV().encode("data_center_search_history_0",
                new Gson().toJson(mData));
    }
}
