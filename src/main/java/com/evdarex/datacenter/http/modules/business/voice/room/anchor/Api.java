/*
 * Wraps the anchor endpoints of voice rooms: user and room lists, recommendations, and room tasks
 * with their rewards and logs. Each method builds a request with HttpBuilder and returns a Single
 * of the parsed bean. Users and rooms also pass the users they contain to
 * UserInfoProxy.addOrUpdateList before emitting the bean. The task calls take roomId and return
 * the parsed bean without touching user data.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.anchor;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.RoomsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.TaskRewardBean;
import com.evdarex.datacenter.http.modules.business.voice.room.anchor.beans.UsersBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    private static final String PATH_USERS = "/api/voiceroom/anchor/users";
    private static final String PATH_ROOMS = "/api/voiceroom/anchor/rooms";
    private static final String PATH_RECOMMEND = "/api/voiceroom/anchor/recommend";
    private static final String PATH_TASK_LIST = "/api/voiceroom/anchor/task/list";
    private static final String PATH_TASK_REWARD = "/api/voiceroom/anchor/task/reward";
    private static final String PATH_TASK_LOG = "/api/voiceroom/anchor/task/log";

    /**
     * No parameters are sent; the request is only the path.
     */
    public static Single<UsersBean> users() {
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .build(UsersBean.class)
                .flatMap(usersBean -> {
                    // An empty list emits the bean without touching UserInfoProxy.
                    if (usersBean.getUsers().length == 0){
                        return Single.just(usersBean);
                    }
                    // The list is sized to the array length and is filled in order with no
                    // deduplication, so a user listed twice is passed to addOrUpdateList twice.
                    List<TUser> users = new ArrayList<>(usersBean.getUsers().length);
                    for (UsersBean.UserBean user : usersBean.getUsers()){
                        users.add(user.getUser());
                    }
                    // The bean is emitted only after addOrUpdateList succeeds, and an error there
                    // fails the returned Single.
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(u -> usersBean);
                });
    }

    /**
     * Works like users, but the owner of each room is the user passed on.
     */
    public static Single<RoomsBean> rooms() {
        return HttpBuilder.newInstance()
                .url(PATH_ROOMS)
                .build(RoomsBean.class)
                .flatMap(roomsBean -> {
                    if (roomsBean.getRooms().length == 0){
                        return Single.just(roomsBean);
                    }
                    // One owner per room with no deduplication, so an owner of two rooms appears
                    // twice in the list.
                    List<TUser> users = new ArrayList<>(roomsBean.getRooms().length);
                    for (RoomsBean.RoomBean room : roomsBean.getRooms()){
                        users.add(room.getOwner());
                    }
                    return UserInfoProxy.getInstance().addOrUpdateList(users).map(u -> roomsBean);
                });
    }

    public static Single<RecommendBean> recommend() {
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .build(RecommendBean.class);
    }

    /**
     * Returns the task list of the given room.
     */
    public static Single<TaskListBean> taskList(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LIST)
                .params(params)
                .build(TaskListBean.class);
    }

    /**
     * Both roomId and taskId are sent, and buildOptional wraps the result in an Optional.
     */
    public static Single<Optional<TaskRewardBean>> taskReward(long roomId, long taskId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("taskId", taskId);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_REWARD)
                .params(params)
                .buildOptional(TaskRewardBean.class);
    }

    /**
     * Pages task logs of a room: lastId is sent only when non-null and pageSize is always sent.
     */
    public static Single<TaskLogBean> taskLog(long roomId, Long lastId, int pageSize) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (lastId != null){
            params.put("lastId", lastId);
        }
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_TASK_LOG)
                .params(params)
                .build(TaskLogBean.class);
    }
}
