/*
 * Builds the requests for the user's privacy and task settings, with one static method per path
 * constant. Each method returns an RxJava Single produced by a fresh HttpBuilder, so no state is
 * shared between calls. info sends no parameters and reads the current flags. online, place,
 * master and task each send a single boolean under their own key. The four setters use
 * buildOptional, so their results arrive wrapped in Optional, while info uses build and yields the
 * InfoBean directly.
 */
package com.evdarex.datacenter.http.modules.business.world.user.setting;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.MasterBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.OnlineBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.PlaceBean;
import com.evdarex.datacenter.http.modules.business.world.user.setting.beans.TaskBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_INFO = "/api/user/setting/info";
    private static final String PATH_ONLINE = "/api/user/setting/online";
    private static final String PATH_PLACE = "/api/user/setting/place";
    private static final String PATH_MASTER = "/api/user/setting/master";
    private static final String PATH_TASK = "/api/user/setting/task";

    public static Single<InfoBean> info() {
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .build(InfoBean.class);
    }

    public static Single<Optional<OnlineBean>> online(boolean hide) {
        Map<String, Object> params = new HashMap<>();
        params.put("hide", hide);
        return HttpBuilder.newInstance()
                .url(PATH_ONLINE)
                .params(params)
                .buildOptional(OnlineBean.class);
    }

    public static Single<Optional<PlaceBean>> place(boolean hide) {
        Map<String, Object> params = new HashMap<>();
        params.put("hide", hide);
        return HttpBuilder.newInstance()
                .url(PATH_PLACE)
                .params(params)
                .buildOptional(PlaceBean.class);
    }

    /**
     * Unlike online and place, this flag goes out under the key close rather than hide.
     */
    public static Single<Optional<MasterBean>> master(boolean close) {
        Map<String, Object> params = new HashMap<>();
        params.put("close", close);
        return HttpBuilder.newInstance()
                .url(PATH_MASTER)
                .params(params)
                .buildOptional(MasterBean.class);
    }

    public static Single<Optional<TaskBean>> task(boolean taskSwitch) {
        Map<String, Object> params = new HashMap<>();
        // The key sent is switch, which differs from the argument name taskSwitch.
        params.put("switch", taskSwitch);
        return HttpBuilder.newInstance()
                .url(PATH_TASK)
                .params(params)
                .buildOptional(TaskBean.class);
    }
}
