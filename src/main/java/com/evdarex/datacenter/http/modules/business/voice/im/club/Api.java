/*
 * Sends the club (group) requests of the voice IM module. Each static method puts its arguments
 * into a parameter map, hands that map and one path constant to a new HttpBuilder, and returns an
 * RxJava Single of the parsed response bean. Methods whose response carries group data (create,
 * search, latestGroup, richestGroup) also write TIMGroup records through GroupInfoProxy and then
 * emit the same bean. A failure in that cache step is swallowed, so the caller still gets the
 * server result. Parameters marked @Nullable are left out of the map when absent rather than sent
 * as null. The class holds nothing but constant paths.
 */
package com.evdarex.datacenter.http.modules.business.voice.im.club;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ClearRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.CreateCountBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.InviteBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.LatestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ModifyTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NextTaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NoticeNumBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.NoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.OperateRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.PacketReceiveInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ReceiveRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RedPacketDetailBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.RichestGroupBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SendRedPacketBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.SubmitTaskBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.TaskLogsBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;
import com.evdarex.datacenter.utils.IDConverterUtil;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Api {
    /**
     * Relative endpoint paths. Each of the 22 constants is passed to url() by exactly one method,
     * so renaming an endpoint touches one constant and one method.
     */
    private static final String PATH_CREATE = "/api/chat/club/create";
    private static final String PATH_SEARCH = "/api/chat/club/search";
    private static final String PATH_LATEST_GROUP = "/api/chat/club/latestGroup";
    private static final String PATH_RICHEST_GROUP = "/api/chat/club/richestGroup";
    private static final String PATH_APPLY = "/api/chat/club/apply";
    private static final String PATH_PACKET_INFO = "/api/chat/club/packet/info";
    private static final String PATH_PACKET_RECEIVE_INFO = "/api/chat/club/packet/receive/info";
    private static final String PATH_CLEAR_REQUEST = "/api/chat/club/clearRequest";
    private static final String PATH_INVITE = "/api/chat/club/invite";
    private static final String PATH_OPERATE_REQUEST = "/api/chat/club/operateRequest";
    private static final String PATH_NOTICES = "/api/chat/club/notices";
    private static final String PATH_NOTICE_NUM = "/api/chat/club/noticeNum";
    private static final String PATH_MODIFY_RED_PACKET = "/api/chat/club/modifyRedPacket";
    private static final String PATH_RED_PACKET_DETAIL = "/api/chat/club/redPacketDetail";
    private static final String PATH_TASK_INFO = "/api/chat/club/taskInfo";
    private static final String PATH_NEXT_TASK_INFO = "/api/chat/club/nextTaskInfo";
    private static final String PATH_MODIFY_TASK = "/api/chat/club/modifyTask";
    private static final String PATH_SEND_RED_PACKET = "/api/chat/club/sendRedPacket";
    private static final String PATH_RECEIVE_RED_PACKET = "/api/chat/club/receiveRedPacket";
    private static final String PATH_SUBMIT_TASK = "/api/chat/club/submitTask";
    private static final String PATH_TASK_LOGS = "/api/chat/club/taskLogs";
    private static final String PATH_CREATE_COUNT = "/api/chat/club/create/count";

    /**
     * @param name                群名称
     * @param portrait            群头像
     * @param desc                群介绍
     * @param redPacketGiftNum    添加红包的钻石数量(可选)
     * @param redPacketNum        添加红包的数量(可选)
     * @param redPacketSendTime   发放时间类型(可选)
     * @param redPacketDesc       红包描述
     */
    public static Single<CreateBean> create(String name, @Nullable String portrait, @Nullable String desc, @Nullable Integer redPacketGiftNum
            , @Nullable Integer redPacketNum, @Nullable String redPacketSendTime, @Nullable String redPacketDesc) {
        // name is always sent. The six optional fields are added only when present, so the server
        // sees a missing key, not a null value.
        Map<String, Object> params = new HashMap<>();
        params.put("name", name);
        // TextUtils.isEmpty is true for both null and "", so an empty portrait or desc is dropped
        // just like a null one.
        if (!TextUtils.isEmpty(portrait)) {
            params.put("portrait", portrait);
        }
        if (!TextUtils.isEmpty(desc)) {
            params.put("desc", desc);
        }

        // The four red packet fields are checked only for null. An empty redPacketSendTime or
        // redPacketDesc is still sent, unlike portrait and desc above.
        if (redPacketGiftNum!=null){
            params.put("redPacketGiftNum", redPacketGiftNum);
        }

        if (redPacketNum!=null){
            params.put("redPacketNum", redPacketNum);
        }

        if (redPacketSendTime!=null){
            params.put("redPacketSendTime", redPacketSendTime);
        }

        if (redPacketDesc!=null){
            params.put("redPacketDesc", redPacketDesc);
        }

        // After the create call succeeds, the new group is cached before the bean reaches the
        // caller. If the HTTP call itself fails, the flatMap never runs and the Single fails.
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .build(CreateBean.class)
                .flatMap(createBean -> {
                    // The IM id comes from the response's getImId(), whereas search, latestGroup
                    // and richestGroup derive it from the server id through IDConverterUtil.
                    TIMGroup item = new TIMGroup(createBean.getId(), createBean.getImId(), createBean.getName(), createBean.getPortrait());
                    // The result of addOrUpdateList is discarded by map, and onErrorReturnItem
                    // turns a cache failure into the same createBean. Creation therefore never
                    // reports an error for a local write.
                    return GroupInfoProxy.getInstance()
                            .addOrUpdateList(Collections.singletonList(item))
                            .map(v -> createBean)
                            .onErrorReturnItem(createBean);
                });
    }

    /**
     * Cursor paging: pass null for the first page so lastId is omitted, then pass the last id seen
     * to fetch the next page of pageSize items.
     */
    public static Single<NoticesBean> notices(@Nullable Long lastId, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        if (lastId != null) {
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_NOTICES)
                .params(params)
                .build(NoticesBean.class);
    }

    /**
     * requestId and opType are sent as given with no local check. The result is wrapped in
     * Optional because the call is built with buildOptional.
     */
    public static Single<Optional<OperateRequestBean>> operateRequest(long requestId, int opType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("opType", opType);
        return HttpBuilder.newInstance()
                .url(PATH_OPERATE_REQUEST)
                .params(params)
                .buildOptional(OperateRequestBean.class);
    }

    /**
     * Page-number paging, unlike the lastId cursor used by notices and taskLogs. keyword is always
     * put, even when null or empty.
     */
    public static Single<SearchBean> search(String keyword, int pageNo, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class)
                .flatMap(bean -> {
                    // With no groups there is nothing to cache, so the bean is emitted at once
                    // without touching GroupInfoProxy.
                    if (bean.getGroups().length == 0) {
                        return Single.just(bean);
                    }
                    // The list is sized to the group count because exactly one TIMGroup is built
                    // per returned group.
                    List<TIMGroup> list = new ArrayList<>(bean.getGroups().length);
                    for (SearchBean.GroupBean g : bean.getGroups()) {
                        // The search response carries no IM id, so it is computed from the server
                        // id. For example, a group with server id 42 is stored with
                        // IDConverterUtil.getIMIdByServerId(42).
                        TIMGroup item = new TIMGroup(g.getId(), IDConverterUtil.getIMIdByServerId(g.getId()), g.getName(), g.getPortrait());
                        list.add(item);
                    }
                    // As in create, the cache outcome is ignored and any error falls back to the
                    // original bean, so a search never fails because of the local write.
                    return GroupInfoProxy.getInstance()
                            .addOrUpdateList(list)
                            .map(v -> bean)
                            .onErrorReturnItem(bean);
                });
    }

    /**
     * The argument named group is sent under the key groupId.
     */
    public static Single<RedPacketDetailBean> redPacketDetail(long group) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", group);
        return HttpBuilder.newInstance()
                .url(PATH_RED_PACKET_DETAIL)
                .params(params)
                .build(RedPacketDetailBean.class);
    }

    /**
     * Only the fields to change need to be passed; every null or omitted field is left out, and
     * groupId is always sent.
     */
    public static Single<Optional<ModifyRedPacketBean>> modifyRedPacket(long groupId, @Nullable Integer giftNum, @Nullable Integer num, @Nullable String sendTime
            , @Nullable String desc) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (giftNum != null) {
            params.put("giftNum", giftNum);
        }
        if (num !=null){
            params.put("num", num);
        }

        // sendTime and desc are skipped when empty as well as when null, so an empty string cannot
        // be used here to clear them, unlike the null-only checks in create.
        if (!TextUtils.isEmpty(sendTime)){
            params.put("sendTime", sendTime);
        }
        if (!TextUtils.isEmpty(desc)){
            params.put("desc", desc);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_RED_PACKET)
                .params(params)
                .buildOptional(ModifyRedPacketBean.class);
    }

    /**
     * One required key, groupId; the response is parsed straight into TaskInfoBean with no local
     * post-processing.
     */
    public static Single<TaskInfoBean> taskInfo(long groupId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_INFO)
                .params(params)
                .build(TaskInfoBean.class);
    }

    /**
     * arrangeType is set on the client from the response and is not taken from any server field.
     */
    public static Single<NextTaskInfoBean> nextTaskInfo(long groupId) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_NEXT_TASK_INFO)
                .params(params)
                .build(NextTaskInfoBean.class)
                .map(v -> {
                    // 没有指派内容为 0，否则为 1
                    if (v.getContent() == null) {
                        v.setArrangeType(0);
                    } else {
                        // Only a null content gives 0, so an empty-string content still yields
                        // arrangeType 1.
                        v.setArrangeType(1);
                    }
                    return v;
                });
    }

    /**
     * @param groupId  群标识
     * @param type     任务类型
     * @param content  任务内容
     */
    public static Single<Optional<ModifyTaskBean>> modifyTask(long groupId, @Nullable Integer type, @Nullable String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (type != null) {
            params.put("type", type);
        }
        if (content != null) {
            params.put("content", content);
        }
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_TASK)
                .params(params)
                .buildOptional(ModifyTaskBean.class);
    }

    /**
     * All four fields are always put, with no optional handling; giftNum and num are sent exactly
     * as passed.
     */
    public static Single<Optional<SendRedPacketBean>> sendRedPacket(long groupId, int giftNum, int num, String desc) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("giftNum", giftNum);
        params.put("num", num);
        params.put("desc", desc);
        return HttpBuilder.newInstance()
                .url(PATH_SEND_RED_PACKET)
                .params(params)
                .buildOptional(SendRedPacketBean.class);
    }

    /**
     * The red packet id is the only key sent.
     */
    public static Single<ReceiveRedPacketBean> receiveRedPacket(long redPacketId) {
        Map<String, Object> params = new HashMap<>();
        params.put("redPacketId", redPacketId);
        return HttpBuilder.newInstance()
                .url(PATH_RECEIVE_RED_PACKET)
                .params(params)
                .build(ReceiveRedPacketBean.class);
    }

    /**
     * taskType is sent under the key type, matching the key modifyTask uses.
     */
    public static Single<Optional<SubmitTaskBean>> submitTask(long groupId, int taskType, String desc, List<String> urls) {
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("type", taskType);
        params.put("desc", desc);
        // urls is turned into a single value by CommonUtil.stringArray2JsonString instead of being
        // put as a List, unlike userIds in invite.
        params.put("urls", CommonUtil.stringArray2JsonString(urls));
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_TASK)
                .params(params)
                .buildOptional(SubmitTaskBean.class);
    }

    /**
     * No parameters are set. The returned groups are cached the same way as in search, with the IM
     * id derived from each server id.
     */
    public static Single<LatestGroupBean> latestGroup() {
        return HttpBuilder.newInstance()
                .url(PATH_LATEST_GROUP)
                .build(LatestGroupBean.class)
                .flatMap(bean -> {
                    // An empty list skips the cache call and emits the bean directly.
                    if (bean.getGroups().length == 0) {
                        return Single.just(bean);
                    }
                    List<TIMGroup> list = new ArrayList<>(bean.getGroups().length);
                    for (LatestGroupBean.GroupBean g : bean.getGroups()) {
                        TIMGroup item = new TIMGroup(g.getId(), IDConverterUtil.getIMIdByServerId(g.getId()), g.getName(), g.getPortrait());
                        list.add(item);
                    }
                    // Cache errors are replaced by the bean, so latestGroup only fails when the
                    // HTTP call fails.
                    return GroupInfoProxy.getInstance()
                            .addOrUpdateList(list)
                            .map(v -> bean)
                            .onErrorReturnItem(bean);
                });
    }

    /**
     * Same flow as latestGroup, against the richest-group path and with RichestGroupBean.
     */
    public static Single<RichestGroupBean> richestGroup() {
        return HttpBuilder.newInstance()
                .url(PATH_RICHEST_GROUP)
                .build(RichestGroupBean.class)
                .flatMap(bean -> {
                    // An empty list skips the cache call and emits the bean directly.
                    if (bean.getGroups().length == 0) {
                        return Single.just(bean);
                    }
                    List<TIMGroup> list = new ArrayList<>(bean.getGroups().length);
                    for (RichestGroupBean.GroupBean g : bean.getGroups()) {
                        TIMGroup item = new TIMGroup(g.getId(), IDConverterUtil.getIMIdByServerId(g.getId()), g.getName(), g.getPortrait());
                        list.add(item);
                    }
                    // Cache errors are replaced by the bean, so richestGroup only fails when the
                    // HTTP call fails.
                    return GroupInfoProxy.getInstance()
                            .addOrUpdateList(list)
                            .map(v -> bean)
                            .onErrorReturnItem(bean);
                });
    }

    /**
     * userId narrows the logs to one user when given. The cursor argument last is sent under the
     * key lastId, and null asks for the first page.
     */
    public static Single<TaskLogsBean> taskLogs(long groupId, @Nullable Long userId, @Nullable Long last, int pageSize) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        if (userId != null) {
            params.put("userId", userId);
        }
        if (last != null) {
            params.put("lastId", last);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LOGS)
                .params(params)
                .build(TaskLogsBean.class);
    }

    /**
     * groupId and content are always sent. The Optional result comes from buildOptional.
     */
    public static Single<Optional<ApplyBean>> apply(long groupId, String content) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .params(params)
                .buildOptional(ApplyBean.class);
    }

    /**
     * userIds is put as the List itself, so its serialization is left to HttpBuilder.
     */
    public static Single<Optional<InviteBean>> invite(long groupId, List<Long> userIds) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_INVITE)
                .params(params)
                .buildOptional(InviteBean.class);
    }

    /**
     * No parameters are set; the call relies only on the path.
     */
    public static Single<Optional<ClearRequestBean>> clearRequest() {
        return HttpBuilder.newInstance()
                .url(PATH_CLEAR_REQUEST)
                .buildOptional(ClearRequestBean.class);
    }

    /**
     * No parameters are set; the response is parsed into CreateCountBean.
     */
    public static Single<CreateCountBean> createCount() {
        return HttpBuilder.newInstance()
                .url(PATH_CREATE_COUNT)
                .build(CreateCountBean.class);
    }

    /**
     * The packet is identified by the key id, not redPacketId as in receiveRedPacket.
     */
    public static Single<PacketInfoBean> packetInfo(long id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_PACKET_INFO)
                .params(params)
                .build(PacketInfoBean.class);
    }

    /**
     * Same key id as packetInfo, against the receive-info path.
     */
    public static Single<PacketReceiveInfoBean> packetReceiveInfo(long id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpBuilder.newInstance()
                .url(PATH_PACKET_RECEIVE_INFO)
                .params(params)
                .build(PacketReceiveInfoBean.class);
    }

    /**
     * No parameters are set; the response is parsed into NoticeNumBean.
     */
    public static Single<NoticeNumBean> noticeNum() {
        return HttpBuilder.newInstance()
                .url(PATH_NOTICE_NUM)
                .build(NoticeNumBean.class);
    }
}
