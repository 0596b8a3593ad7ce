/*
 * Builds the hall activity requests: each static method fills a new HashMap with its arguments,
 * passes it with a path constant to a fresh HttpBuilder, and returns the Single it builds. create
 * sends every field on each call, while update sends activityId plus only the fields that are
 * given, so the two treat null and empty input differently. Both merge latitude and longitude into
 * one gps string and turn tags into a string. apply, applyCancel, cancel, update and complete
 * finish with buildOptional, and the other six finish with build.
 */
package com.evdarex.datacenter.http.modules.business.voice.hall.activity;

import android.text.TextUtils;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.AppliedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CompleteBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.CreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.activity.beans.UpdateBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    private static final String PATH_CREATE = "/api/hall/activity/create";
    private static final String PATH_DETAIL = "/api/hall/activity/detail";
    private static final String PATH_APPLY = "/api/hall/activity/apply";
    private static final String PATH_CANCEL = "/api/hall/activity/cancel";
    private static final String PATH_APPLY_LIST = "/api/hall/activity/apply/list";
    private static final String PATH_UPDATE = "/api/hall/activity/update";
    private static final String PATH_COMPLETE = "/api/hall/activity/complete";
    private static final String PATH_LIST = "/api/hall/activity/list";
    private static final String PATH_APPLY_CANCEL = "/api/hall/activity/apply/cancel";
    private static final String PATH_CREATED = "/api/hall/activity/created";
    private static final String PATH_APPLIED = "/api/hall/activity/applied";

    /**
     * 创建活动
     * @param name              名称
     * @param cover             封面
     * @param time              时间戳(ms)
     * @param desc              描述
     * @param city              举办城市
     * @param site              举办地点
     * @param latitude          纬度
     * @param longitude         经度
     * @param userNum           参与人数
     * @param giftId            打赏礼物Id
     * @param isAnonymous       是否匿名
     * @param tags              标签列表
     * @param contactType       联系方式的类型
     * @return
     */
    public static Single<CreateBean> create(String name, String cover, long time, String desc,
            String city, String site, double latitude, double longitude, int userNum, long giftId,
            boolean isAnonymous, List<String> tags, int contactType){
        // Every argument is put even when it is null or empty. HashMap accepts null values, so
        // what is sent for them depends on HttpBuilder.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("cover", cover);
        params.put("time", time);
        params.put("desc", desc);
        params.put("city", city);
        params.put("site", site);
        // gps puts longitude first, then latitude, the reverse of the parameter order. Latitude
        // 31.2 and longitude 121.5 give "121.5,31.2", with each number formatted by
        // Double.toString.
        params.put("gps", longitude + "," + latitude);
        params.put("userNum", userNum);
        params.put("giftId", giftId);
        params.put("isAnonymous", isAnonymous);
        // A null or empty tag list omits the key. Otherwise the list goes through
        // CommonUtil.stringArray2JsonString and is sent as one string, not as a List.
        if(tags != null && tags.size() > 0){
            params.put("tags", CommonUtil.stringArray2JsonString(tags));
        }
        // contactType is a primitive, so it is always sent, including 0.
        params.put("contactType", contactType);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class);
    }

    /**
     * 获取活动详情
     * @param activityId        活动Id
     * @return
     */
    public static Single<DetailBean> detail(long activityId){
        // Like cancel, this sends only activityId, but it returns DetailBean directly through
        // build rather than an Optional.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    /**
     * 申请加入活动
     * @param activityId            活动Id
     * @param contactType           联系类型
     * @param contact               联系方式
     * @param content               申请内容
     * @return
     */
    public static Single<Optional<ApplyBean>> apply(long activityId, int contactType, String contact, String content){
        // contact and content are put without checks, so null values reach the map as null.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("contactType", contactType);
        params.put("contact", contact);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    /**
     * 取消加入活动申请
     * @param activityId            活动Id
     * @return
     */
    public static Single<Optional<ApplyCancelBean>> applyCancel(long activityId){
        // Sends the same single activityId param as cancel. Only the path differs, so picking the
        // wrong method hits the other endpoint.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CANCEL)
                .params(params)
                .buildOptional(ApplyCancelBean.class);
    }

    /**
     * 取消活动
     * @param activityId        活动Id
     * @return
     */
    public static Single<Optional<CancelBean>> cancel(long activityId){
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .params(params)
                .buildOptional(CancelBean.class);
    }

    /**
     * 更新活动
     * @param activityId        活动Id
     * @param name              名称
     * @param cover             封面
     * @param time              时间戳(ms)
     * @param desc              描述
     * @param city              城市
     * @param site              活动地点
     * @param latitude          纬度
     * @param longitude         经度
     * @param userNum           参与人数
     * @param giftId            打赏礼物id
     * @param isAnonymous       是否匿名
     * @param tags              标签列表
     * @param contactType       联系方式的类型
     * @return
     */
    public static Single<Optional<UpdateBean>> update(long activityId, String name, String cover, Long time, String desc, String city,
            String site, Double latitude, Double longitude, Integer userNum, Long giftId, Boolean isAnonymous, List<String> tags, Integer contactType){
        // Every parameter except activityId is boxed or a String so that it can be left out, and a
        // field is sent only when it is given. For example, update(7, null, "", 5000L, null, ...)
        // with the rest null sends only activityId=7 and time=5000.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        // TextUtils.isEmpty is true for both null and "", so an empty string cannot clear a text
        // field through this method.
        if(!TextUtils.isEmpty(name)){
            params.put("name", name);
        }
        if(!TextUtils.isEmpty(cover)){
            params.put("cover", cover);
        }
        if(time != null){
            params.put("time", time);
        }
        if(!TextUtils.isEmpty(desc)){
            params.put("desc", desc);
        }
        if(!TextUtils.isEmpty(city)){
            params.put("city", city);
        }
        if(!TextUtils.isEmpty(site)){
            params.put("site", site);
        }
        // gps is sent only when both coordinates are given. Passing one alone sends no location at
        // all.
        if(longitude != null && latitude != null){
            params.put("gps", longitude + "," + latitude);
        }
        if(userNum != null){
            params.put("userNum", userNum);
        }
        if(giftId != null){
            params.put("giftId", giftId);
        }
        if(isAnonymous != null){
            params.put("isAnonymous", isAnonymous);
        }
        // An empty list is dropped just like null, so this call cannot set the tags to an empty
        // list.
        if(tags != null && tags.size() > 0){
            params.put("tags", CommonUtil.stringArray2JsonString(tags));
        }
        if(contactType != null){
            params.put("contactType", contactType);
        }
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE)
                .params(params)
                .buildOptional(UpdateBean.class);
    }

    /**
     * 获取申请加入活动类列表
     * @param activityId            活动Id
     * @return
     */
    public static Single<ApplyListBean> applyList(long activityId){
        // Sends no paging parameters, unlike the guild applyList, which pages by lastId.
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .params(params)
                .build(ApplyListBean.class);
    }

    /**
     * 标记已完成活动
     * @param activityId        活动Id
     * @param userIds           参与者UserId列表
     * @return
     */
    public static Single<Optional<CompleteBean>> complete(long activityId, List<Long> userIds){
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        // The List object is put as the value unchanged, not turned into a string as tags are in
        // create and update.
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_COMPLETE)
                .params(params)
                .buildOptional(CompleteBean.class);
    }

    /**
     * 获取活动列表
     * @param city          城市
     * @param pageNo        页码
     * @param pageSize      每页数量
     * @return
     */
    public static Single<ListBean> list(String city, int pageNo, int pageSize){
        Map<String, Object> params = new HashMap<>();
        // city is put even when null or empty. Pages here are chosen by pageNo rather than by a
        // last id.
        params.put("city", city);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_LIST)
                .params(params)
                .build(ListBean.class);
    }

    /**
     * 获取创建的活动列表
     * @param pageNo        页码
     * @param pageSize      每页数量
     * @return
     */
    public static Single<CreatedBean> created(int pageNo, int pageSize){
        Map<String, Object> params = new HashMap<>();
        // created and applied send the same pageNo and pageSize pair and differ only in path and
        // result bean.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_CREATED)
                .params(params)
                .build(CreatedBean.class);
    }

    /**
     * 获取参加的活动列表
     * @param pageNo        页码
     * @param pageSize      每页数量
     * @return
     */
    public static Single<AppliedBean> applied(int pageNo, int pageSize){
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLIED)
                .params(params)
                .build(AppliedBean.class);
    }
}
