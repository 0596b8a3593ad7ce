/*
 * Wraps six dare-game endpoints of the chat club: fetching templates, starting a play, and
 * querying or submitting tasks. Each static method fills a new HashMap with its arguments under
 * fixed keys, passes it to a new HttpBuilder with the matching path, and returns a Single.
 * templates, taskUndone and taskInfo map the response straight to their bean with build. play,
 * taskSubmit and taskUsers use buildOptional and yield the bean inside Optional. Group calls are
 * keyed by groupId, task lookups by packetId and submission by dareId.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.adventure;

import android.text.TextUtils;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.PlayBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskSubmitBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUndoneBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TaskUsersBean;
import com.evdarex.datacenter.http.modules.business.voice.im.adventure.beans.TemplatesBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_TEMPLATES = "/api/chat/club/dare/templates";
    private static final String PATH_PLAY = "/api/chat/club/dare/play";
    private static final String PATH_TASK_UNDONE = "/api/chat/club/dare/task/undone";
    private static final String PATH_TASK_SUBMIT = "/api/chat/club/dare/task/submit";
    private static final String PATH_TASK_INFO = "/api/chat/club/dare/task/info";
    private static final String PATH_TASK_USERS = "/api/chat/club/dare/task/users";

    /**
     * gameType is sent as given, with no range check; play sends a value under the same gameType
     * key.
     */
    public static Single<TemplatesBean> templates(int gameType){
        Map<String,Object> params=new HashMap<>();
        params.put("gameType",gameType);
        return HttpBuilder.newInstance()
                .url(PATH_TEMPLATES)
                .params(params)
                .build(TemplatesBean.class);
    }

    /**
     * All seven arguments are put into the map unconditionally, so a null taskContent is stored as
     * a null map value. This differs from taskSubmit, which drops an empty desc.
     */
    public static Single<Optional<PlayBean>> play(long groupId, int giftNum, int packetNum, int punishNum, int taskType, String taskContent, int gameType){
        Map<String,Object> params=new HashMap<>();
        params.put("groupId",groupId);
        params.put("giftNum",giftNum);
        params.put("packetNum",packetNum);
        params.put("punishNum",punishNum);
        params.put("taskType",taskType);
        params.put("taskContent",taskContent);
        params.put("gameType",gameType);
        return HttpBuilder.newInstance()
                .url(PATH_PLAY)
                .params(params)
                .buildOptional(PlayBean.class);
    }

    /**
     * Keyed only by groupId, and returns TaskUndoneBean directly without Optional.
     */
    public static Single<TaskUndoneBean> taskUndone(long groupId){
        Map<String,Object> params=new HashMap<>();
        params.put("groupId",groupId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_UNDONE)
                .params(params)
                .build(TaskUndoneBean.class);
    }

    public static Single<Optional<TaskSubmitBean>> taskSubmit(long dareId, String desc, List<String> urls){
        Map<String,Object> params=new HashMap<>();
        params.put("dareId",dareId);
        // TextUtils.isEmpty is true for both null and zero-length strings, so in either case the
        // desc key is left out; desc "" sends only dareId and urls.
        if (!TextUtils.isEmpty(desc)){
            params.put("desc",desc);
        }
        // The URL list goes through CommonUtil.stringArray2JsonString and is sent as one value
        // under urls; this key is added whether or not desc was kept.
        params.put("urls", CommonUtil.stringArray2JsonString(urls));
        return HttpBuilder.newInstance()
                .url(PATH_TASK_SUBMIT)
                .params(params)
                .buildOptional(TaskSubmitBean.class);
    }

    /**
     * taskInfo and taskUsers send the same packetId key; they differ only in path and in whether
     * the result is wrapped in Optional.
     */
    public static Single<TaskInfoBean> taskInfo(long packetId){
        Map<String, Object> params=new HashMap<>();
        params.put("packetId",packetId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_INFO)
                .params(params)
                .build(TaskInfoBean.class);
    }

    public static Single<Optional<TaskUsersBean>> taskUsers(long packetId){
        Map<String, Object> params=new HashMap<>();
        params.put("packetId",packetId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_USERS)
                .params(params)
                .buildOptional(TaskUsersBean.class);
    }
}
