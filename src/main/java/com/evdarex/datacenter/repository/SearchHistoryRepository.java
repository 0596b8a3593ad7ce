/*
 * Gives callers one shared entry point to the search history kept by SearchHistoryProxy. Reads,
 * additions and clearing are passed straight to the proxy, and the proxy's change events are
 * re-posted on this repository's own event bus.
 */
package com.evdarex.datacenter.repository;

import com.evdarex.datacenter.event.SearchHistoryChangedEvent;
import com.evdarex.datacenter.proxy.SearchHistoryProxy;
import com.evdarex.datacenter.proxy.beans.SearchHistories;

import org.greenrobot.eventbus.Subscribe;

public class SearchHistoryRepository extends BaseRepository
{
    private static volatile SearchHistoryRepository sInstance;

    private SearchHistoryRepository()
    {
        super();
        // The subscription is made once, when the single instance is created, so
        // onSearchHistoryChanged receives the proxy's events.
        SearchHistoryProxy.getInstance().getEventBus().register(this);
    }

    public static SearchHistoryRepository getInstance()
    {
        if (sInstance == null)
        {
            synchronized (SearchHistoryRepository.class)
            {
                if (sInstance == null)
                    sInstance = new SearchHistoryRepository();
            }
        }
        return sInstance;
    }

    /**
     * 搜索历史
     */
    public SearchHistories getHistories()
    {
        return SearchHistoryProxy.getInstance().getHistories();
    }

    /**
     * 添加搜索历史
     */
    public void addHistory(String keyword)
    {
        SearchHistoryProxy.getInstance().addHistory(keyword);
    }

    /**
     * 清空历史记录
     */
    public void clearHistories()
    {
        SearchHistoryProxy.getInstance().clearHistories();
    }

    @Subscribe
    public void onSearchHistoryChanged(SearchHistoryChangedEvent event)
    {
        // Listeners of this repository learn of history changes through this relay.
        getEventBus().post(event);
    }
}
