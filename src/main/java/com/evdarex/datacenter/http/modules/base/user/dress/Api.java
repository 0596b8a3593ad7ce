/*
 * Static request factories for the dress endpoints: list, put on, take off and info. Each method
 * builds a new parameter map, sends it with its path through a new HttpBuilder, and returns a
 * Single. The list and info lookups return their beans directly. The put-on and take-off actions
 * return Optional-wrapped beans through buildOptional. There is no shared state beyond the path
 * constants.
 */
package com.evdarex.datacenter.http.modules.base.user.dress;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.PutOnBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.TakeOffBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_LIST = "/api/user/dress/list";
    private static final String PATH_PUT_ON = "/api/user/dress/put_on";
    private static final String PATH_TAKE_OFF = "/api/user/dress/take_off";
    private static final String PATH_INFO = "/api/user/dress/info";

    /**
     * The int type is always sent. The same "type" key also filters the info request, so both
     * calls take the same kind of value.
     */
    public static Single<ListBean> list(int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * putOn and takeOff build identical maps holding only "itemId" and differ only in path and
     * result bean. Changing one without the other makes the two requests diverge.
     */
    public static Single<Optional<PutOnBean>> putOn(long itemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);

        return HttpBuilder.newInstance()
                .url(PATH_PUT_ON)
                .params(params)
                .buildOptional(PutOnBean.class);
    }

    public static Single<Optional<TakeOffBean>> takeOff(long itemId) {
        Map<String, Object> params = new HashMap<>();
        params.put("itemId", itemId);

        return HttpBuilder.newInstance()
                .url(PATH_TAKE_OFF)
                .params(params)
                .buildOptional(TakeOffBean.class);
    }

    /**
     * Both keys are always put. userIds goes in as the List object and is not converted here, so a
     * null list is stored as a null value.
     */
    public static Single<InfoBean> info(List<Long> userIds, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        params.put("type", type);

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
