/*
 * Builds the request for the pay channel list: a new HttpBuilder is pointed at PATH_CHANNELS with
 * no parameters and returns a Single of ChannelsBean.
 */
package com.evdarex.datacenter.http.modules.base.paywithdraw.pay;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.paywithdraw.pay.beans.ChannelsBean;

import io.reactivex.Single;

public final class Api {

    private static final String PATH_CHANNELS = "/api/trans/pay/channels";

    public static Single<ChannelsBean> getChannels() {
        return HttpBuilder.newInstance()
                .url(PATH_CHANNELS)
                .build(ChannelsBean.class);
    }

}
