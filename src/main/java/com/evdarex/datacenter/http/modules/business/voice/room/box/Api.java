/*
 * Wraps the voice room box endpoints: the gift list, creating and opening a box, open logs, and
 * several paged box lists. Each method builds a request with HttpBuilder and returns a Single of
 * the parsed bean. The methods that return logs or boxes first gather the distinct users they
 * contain, by user id, and store them through UserInfoProxy.addOrUpdateList. The bean is emitted
 * only after that call succeeds. The four paged lists share one shape: lastId is optional and
 * pageSize is always sent.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.box;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.BoxInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.GiftListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyCreatedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.MyOpenedBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenLogsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.box.beans.OpenableBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Api {
    private static final String PATH_GIFT = "/api/voiceroom/box/gift";
    private static final String PATH_CREATE = "/api/voiceroom/box/create";
    private static final String PATH_OPEN = "/api/voiceroom/box/open";
    private static final String PATH_OPEN_LOGS = "/api/voiceroom/box/open/logs";
    private static final String PATH_ALL = "/api/voiceroom/box/all";
    private static final String PATH_OPENABLE = "/api/voiceroom/box/openable";
    private static final String PATH_MY_CREATED = "/api/voiceroom/box/my/created";
    private static final String PATH_MY_OPENED = "/api/voiceroom/box/my/opened";

    /**
     * Sends no parameters and returns the parsed gift list as is.
     */
    public static Single<GiftListBean> gift() {
        return HttpBuilder.newInstance()
                .url(PATH_GIFT)
                .build(GiftListBean.class);
    }

    /**
     * Creates a box in roomId from giftId. buildOptional means the caller gets an Optional rather
     * than a bare CreateBean.
     */
    public static Single<Optional<CreateBean>> create(long roomId, long giftId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("giftId", giftId);
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .params(params)
                .buildOptional(CreateBean.class);
    }

    /**
     * Returns the parsed OpenBean directly; unlike the list calls, no user data is stored here.
     */
    public static Single<OpenBean> open(long roomId, long boxId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(params)
                .build(OpenBean.class);
    }

    /**
     * Lists who opened box boxId and stores those users before emitting the logs.
     */
    public static Single<OpenLogsBean> openLogs(long boxId) {
        Map<String, Object> params = new HashMap<>();
        params.put("boxId", boxId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN_LOGS)
                .params(params)
                .build(OpenLogsBean.class)
                .flatMap(openLogsBean -> {
                    // No logs means there are no users to store, so the bean is emitted at once.
                    if (openLogsBean.getLogs().length == 0){
                        return Single.just(openLogsBean);
                    }
                    // Keyed by user id, so a user who appears in several log entries is stored
                    // once, with the last TUser seen for that id.
                    Map<Long, TUser> map = new HashMap<>();
                    for (OpenLogsBean.LogBean logBean : openLogsBean.getLogs()) {
                        TUser UserInfo = logBean.getUser();
                        map.put(UserInfo.getUserId(), UserInfo);
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(v -> openLogsBean);
                });
    }

    /**
     * Pages all boxes. lastId goes into the map only when non-null, so the first page sends just
     * pageSize.
     */
    public static Single<AllBean> all(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_ALL)
                .params(params)
                .build(AllBean.class)
                .flatMap(allBean -> {
                    if (allBean.getBoxes().length == 0){
                        return Single.just(allBean);
                    }
                    // Each box adds its creator and, when present, its winner to one map keyed by
                    // user id. Boxes made by user 5 and won by 7, plus one made by 7 with no
                    // winner yet, give a map of two users: 5 and 7.
                    Map<Long, TUser> map = new HashMap<>();
                    for (BoxInfoBean infoBean : allBean.getBoxes()) {
                        TUser UserInfo = infoBean.getUser();
                        map.put(UserInfo.getUserId(), UserInfo);
                        UserInfo = infoBean.getWinner();
                        // A box with no winner returns null here and adds nothing more.
                        if(UserInfo != null) {
                            map.put(UserInfo.getUserId(), UserInfo);
                        }
                    }
                    // The deduplicated users are stored first, and allBean is then emitted in
                    // place of the proxy's result; a failure in the proxy fails the Single.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(v -> allBean);
                });
    }

    /**
     * Same steps as all, on the boxes that can be opened.
     */
    public static Single<OpenableBean> openable(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_OPENABLE)
                .params(params)
                .build(OpenableBean.class)
                .flatMap(openableBean -> {
                    if (openableBean.getBoxes().length == 0){
                        return Single.just(openableBean);
                    }
                    // Creator and optional winner of each box are merged by user id before
                    // storing, as in all.
                    Map<Long, TUser> map = new HashMap<>();
                    for (BoxInfoBean infoBean : openableBean.getBoxes()) {
                        TUser UserInfo = infoBean.getUser();
                        map.put(UserInfo.getUserId(), UserInfo);
                        UserInfo = infoBean.getWinner();
                        if(UserInfo != null) {
                            map.put(UserInfo.getUserId(), UserInfo);
                        }
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(v -> openableBean);
                });
    }

    /**
     * Same steps as all, on the boxes the current user created.
     */
    public static Single<MyCreatedBean> myCreated(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MY_CREATED)
                .params(params)
                .build(MyCreatedBean.class)
                .flatMap(myCreatedBean -> {
                    if (myCreatedBean.getBoxes().length == 0){
                        return Single.just(myCreatedBean);
                    }
                    // Creator and optional winner of each box are merged by user id before
                    // storing.
                    Map<Long, TUser> map = new HashMap<>();
                    for (BoxInfoBean infoBean : myCreatedBean.getBoxes()) {
                        TUser UserInfo = infoBean.getUser();
                        map.put(UserInfo.getUserId(), UserInfo);
                        UserInfo = infoBean.getWinner();
                        if(UserInfo != null) {
                            map.put(UserInfo.getUserId(), UserInfo);
                        }
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(v -> myCreatedBean);
                });
    }

    /**
     * Pages the boxes the current user opened. Each entry wraps its box, so users are read through
     * getBox.
     */
    public static Single<MyOpenedBean> myOpened(Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MY_OPENED)
                .params(params)
                .build(MyOpenedBean.class)
                .flatMap(myOpenedBean -> {
                    if (myOpenedBean.getBoxes().length == 0){
                        return Single.just(myOpenedBean);
                    }
                    Map<Long, TUser> map = new HashMap<>();
                    // Creator and optional winner are taken from the box inside each entry and
                    // merged by user id, so a user repeated across entries is stored once.
                    for (MyOpenedBean.BoxBean infoBean : myOpenedBean.getBoxes()) {
                        TUser UserInfo = infoBean.getBox().getUser();
                        map.put(UserInfo.getUserId(), UserInfo);
                        UserInfo = infoBean.getBox().getWinner();
                        if(UserInfo != null) {
                            map.put(UserInfo.getUserId(), UserInfo);
                        }
                    }
                    // The bean is emitted only after the merged users are stored.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(v -> myOpenedBean);
                });
    }
}
