/*
 * Holds the HTTP calls for the voice-room guessing game, each a static method that returns an
 * RxJava Single. Every method that takes arguments puts them into a new HashMap under fixed keys,
 * with roomId first where present, and passes the map and one of the path constants to a fresh
 * HttpBuilder. Action calls finish with buildOptional and emit an Optional of their bean. answer,
 * detail, like, likeInfo and match finish with build and emit the bean directly. The methods share
 * no mutable state, so they can be called in any order.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.AnswerBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.CancelReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ChangeSeatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.LikeInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.MatchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ModifySeatsBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.PassBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ReadyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.ShowBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.SitDownBean;
import com.evdarex.datacenter.http.modules.business.voice.room.guess.beans.StandUpBean;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.Map;

public class Api {
    /**
     * All paths sit under the same play_guess prefix, and each constant is used by exactly one
     * method below.
     */
    private static final String PATH_READY = "/api/voiceroom/play_guess/ready";
    private static final String PATH_CANCEL_READY = "/api/voiceroom/play_guess/cancel_ready";
    private static final String PATH_PASS = "/api/voiceroom/play_guess/pass";
    private static final String PATH_SHOW = "/api/voiceroom/play_guess/show";
    private static final String PATH_ANSWER = "/api/voiceroom/play_guess/answer";
    private static final String PATH_DETAIL = "/api/voiceroom/play_guess/detail";
    private static final String PATH_MODIFY_SEATS = "/api/voiceroom/play_guess/modify_seats";
    private static final String PATH_SIT_DOWN = "/api/voiceroom/play_guess/sit_down";
    private static final String PATH_STAND_UP = "/api/voiceroom/play_guess/stand_up";
    private static final String PATH_KICK = "/api/voiceroom/play_guess/kick";
    private static final String PATH_LIKE = "/api/voiceroom/play_guess/like";
    private static final String PATH_LIKE_INFO = "/api/voiceroom/play_guess/like_info";
    private static final String PATH_MATCH = "/api/voiceroom/play_guess/match";
    private static final String PATH_CHANGE_SEAT = "/api/voiceroom/play_guess/change_seat";

    /**
     * Sends only roomId; cancelReady, pass and standUp follow the same one-parameter pattern
     * against their own paths.
     */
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

    public static Single<Optional<PassBean>> pass(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PASS)
                .params(params)
                .buildOptional(PassBean.class);
    }

    /**
     * topicId is autoboxed to Integer in the map; for example show(7, 3) sends {roomId=7,
     * topicId=3}.
     */
    public static Single<Optional<ShowBean>> show(long roomId, int topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("topicId", topicId);
        return HttpBuilder.newInstance()
                .url(PATH_SHOW)
                .params(params)
                .buildOptional(ShowBean.class);
    }

    /**
     * Unlike show, which takes the same two parameters, this ends in build rather than
     * buildOptional, so subscribers receive an AnswerBean itself rather than an Optional wrapper.
     */
    public static Single<AnswerBean> answer(long roomId, int topicId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("topicId", topicId);
        return HttpBuilder.newInstance()
                .url(PATH_ANSWER)
                .params(params)
                .build(AnswerBean.class);
    }

    /**
     * Returns the full game snapshot as a DetailBean, which carries state, timing, seats and
     * players, and is not wrapped in an Optional.
     */
    public static Single<DetailBean> detail(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class);
    }

    /**
     * The seat count travels under the key "num", not "seats" as in DetailBean.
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
     * seatNo is a boxed Integer so callers can leave it out: when it is null the key is not put at
     * all, rather than sent with a null value, while isReady is always sent. For example,
     * sitDown(5, null, true) sends {roomId=5, isReady=true}.
     */
    public static Single<Optional<SitDownBean>> sitDown(long roomId, Integer seatNo, boolean isReady) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (seatNo != null)
            params.put("seatNo", seatNo);
        params.put("isReady", isReady);
        return HttpBuilder.newInstance()
                .url(PATH_SIT_DOWN)
                .params(params)
                .buildOptional(SitDownBean.class);
    }

    public static Single<Optional<StandUpBean>> standUp(long roomId) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_STAND_UP)
                .params(params)
                .buildOptional(StandUpBean.class);
    }

    /**
     * userId names the player acted on; like below takes the same pair but uses build instead of
     * buildOptional.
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
     * params is never called here, so the request carries no room or user id.
     */
    public static Single<LikeInfoBean> likeInfo() {
        return HttpBuilder.newInstance()
                .url(PATH_LIKE_INFO)
                .build(LikeInfoBean.class);
    }

    /**
     * Like likeInfo, this sends no parameters.
     */
    public static Single<MatchBean> match() {
        return HttpBuilder.newInstance()
                .url(PATH_MATCH)
                .build(MatchBean.class);
    }

    /**
     * Unlike sitDown, seatNo is a primitive int here, so it is always present in the request.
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
