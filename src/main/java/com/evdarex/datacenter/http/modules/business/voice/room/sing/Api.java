/*
 * Static request wrappers for the sing_first endpoints of a voice room. Each method builds a new
 * HttpBuilder from one path constant and a parameter map that usually starts with roomId, then
 * returns an RxJava Single. detail, like, likeInfo and match emit their bean directly through
 * build, while the others wrap it in Optional through buildOptional. detail also hands its
 * players' users to UserInfoProxy before emitting. No state is kept between calls.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.ReqSingBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.StandUpBean;
import com.evdarex.datacenter.http.modules.business.voice.room.sing.beans.SubmitResultBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api {
    /**
     * Each path constant here is referenced by exactly one method, so a path change affects only
     * that request.
     */
    private static final String PATH_DETAIL = "/api/voiceroom/sing_first/detail";
    private static final String PATH_MODIFY_SEATS = "/api/voiceroom/sing_first/modify_seats";
    private static final String PATH_KICK = "/api/voiceroom/sing_first/kick";
    private static final String PATH_SIT_DOWN = "/api/voiceroom/sing_first/sit_down";
    private static final String PATH_STAND_UP = "/api/voiceroom/sing_first/stand_up";
    private static final String PATH_READY = "/api/voiceroom/sing_first/ready";
    private static final String PATH_CANCEL_READY = "/api/voiceroom/sing_first/cancel_ready";
    private static final String PATH_REQ_SING = "/api/voiceroom/sing_first/req_sing";
    private static final String PATH_SUBMIT_RESULT = "/api/voiceroom/sing_first/submit_result";
    private static final String PATH_LIKE = "/api/voiceroom/sing_first/like";
    private static final String PATH_LIKE_INFO = "/api/voiceroom/sing_first/like_info";
    private static final String PATH_MATCH = "/api/voiceroom/sing_first/match";
    private static final String PATH_CHANGE_SEAT = "/api/voiceroom/sing_first/change_seat";

    /**
     * Fetches the room state, then writes every player's TUser into UserInfoProxy before passing
     * the DetailBean downstream.
     */
    public static Single<DetailBean> detail(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(bean -> {
                    // An empty player array skips the proxy call, so the bean is emitted unchanged
                    // with no extra work.
                    if (bean.getPlayers().length == 0) {
                        return Single.just(bean);
                    }
                    // The list is sized to the player count. Unlike the match logs call, users are
                    // not de-duplicated by id, so a user who appears twice is passed to the proxy
                    // twice.
                    List<TUser> users = new ArrayList<>(bean.getPlayers().length);
                    for (DetailBean.PlayerBean player : bean.getPlayers()) {
                        users.add(player.getUser());
                    }
                    // map replaces the proxy's result with the original bean; an error from
                    // addOrUpdateList fails the whole detail Single through flatMap.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(b -> bean);
                });
    }

    /**
     * Sends the same roomId and num keys as the mic seatNum request, but to the sing_first path,
     * and emits a ModifySeatsBean.
     */
    public static Single<Optional<ModifySeatsBean>> modifySeats(long roomId, int num) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("num", num);
        return HttpBuilder.newInstance()
                .url(PATH_MODIFY_SEATS)
                .params(params)
                .buildOptional(ModifySeatsBean.class);
    }

    /**
     * userId names the player being kicked and is sent alongside the roomId.
     */
    public static Single<Optional<KickBean>> kick(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    /**
     * seatNo is optional: sitDown(5, null, true) sends only roomId=5 and isReady=true, while
     * sitDown(5, 2, false) also sends seatNo=2. isReady is always included.
     */
    public static Single<Optional<SitDownBean>> sitDown(long roomId, Integer seatNo, boolean isReady) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (seatNo != null) {
            params.put("seatNo", seatNo);
        }
        params.put("isReady", isReady);
        return HttpBuilder.newInstance()
                .url(PATH_SIT_DOWN)
                .params(params)
                .buildOptional(SitDownBean.class);
    }

    /**
     * standUp, ready, cancelReady and reqSing share one shape, each sending only roomId and
     * emitting its bean in Optional.
     */
    public static Single<Optional<StandUpBean>> standUp(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_STAND_UP)
                .params(params)
                .buildOptional(StandUpBean.class);
    }

    public static Single<Optional<ReadyBean>> ready(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_READY)
                .params(params)
                .buildOptional(ReadyBean.class);
    }

    public static Single<Optional<CancelReadyBean>> cancelReady(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_READY)
                .params(params)
                .buildOptional(CancelReadyBean.class);
    }

    public static Single<Optional<ReqSingBean>> reqSing(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_REQ_SING)
                .params(params)
                .buildOptional(ReqSingBean.class);
    }

    /**
     * The success flag is always sent with the roomId, as either true or false.
     */
    public static Single<Optional<SubmitResultBean>> submitResult(long roomId, boolean success) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("success", success);
        return HttpBuilder.newInstance()
                .url(PATH_SUBMIT_RESULT)
                .params(params)
                .buildOptional(SubmitResultBean.class);
    }

    /**
     * Unlike the other roomId-and-userId call, kick, this uses build, so subscribers get LikeBean
     * directly instead of an Optional.
     */
    public static Single<LikeBean> like(long roomId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_LIKE)
                .params(params)
                .build(LikeBean.class);
    }

    /**
     * Sends no parameters, not even a roomId.
     */
    public static Single<LikeInfoBean> likeInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_INFO)
                .build(LikeInfoBean.class);
    }

    /**
     * Sends no parameters and emits MatchBean directly through build.
     */
    public static Single<MatchBean> match() {
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }

    /**
     * seatNo is a primitive int here, so it is always sent, whereas sitDown leaves out a null
     * seatNo.
     */
    public static Single<Optional<ChangeSeatBean>> changeSeat(long roomId, int seatNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_SEAT)
                .params(params)
                .buildOptional(ChangeSeatBean.class);
    }
}
