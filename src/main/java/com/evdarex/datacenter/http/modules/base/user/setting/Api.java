/*
 * Exposes the personal-settings endpoints: info reads the current settings as a bean, and tone
 * sends the sound-effect switch. Each call starts its own HttpBuilder, so calls share no state.
 */
package com.evdarex.datacenter.http.modules.base.user.setting;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.base.user.setting.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.setting.bean.ToneBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户-个人设置
 */
public class Api {
    private static final String PATH_INFO = "/api/user/setting/info";
    private static final String PATH_TONE = "/api/user/setting/tone";

    /**
     * 信息
     */
    public static Single<InfoBean> info() {
        return HttpBuilder
                .newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }
    /**
     * 音效
     */
    public static Single<Optional<ToneBean>> tone(boolean open) {
        // open is boxed to Boolean under the key "open"; the reply goes through buildOptional, so
        // ToneBean comes wrapped in the project's Optional type.
        Map<String, Object> map = new HashMap<>();
        map.put("open", open);
        return HttpBuilder
                .newInstance()
                .url(PATH_TONE)
                .params(map)
                .buildOptional(ToneBean.class);
    }
}
