/*
 * Fetches a user's tags: tags puts userId into a fresh map and returns a Single of TagsBean.
 */
package com.evdarex.datacenter.http.modules.base.user.tag;

import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.tag.beans.TagsBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户-标签
 */
public final class Api {
    private static final String PATH_TAGS = "/api/user/tag/tags";

    /**
     * 获取用户拥有的标签
     */
    public static Single<TagsBean> tags(Long userId) {
        Map<String, Object> map = new HashMap<>();
        // The key is added even when userId is null, since HashMap accepts null values.
        map.put("userId", userId);
        return HttpBuilder
                .newInstance()
                .url(PATH_TAGS)
                .params(map)
                .build(TagsBean.class);
    }

}
