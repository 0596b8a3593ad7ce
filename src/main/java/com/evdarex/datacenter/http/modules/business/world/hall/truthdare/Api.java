/*
 * Builds requests for six endpoints under /api/hall/truth_dare. Each is a static method that
 * starts a fresh HttpBuilder, sets one path constant, attaches its parameters and returns a typed
 * Single. config sends nothing, info, taskList and taskUsers pass a key-value map, play builds a
 * JSON body with org.json, and taskSubmit serializes its bean with Gson. No state is shared
 * between the methods, so they can be called in any order.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.truthdare;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskSubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskUsersBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    /**
     * Each of these six path constants is used by exactly one method below.
     */
    private static final String PATH_CONFIG = "/api/hall/truth_dare/config";
    private static final String PATH_PLAY = "/api/hall/truth_dare/play";
    private static final String PATH_INFO = "/api/hall/truth_dare/info";
    private static final String PATH_TASK_LIST = "/api/hall/truth_dare/task/list";
    private static final String PATH_TASK_SUBMIT = "/api/hall/truth_dare/task/submit";
    private static final String PATH_TASK_USERS = "/api/hall/truth_dare/task/users";

    /**
     * Sends no parameters and maps the response onto ConfigBean.
     */
    public static Single<ConfigBean> config() {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    /**
     * groupType and taskType take the int codes from Constants; for example, groupType 1 with
     * taskType 0 puts "groupType":1 and "taskType":0 in the body, while giftNum is written as a
     * long.
     */
    public static Single<PlayBean> play(int gameType,
                                        @Constants.GroupType int groupType,
                                        long groupId,
                                        int punishNum,
                                        @Constants.TaskType int taskType,
                                        String taskContent,
                                        long giftNum,
                                        int packetNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("gameType", gameType);
            jsonObject.put("groupType", groupType);
            jsonObject.put("groupId", groupId);
            jsonObject.put("punishNum", punishNum);
            jsonObject.put("taskType", taskType);
            // With org.json, putting a null value removes the key, so a null taskContent is simply
            // left out of the body.
            jsonObject.put("taskContent", taskContent);
            jsonObject.put("giftNum", giftNum);
            jsonObject.put("packetNum", packetNum);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_PLAY)
                .jsonParams(jsonObject.toString())
                .build(PlayBean.class);
    }

    public static Single<InfoBean> info(long packetId) {
        // packetId is autoboxed to a Long in the map; taskUsers sends the same single-key map to a
        // different path.
        Map<String, Object> params = new HashMap<>();
        params.put("packetId", packetId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    /**
     * Sends the group's type code together with its id, for example groupType 0 and groupId 42, as
     * two map entries.
     */
    public static Single<TaskListBean> taskList(@Constants.GroupType int groupType, long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LIST)
                .params(params)
                .build(TaskListBean.class);
    }

    /**
     * Sends the whole bean as a Gson JSON body. Unlike the other methods it calls buildOptional,
     * so the result arrives wrapped in Optional rather than as a bare bean.
     */
    public static Single<Optional<TaskSubmitBean>> taskSubmit(TaskSubmitParamsBean bean) {
        return HttpBuilder.newInstance()
                .url(PATH_TASK_SUBMIT)
                .jsonParams(new Gson().toJson(bean))
                .buildOptional(TaskSubmitBean.class);
    }

    /**
     * Uses the same packetId map as info but reads the response as TaskUsersBean.
     */
    public static Single<TaskUsersBean> taskUsers(long packetId) {
        Map<String, Object> params = new HashMap<>();
        params.put("packetId", packetId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_USERS)
                .params(params)
                .build(TaskUsersBean.class);
    }
}
