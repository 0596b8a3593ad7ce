/*
 * Builds the guild requests: each static method puts its arguments into a new HashMap, passes it
 * with one of the path constants to a fresh HttpBuilder, and returns the resulting Single. apply,
 * exit, applyOperate, applyClear and memberDelete finish with buildOptional and yield an
 * Optional-wrapped bean. applyList, detail and id finish with build and yield the bean directly.
 * The class holds only constants, so calls share no state and need no set order.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ApplyOperateBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.IdsBean;
import com.evdarex.datacenter.http.modules.business.voice.guild.common.beans.MemberDeleteBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    /**
     * Paths carry no host part and are handed to the builder's url call exactly as written.
     */
    private static final String PATH_APPLY = "/api/guild/apply";
    private static final String PATH_EXIT = "/api/guild/exit";
    private static final String PATH_APPLY_LIST = "/api/guild/apply/list";
    private static final String PATH_APPLY_OPERATE = "/api/guild/apply/operate";
    private static final String PATH_DETAIL = "/api/guild/detail";
    private static final String PATH_ID = "/api/guild/id";

    private static final String PATH_APPLY_CLEAR = "/api/guild/apply/clear";
    private static final String PATH_MEMBER_DELETE = "/api/guild/member/delete";

    /**
     * Values for the opType argument of applyOperate. ApplyOperateType has SOURCE retention and no
     * members, so an int outside 0 to 2 still compiles and is sent unchanged.
     */
    public static final int APPLY_OPERATE_TYPE_AGREE = 0;
    public static final int APPLY_OPERATE_TYPE_REFUSE = 1;
    public static final int APPLY_OPERATE_TYPE_DELETE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ApplyOperateType{

    }

    /**
     * 申请加入公会
     * @param guildId           公会Id
     * @param content           申请内容
     * @return
     */
    public static Single<Optional<ApplyBean>> apply(long guildId, String content){
        // A new map per call keeps requests independent. The long guildId is autoboxed to Long as
        // the map value.
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    /**
     * 退出公会
     * @param guildId           公会Id
     * @return
     */
    public static Single<Optional<ExitBean>> exit(long guildId){
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    /**
     * 申请审核列表
     * @param guildId           公会Id
     * @param lastId            上次Id
     * @param pageSize          每页数量
     * @return
     */
    public static Single<ApplyListBean> applyList(long guildId, Long lastId, int pageSize){
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        // A null lastId leaves the key out rather than sending null, so applyList(5, null, 20)
        // sends only guildId=5 and pageSize=20. pageSize is sent as given, with no bounds check.
        if(lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .params(params)
                .build(ApplyListBean.class);
    }

    /**
     * 审核申请
     * @param requestId         申请Id
     * @param opType            {@link ApplyOperateType}
     * @return
     */
    public static Single<Optional<ApplyOperateBean>> applyOperate(long requestId, @ApplyOperateType int opType){
        Map<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("opType", opType);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_OPERATE)
                .params(params)
                .buildOptional(ApplyOperateBean.class);
    }

    /**
     * 公会详情
     * @param guildId           公会Id
     * @return
     */
    public static Single<DetailBean> detail(long guildId){
        // Returns DetailBean directly through build, not wrapped in an Optional as exit's result
        // is.
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    /**
     * 获取已加入公会的用户Id列表
     * @param userIds           需要查询的用户Id列表
     * @return
     */
    public static Single<IdsBean> id(List<Long> userIds){
        Map<String, Object> params = new HashMap<>();
        // The List itself becomes the value with no conversion here. This differs from the tags
        // list in the hall activity Api, which is turned into a string first.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_ID)
                .params(params)
                .build(IdsBean.class);
    }

    /**
     * 一键清空绑定申请
     * @return
     */
    public static Single<Optional<ApplyClearBean>> applyClear(){
        // No params call is made, so this request carries no guild or user id.
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CLEAR)
                .buildOptional(ApplyClearBean.class);
    }

    /**
     * 强制移除成员
     * @param guildId           公会Id
     * @param userId            用户Id
     * @return
     */
    public static Single<Optional<MemberDeleteBean>> memberDelete(long guildId, long userId){
        // Both ids are primitives, so neither can be left out, and a zero id is sent as 0.
        Map<String, Object> params = new HashMap<>();
        params.put("guildId", guildId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MEMBER_DELETE)
                .params(params)
                .buildOptional(MemberDeleteBean.class);
    }
}
