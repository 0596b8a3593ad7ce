/*
 * Requests for the user's bag: the held counts for a list of item ids, and a paged log for a
 * single item. Each method builds a parameter map and passes it with its path to a new
 * HttpBuilder, which returns a Single of the response bean.
 */
package com.evdarex.datacenter.http.modules.base.user.bags;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.ItemsNumBean;
import com.evdarex.datacenter.http.modules.base.user.bags.beans.LogsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {

    private static final String PATH_ITEMS_NUM = "/api/user/bag/itemNum";
    private static final String PATH_LOGS = "/api/user/bag/logs";

    public static Single<ItemsNumBean> getItemsNum(List<Long> itemIds) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemIds", itemIds);
        return HttpBuilder.newInstance()
                .url(PATH_ITEMS_NUM)
                .params(params)
                .build(ItemsNumBean.class);
    }

    public static Single<LogsBean> getLogs(Long itemId, Long lastId, Integer num) {
        Map<String, Object> params = new HashMap<>();
        // itemId and num are boxed and stored even when null; only lastId is left out when null,
        // as in the other paged log requests.
        params.put("itemId", itemId);
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

}
