/*
 * Fetches the base configuration: one call builds an HttpBuilder request to a fixed path and
 * returns a Single that yields the response parsed into ConfigBean.
 */
package com.evdarex.datacenter.http.modules.business.world.base.common;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;

import io.reactivex.Single;

public class Api {
    private static final String PATH_CONFIG = "/api/base/config";
    public static Single<ConfigBean> getConfig(){
        return HttpBuilder
                .newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }
}
