/*
 * Builds the RxJava requests for a group's club tasks: reading task info and settings, turning
 * tasks on, off or to a mode, keeping a per-group white list of users, and submitting, liking and
 * awarding. Each static method starts a fresh HttpBuilder, sets one of the path constants, adds
 * either a key-value map or a Gson-serialised params bean, and returns the Single it builds, so
 * calls share no state. Methods ending in build emit the bean itself, while those ending in
 * buildOptional wrap it in Optional. Every Optional one maps to a bean class with no fields, so
 * its reply gives the caller nothing beyond success or error.
 */
package com.evdarex.datacenter.http.modules.business.world.im.clubtask;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.AwardBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.CloseBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.ModeBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.ModeParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SettingInfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteAddBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteListBean;

import io.reactivex.Single;

import java.util.HashMap;

public class Api
{
    /**
     * Paths carry no host, so the base address comes from outside this class.
     */
    private static final String PATH_INFO = "/api/chat/club/task/info";
    private static final String PATH_SETTING_INFO = "/api/chat/club/task/setting_info";
    private static final String PATH_OPEN = "/api/chat/club/task/open";
    private static final String PATH_MODE = "/api/chat/club/task/mode";
    private static final String PATH_CLOSE = "/api/chat/club/task/close";
    private static final String PATH_WHITE_LIST = "/api/chat/club/task/white/list";
    private static final String PATH_WHITE_ADD = "/api/chat/club/task/white/add";
    private static final String PATH_WHITE_DELETE = "/api/chat/club/task/white/delete";
    private static final String PATH_SUBMIT = "/api/chat/club/task/submit";
    private static final String PATH_LIKE = "/api/chat/club/task/like";
    private static final String PATH_AWARD = "/api/chat/club/task/award";

    /**
     * The Single emits InfoBean itself, not wrapped in Optional as in the state-changing calls
     * below.
     */
    public static Single<InfoBean> info(long groupId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(args)
                .build(InfoBean.class);
    }

    public static Single<SettingInfoBean> settingInfo(long groupId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_SETTING_INFO)
                .params(args)
                .build(SettingInfoBean.class);
    }

    /**
     * OpenBean has no fields, so subscribers act only on the success or error signal.
     */
    public static Single<Optional<OpenBean>> open(long groupId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(args)
                .buildOptional(OpenBean.class);
    }

    /**
     * The whole ModeParamsBean is turned into a JSON string by a new Gson and sent through
     * jsonParams instead of a key map, so that bean's field names become the request keys.
     */
    public static Single<Optional<ModeBean>> mode(ModeParamsBean paramsBean)
    {
        return HttpBuilder.newInstance()
                .url(PATH_MODE)
                .jsonParams(new Gson().toJson(paramsBean))
                .buildOptional(ModeBean.class);
    }

    /**
     * Same groupId argument and empty-bean reply as open, on the close path.
     */
    public static Single<Optional<CloseBean>> close(long groupId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_CLOSE)
                .params(args)
                .buildOptional(CloseBean.class);
    }

    /**
     * Returns WhiteListBean, whose users field is a long array; whiteAdd and whiteDelete change
     * that list one userId at a time.
     */
    public static Single<WhiteListBean> whiteList(long groupId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_WHITE_LIST)
                .params(args)
                .build(WhiteListBean.class);
    }

    /**
     * Sends both groupId and userId; whiteDelete uses the same key pair and differs only in path
     * and bean.
     */
    public static Single<Optional<WhiteAddBean>> whiteAdd(long groupId, long userId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);
        args.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_WHITE_ADD)
                .params(args)
                .buildOptional(WhiteAddBean.class);
    }

    public static Single<Optional<WhiteDeleteBean>> whiteDelete(long groupId, long userId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);
        args.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_WHITE_DELETE)
                .params(args)
                .buildOptional(WhiteDeleteBean.class);
    }

    /**
     * Same JSON route as mode, serialising SubmitParamsBean with Gson.
     */
    public static Single<Optional<SubmitBean>> submit(SubmitParamsBean paramsBean)
    {
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT)
                .jsonParams(new Gson().toJson(paramsBean))
                .buildOptional(SubmitBean.class);
    }

    /**
     * The only method here whose sole key is id rather than groupId.
     */
    public static Single<Optional<LikeBean>> like(long id)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("id", id);

        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(args)
                .buildOptional(LikeBean.class);
    }

    /**
     * Keyed by groupId alone, with an empty AwardBean as the result.
     */
    public static Single<Optional<AwardBean>> award(long groupId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("groupId", groupId);

        return HttpBuilder.newInstance()
                .url(PATH_AWARD)
                .params(args)
                .buildOptional(AwardBean.class);
    }
}
