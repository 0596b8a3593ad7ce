/*
 * Wraps the red packet requests: sending a packet, receiving one, and reading a packet's info and
 * its receive details. send builds a SendPacketBean and posts it as JSON, while receive, info and
 * receiveInfo send a packetId parameter. info and receiveInfo also push the users found in the
 * reply into UserInfoProxy before emitting the reply, so their Single emits only after the proxy's
 * Single emits, and an error there fails the whole call.
 */
package com.evdarex.datacenter.http.modules.business.world.im.packet;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveInfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.SendBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.SendPacketBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Api
{
    private static final String PATH_PACKET_SEND = "/api/chat/packet/send";
    private static final String PATH_PACKET_RECEIVE = "/api/chat/packet/receive";
    private static final String PATH_PACKET_INFO = "/api/chat/packet/info";
    private static final String PATH_PACKET_RECEIVE_INFO = "/api/chat/packet/receive_info";

    /**
     * type goes into the bean's target field; targetId may be null, and Gson skips null fields by
     * default, so then no targetId key appears in the JSON. amount, num and desc are passed
     * through unchecked.
     */
    public static Single<Optional<SendBean>> send(@Constants.Type int type, Long targetId, int amount, int num, String desc)
    {
        SendPacketBean sendPacketBean = new SendPacketBean();
        sendPacketBean.setAmount(amount);
        sendPacketBean.setDesc(desc);
        sendPacketBean.setNum(num);
        sendPacketBean.setTarget(type);
        sendPacketBean.setTargetId(targetId);

        return HttpBuilder.newInstance()
                .url(PATH_PACKET_SEND)
                .jsonParams(new Gson().toJson(sendPacketBean))
                .buildOptional(SendBean.class);
    }

    public static Single<ReceiveBean> receive(long packetId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("packetId", packetId);

        return HttpBuilder.newInstance()
                .url(PATH_PACKET_RECEIVE)
                .params(args)
                .build(ReceiveBean.class);
    }

    public static Single<InfoBean> info(long packetId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("packetId", packetId);

        // After observeOn the rest of the chain runs on the Android main thread; the sender is
        // wrapped in a one-item list for addOrUpdateList, and the proxy's own result is dropped by
        // mapping back to infoBean.
        return HttpBuilder.newInstance()
                .url(PATH_PACKET_INFO)
                .params(args)
                .build(InfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(infoBean ->
                         UserInfoProxy.getInstance()
                                 .addOrUpdateList(Collections.singletonList(infoBean.getSender()))
                                 .map(ret -> infoBean));
    }

    public static Single<ReceiveInfoBean> receiveInfo(long packetId)
    {
        HashMap<String, Object> args = new HashMap<>();
        args.put("packetId", packetId);

        // observeOn moves the dedupe and the proxy call onto the Android main thread.
        return HttpBuilder.newInstance()
                .url(PATH_PACKET_RECEIVE_INFO)
                .params(args)
                .build(ReceiveInfoBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(receiveInfoBean ->
                         {
                             // 按 userId 去重后统一更新用户信息
                             Map m = new HashMap<>();
                             // The map is keyed by userId, so the sender and all receivers
                             // collapse to one entry per user, and a receiver with the sender's id
                             // replaces the sender's entry; for example, sender 7 with receivers 7
                             // and 9 leaves two entries.
                             m.put(receiveInfoBean.getSender().getUserId(), receiveInfoBean.getSender());
                             for (ReceiveInfoBean.Receiver v : receiveInfoBean.getReceivers())
                             {
                                 m.put(v.getUser().getUserId(), v.getUser());
                             }
                             // The users reach the proxy in HashMap order, not receiver order, and
                             // the original bean is emitted once the proxy's Single emits.
                             return UserInfoProxy.getInstance()
                                     .addOrUpdateList(new ArrayList<>(m.values()))
                                     .map(ret -> receiveInfoBean);
                         });
    }
}
