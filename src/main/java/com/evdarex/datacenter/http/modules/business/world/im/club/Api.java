/*
 * Wraps six club chat endpoints as static methods. Each method puts its arguments into a parameter
 * map or a JSON string, sends it through a fresh HttpBuilder and returns an RxJava Single. create
 * and build then pass the returned group to GroupInfoProxy.addOrUpdateList and emit the server
 * bean even if that step fails. notices also hands each notice's user info to UserInfoProxy. It
 * then looks up the notices' groups through GroupInfoProxy and rewrites local groups whose name
 * differs from the server's before emitting the original response. No state is shared between
 * calls.
 */
package com.evdarex.datacenter.http.modules.business.world.im.club;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ApplyInfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.BuildBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.NoticesBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.SubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.UpdateApplyBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api{
    /**
     * Endpoint paths passed to HttpBuilder.url; each is used by exactly one method below.
     */
    private static final String PATH_BUILD="/api/chat/club/build";//建群
    private static final String PATH_APPLY="/api/chat/club/apply";//申请加入群聊
    private static final String PATH_CREATE="/api/chat/club/create";//创建群聊
    private static final String PATH_UPDATE_APPLY="/api/chat/club/update/apply";//修改加入群聊方式
    private static final String PATH_APPLY_INFO="/api/chat/club/apply/info";//获取申请信息
    private static final String PATH_NOTICES="/api/chat/club/notices";//获取申请通知

    /**
     * 创建聊天室
     * @param name 名字
     * @param desc 群介绍
     * @return Single
     */
    public static Single<CreateBean> create(String name,String desc){
        // A null desc leaves the key out of the map, while name is always put, even when null.
        Map<String,Object> params = new HashMap<>();
        params.put("name",name);
        if (desc != null) {
            params.put("desc", desc);
        }
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean->{
                    // The response's id, IM id, name and portrait become a TIMGroup, handed to the
                    // proxy as a one-element list.
                    TIMGroup group=new TIMGroup(bean.getId(),bean.getImId(),bean.getName(),bean.getPortrait());
                    // The proxy's result is replaced by the server bean, and onErrorReturnItem
                    // turns a proxy error into that same bean, so callers see success whenever the
                    // HTTP call succeeded.
                    return GroupInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(group)).map(haveNewGroup->bean).onErrorReturnItem(bean);//有可能出错
                });
    }

    /**
     * 建群
     * @param name 群名
     * @param desc 群介绍
     * @return Single
     */
    public static Single<BuildBean> build(String name,String desc){
        Map<String,Object> params = new HashMap<>();
        params.put("name",name);
        // Unlike create, desc is put unconditionally, so a null desc is stored as a null value
        // under its key.
        params.put("desc",desc);
        return HttpBuilder.newInstance()
                .url(PATH_BUILD)
                .params(params)
                .build(BuildBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean->{
                    // Same group-sync step as create: any proxy error is swallowed in favour of
                    // the bean.
                    TIMGroup group=new TIMGroup(bean.getId(),bean.getImId(),bean.getName(),bean.getPortrait());
                    return GroupInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(group)).map(haveNewGroup->bean).onErrorReturnItem(bean);//有可能出错
                });
    }

    /**
     * 申请加入群聊
     * @param bean SubmitParamsBean
     * @return ApplyBean
     */
    public static Single<Optional<ApplyBean>> apply(SubmitParamsBean bean){
        // Gson serializes the whole SubmitParamsBean as the body, so its field names become the
        // JSON keys; by Gson's defaults, null image or video fields are left out.
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .jsonParams(new Gson().toJson(bean))
                .buildOptional(ApplyBean.class);
    }

    /**
     * 修改加群方式
     * @param groupId 群id
     * @param way 加入方式
     * @param content 内容
     * @return Single
     */
    public static Single<Optional<UpdateApplyBean>> updateApply(long groupId, int way, String content){
        // way and content are not checked here; a null content is still put into the map.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("way", way);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE_APPLY)
                .params(params)
                .buildOptional(UpdateApplyBean.class);
    }

    /**
     * 获取申请信息
     * @param groupId 群id
     * @return Single
     */
    public static Single<ApplyInfoBean> applyInfo(long groupId){
        // Sends only the group id and returns the parsed ApplyInfoBean, with no proxy step
        // afterwards.
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_INFO)
                .params(params)
                .build(ApplyInfoBean.class);
    }

    /**
     * 获取申请加入群的信息
     * @param lastId 上一次的lastId,首页不传
     * @param pageSize 每页显示多少条
     * @return Single
     */
    public static Single<NoticesBean> notices(Long lastId, int pageSize){
        Map<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NOTICES)
                .params(params)
                .build(NoticesBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean->{
                    // An empty notices array returns the bean at once, without calling either
                    // proxy.
                    NoticesBean.NoticeBean[] notices=bean.getNotices();
                    if (notices.length == 0){
                        return Single.just(bean);
                    }
                    // Keyed by id, so duplicates collapse and the later notice wins: notices from
                    // users 7, 7, 9 in groups 1, 2, 1 leave two user entries and two group
                    // entries.
                    Map<Long,NoticesBean.NoticeBean.UserInfo> userInfoMap = new HashMap<>();
                    Map<Long,NoticesBean.NoticeBean.GroupInfo> groupInfoMap = new HashMap<>();
                    for(NoticesBean.NoticeBean noticeBean:notices){
                        userInfoMap.put(noticeBean.getUserInfo().getUserId(),noticeBean.getUserInfo());
                        groupInfoMap.put(noticeBean.getGroupInfo().getGroupId(),noticeBean.getGroupInfo());
                    }
                    // The loop below pairs localGroups.get(i) with groupIds.get(i), so it relies
                    // on the lookup returning groups in this list's order.
                    List<Long> groupIds = new ArrayList<>(groupInfoMap.keySet());
                    // zip runs the user update and the group lookup and keeps only the lookup
                    // result; an error from either fails the whole Single.
                    return Single.zip(UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userInfoMap.values())),GroupInfoProxy.getInstance().getByGroupIds(groupIds),
                            (a,b)->b)
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .flatMap(localGroups->{//有的话会有名字，更新名字
                                // Only groups found locally whose stored name differs from the
                                // notice are collected, so unchanged groups are not rewritten.
                                List<TIMGroup> groups = new ArrayList<>();
                                int size = localGroups.size();
                                for (int i=0;i<size;i++){
                                    TIMGroup group = localGroups.get(i);
                                    // Null entries are skipped, so no local group is created from
                                    // a notice.
                                    if (group != null){
                                        NoticesBean.NoticeBean.GroupInfo groupInfo = groupInfoMap.get(groupIds.get(i));
                                        // equals is called on the server name, so the match is
                                        // case-sensitive and a null local name counts as changed.
                                        if (!groupInfo.getGroupName().equals(group.getGroupName())){//名字发生改变
                                            group.setGroupName(groupInfo.getGroupName());
                                            groups.add(group);
                                        }
                                    }
                                }
                                // Nothing changed means no write; otherwise the changed groups are
                                // saved and the same bean is emitted. Unlike create and build, an
                                // error from this write is not replaced by the bean.
                                if (groups.isEmpty()){
                                    return Single.just(bean);
                                }else {
                                    return GroupInfoProxy.getInstance().addOrUpdateList(groups).map(haveNewGroup->bean);
                                }
                            });
                });
    }
}
