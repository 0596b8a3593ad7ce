/*
 * Wraps three voice endpoints as Singles built by HttpBuilder: a template list with no parameters,
 * a report of a recording's url and duration, and a batch info lookup by user ids. Unlike the VIP
 * and group calls, none of these touches a local cache, so each reply goes straight to the caller.
 */
package com.evdarex.datacenter.http.modules.base.user.voice;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.ReportBean;
import com.evdarex.datacenter.http.modules.base.user.voice.beans.TemplatesBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api
{
    private static final String PATH_TEMPLATES = "/api/user/voice/templates";
    private static final String PATH_REPORT = "/api/user/voice/report";
    private static final String PATH_INFO = "/api/user/voice/info";

    public static Single<TemplatesBean> templates()
    {
        return HttpBuilder.newInstance()
                .url(PATH_TEMPLATES)
                .build(TemplatesBean.class);
    }

    /**
     * Uses buildOptional, so the caller gets an Optional that may be empty rather than a bean.
     */
    public static Single<Optional<ReportBean>> report(String url, long duration)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("duration", duration);
        return HttpBuilder.newInstance()
                .url(PATH_REPORT)
                .params(params)
                .buildOptional(ReportBean.class);
    }

    /**
     * The id list goes into the params map as a List object, not as a JSON string the way the
     * group imIds lookup sends its ids.
     */
    public static Single<InfoBean> info(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }
}
