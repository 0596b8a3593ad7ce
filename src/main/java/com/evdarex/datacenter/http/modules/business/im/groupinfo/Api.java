/*
 * Wraps the group info endpoints and, for most fetches and changes, writes what the server returns
 * into local caches before handing the reply on. List fetches turn each entry with a zero code
 * into a TIMGroup and save the batch through GroupInfoProxy, while simpleInfos saves group owners
 * through UserInfoProxy instead. Every cache write turns its error into true and then maps back to
 * the server bean, so a failed save never fails the call. groups, exit and dismiss only send the
 * request and touch no cache.
 */
package com.evdarex.datacenter.http.modules.business.im.groupinfo;

import android.text.TextUtils;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DismissBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.GroupsBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfoByImIdBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.ModifyBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.SimpleInfosBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api
{
    private static final String PATH_GROUPS = "/api/chat/group/groups";
    private static final String PATH_INFOS = "/api/chat/group/infos";
    private static final String PATH_INFO_BY_IM_ID = "/api/chat/group/infoByImId";
    private static final String PATH_DETAIL = "/api/chat/group/detail";
    private static final String PATH_CREATE = "/api/chat/group/create";
    private static final String PATH_MODIFY = "/api/chat/group/modify";
    private static final String PATH_EXIT = "/api/chat/group/exit";
    private static final String PATH_DISMISS = "/api/chat/group/dismiss";
    private static final String PATH_SIMPLE_INFOS = "/api/chat/group/simple_infos";

    /**
     * Returns the reply as is with no caching, unlike the other fetches here.
     */
    public static Single<GroupsBean> groups()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GROUPS)
                .build(GroupsBean.class);
    }

    public static Single<InfoByImIdBean> infoByImId(List<String> imIds)
    {
        Map<String, Object> params = new HashMap<>();
        // When imIds is null or empty the parameter is left out rather than sent empty; otherwise
        // the ids travel as one JSON string built by CommonUtil.
        if (imIds != null && imIds.size() > 0)
            params.put("imIds", CommonUtil.stringArray2JsonString(imIds));
        return HttpBuilder.newInstance()
                .url(PATH_INFO_BY_IM_ID)
                .params(params)
                .build(InfoByImIdBean.class)
                .flatMap(bean ->
                {
                    List<TIMGroup> tGroups = new ArrayList<>();
                    for (InfoByImIdBean.GroupBean groupBean : bean.getGroups())
                    {
                        // Entries with a nonzero code are skipped, so only groups the server
                        // resolved reach the cache; for example codes 0, 1, 0 cache the first and
                        // third entries.
                        if (groupBean.getCode() == 0)
                            tGroups.add(groupBean.toTIMGroup());
                    }
                    // When no entry qualifies, the save is skipped and the bean is returned at
                    // once.
                    if (tGroups.size() == 0)
                        return Single.just(bean);
                    return GroupInfoProxy
                            .getInstance()
                            .addOrUpdateList(tGroups)
                            .onErrorReturn(throwable -> true)
                            .map(ok -> bean);
                });
    }

    public static Single<InfosBean> infos(List<Long> groupIds)
    {
        Map<String, Object> params = new HashMap<>();
        // Unlike infoByImId, the id list goes into the map as a List and is always sent, even when
        // empty.
        params.put("groupIds", groupIds);
        // Replies are moved to the Android main thread before the flatMap, so the conversion loop
        // and the subscription to the cache save run there; otherwise the steps match infoByImId.
        return HttpBuilder.newInstance()
                .url(PATH_INFOS)
                .params(params)
                .build(InfosBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean ->
                {
                    List<TIMGroup> tGroups = new ArrayList<>();
                    for (InfosBean.GroupBean groupBean : bean.getGroups())
                    {
                        if (groupBean.getCode() == 0)
                            tGroups.add(groupBean.toTIMGroup());
                    }
                    if (tGroups.size() == 0)
                        return Single.just(bean);
                    return GroupInfoProxy
                            .getInstance()
                            .addOrUpdateList(tGroups)
                            .onErrorReturn(throwable -> true)
                            .map(ok -> bean);
                });
    }

    /**
     * The single group in the reply is always converted and saved, with no code check as in the
     * list fetches; a failed save still yields the bean.
     */
    public static Single<DetailBean> detail(long groupId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(bean -> GroupInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(bean.toTIMGroup()))
                        .onErrorReturn(throwable -> true)
                        .map(ok -> bean));
    }

    /**
     * The new group in the reply is cached the same way as in detail, with no code check.
     */
    public static Single<CreateBean> create(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class)
                .flatMap(bean -> GroupInfoProxy.getInstance()
                        .addOrUpdateList(Collections.singletonList(bean.toTIMGroup()))
                        .onErrorReturn(throwable -> true)
                        .map(ok -> bean));
    }

    public static Single<Optional<ModifyBean>> modify(long groupId,
                                                      String groupName,
                                                      String groupPic,
                                                      String groupNotice,
                                                      Boolean quietAll,
                                                      Boolean privilegeOpen,
                                                      Boolean privateMode,
                                                      String desc)
    {
        // groupId is always sent, while the optional fields are only added when given, so passing
        // null or an empty string leaves that field out of the request.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (!TextUtils.isEmpty(groupName))
            params.put("groupName", groupName);
        if (!TextUtils.isEmpty(groupPic))
            params.put("groupPic", groupPic);
        if (!TextUtils.isEmpty(groupNotice))
            params.put("groupNotice", groupNotice);
        if (quietAll != null)
            params.put("quietAll", quietAll);
        if (privilegeOpen != null)
            params.put("privilegeOpen", privilegeOpen);
        if (privateMode != null)
            params.put("privateMode", privateMode);
        // desc is checked for null only, so an empty string is still sent, unlike the other text
        // fields.
        if (desc != null)
            params.put("desc", desc);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY)
                .params(params)
                .buildOptional(ModifyBean.class)
                .flatMap(optional ->
                {
                    // only name and avatar are cached locally
                    if (TextUtils.isEmpty(groupName) && TextUtils.isEmpty(groupPic))
                        return Single.just(optional);
                    // The cache update runs whether or not the reply Optional holds a bean, as
                    // long as the request itself succeeded; a lookup error is treated the same as
                    // a group that is not cached.
                    return GroupInfoProxy.getInstance()
                            .getByGroupId(groupId)
                            .onErrorReturn(throwable -> Optional.empty())
                            .flatMap(optional1 ->
                            {
                                // A group missing from the cache is not created here; only an
                                // existing row is updated.
                                if (!optional1.isPresent())
                                    return Single.just(optional);
                                TIMGroup tGroup = optional1.get();
                                // Only the fields actually sent are overwritten; for example, a
                                // rename with an empty groupPic keeps the cached avatar.
                                if (!TextUtils.isEmpty(groupName))
                                    tGroup.setGroupName(groupName);
                                if (!TextUtils.isEmpty(groupPic))
                                    tGroup.setGroupAvatar(groupPic);
                                return GroupInfoProxy.getInstance()
                                        .addOrUpdateList(Collections.singletonList(tGroup))
                                        .onErrorReturn(throwable -> true)
                                        .map(ok -> optional);
                            });
                });
    }

    public static Single<Optional<ExitBean>> exit(long groupId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    /**
     * Same request shape as exit; the cached group row is left in place.
     */
    public static Single<Optional<DismissBean>> dismiss(long groupId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_DISMISS)
                .params(params)
                .buildOptional(DismissBean.class);
    }

    /**
     * Like infos, the reply moves to the Android main thread before the owner records are gathered
     * and saved.
     */
    public static Single<SimpleInfosBean> simpleInfos(List<Long> groupIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("groupIds", groupIds);
        return HttpBuilder.newInstance()
                .url(PATH_SIMPLE_INFOS)
                .params(params)
                .build(SimpleInfosBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean ->
                {
                    // An empty group array returns before any list is built or cache is touched.
                    if (bean.getGroups().length == 0)
                        return Single.just(bean);
                    List<TUser> tUsers = new ArrayList<>();
                    for (SimpleInfosBean.GroupBean groupBean : bean.getGroups())
                    {
                        // Groups without info are skipped, and for the rest only the owner user is
                        // cached, not the group itself; for example, three groups where one lacks
                        // info save two owners.
                        SimpleInfosBean.GroupBean.InfoBean infoBean = groupBean.getInfo();
                        if (infoBean != null)
                            tUsers.add(infoBean.getOwner());
                    }
                    if (tUsers.size() == 0)
                        return Single.just(bean);
                    // onErrorReturnItem(true) has the same effect as the lambda form used
                    // elsewhere, so a failed user save still yields the bean.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(tUsers)
                            .onErrorReturnItem(true)
                            .map(ok -> bean);
                });
    }
}
