/*
 * Wraps the voice-room HTTP endpoints as static methods that each return an RxJava Single carrying
 * a typed response bean. Every method has the same shape: it builds a fresh parameter map from its
 * arguments and passes it, with one path constant, to a new HttpBuilder. It then chooses build for
 * a bare bean or buildOptional for a bean wrapped in the project's Optional. Eight methods get
 * responses that carry user objects: detail, wealthList, charmList, micApplyList, userOnlineList,
 * blackList, brief and userRecommend. These add a flatMap that hands those users to
 * UserInfoProxy.addOrUpdateList and then re-emits the original bean, so the caller sees the result
 * only after that step succeeds. Apart from the constant paths no state is shared between calls,
 * and this class enforces no call order.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BaseInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackAddBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BlackRemoveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.BriefBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChangeModeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CharmListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChatBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ChatUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CollectListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterResetBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.CounterStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ExitBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.GameNoticesBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.IncomeStatBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.KickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV2Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ListV3Bean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicAllBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicAllUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyClearBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBossBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicBossCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicChangeBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicHoldBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicKickBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicLeaveBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicLockBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicOffBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicOnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUnbanBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUnlockBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.MicUseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.OwnBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKPunishContentBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKReadyCancelBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKReadyStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.PKStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RankListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.RecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ScreenCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.ScreenOpenBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerCloseBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerDelayBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TimerStartBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.TodayStarBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UpdateBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserOnlineListBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRecommendBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.UserRoomIdBean;
import com.evdarex.datacenter.http.modules.business.voice.room.common.beans.WealthListBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, and each request method creates its own map and HttpBuilder, so
 * concurrent calls share nothing mutable here.
 */
@SuppressWarnings({"unused", "RedundantCast"})
public final class Api
{
    // Values for rankList's @RankType parameter: 0 asks for the daily board and 1 for the weekly
    // board, as the inline notes say.
    public static final int RANK_TYPE_DAILY = 0;//日榜
    public static final int RANK_TYPE_WEEK = 1;//周榜

    // Relative endpoint paths, each passed to HttpBuilder.url by exactly one method below, so
    // changing a path affects only that request.
    private static final String PATH_DETAIL = "/api/voiceroom/detail";
    private static final String PATH_OPEN = "/api/voiceroom/open";
    private static final String PATH_CLOSE = "/api/voiceroom/close";
    private static final String PATH_UPDATE = "/api/voiceroom/update";
    private static final String PATH_MIC_APPLY = "/api/voiceroom/mic/apply";
    private static final String PATH_MIC_USE = "/api/voiceroom/mic/use";
    private static final String PATH_MIC_HOLD = "/api/voiceroom/mic/hold";
    private static final String PATH_MIC_LEAVE = "/api/voiceroom/mic/leave";
    private static final String PATH_MIC_KICK = "/api/voiceroom/mic/kick";
    private static final String PATH_MIC_LOCK = "/api/voiceroom/mic/lock";
    private static final String PATH_MIC_UNLOCK = "/api/voiceroom/mic/unlock";
    private static final String PATH_MIC_BOSS = "/api/voiceroom/mic/boss";
    private static final String PATH_MIC_BOSS_CANCEL = "/api/voiceroom/mic/boss/cancel";
    private static final String PATH_COUNTER_START = "/api/voiceroom/counter/start";
    private static final String PATH_COUNTER_CLOSE = "/api/voiceroom/counter/close";
    private static final String PATH_COUNTER_RESET = "/api/voiceroom/counter/reset";
    private static final String PATH_TIMER_START = "/api/voiceroom/timer/start";
    private static final String PATH_TIMER_DELAY = "/api/voiceroom/timer/delay";
    private static final String PATH_TIMER_CLOSE = "/api/voiceroom/timer/close";
    private static final String PATH_MIC_ON = "/api/voiceroom/mic/on";
    private static final String PATH_MIC_OFF = "/api/voiceroom/mic/off";
    private static final String PATH_WEALTH_LIST = "/api/voiceroom/wealth/list";
    private static final String PATH_CHARM_LIST = "/api/voiceroom/charm/list";
    private static final String PATH_INCOME_STAT = "/api/voiceroom/income/stat";
    // Used by list(), not by a method named after the constant.
    private static final String PATH_ROOMS = "/api/voiceroom/list";
    private static final String PATH_SEARCH = "/api/voiceroom/search";
    private static final String PATH_USER_ROOM_ID = "/api/voiceroom/user/roomId";
    private static final String PATH_OWN = "/api/voiceroom/own";
    private static final String PATH_COLLECT_LIST = "/api/voiceroom/collect/list";
    private static final String PATH_COLLECT = "/api/voiceroom/collect";
    private static final String PATH_COLLECT_CANCEL = "/api/voiceroom/collect/cancel";
    private static final String PATH_MIC_APPLY_LIST = "/api/voiceroom/mic/apply/list";
    private static final String PATH_MIC_APPLY_CLEAR = "/api/voiceroom/mic/apply/clear";
    private static final String PATH_USER_ONLINE_LIST = "/api/voiceroom/user/online/list";
    private static final String PATH_BLACK_LIST = "/api/voiceroom/black/list";
    private static final String PATH_BLACK_ADD = "/api/voiceroom/black/add";
    private static final String PATH_BLACK_REMOVE = "/api/voiceroom/black/remove";
    private static final String PATH_MIC_BAN = "/api/voiceroom/mic/ban";
    private static final String PATH_CHAT_BAN = "/api/voiceroom/chat/ban";
    private static final String PATH_USER_INFO = "/api/voiceroom/user/info";
    private static final String PATH_MIC_UNBAN = "/api/voiceroom/mic/unban";
    private static final String PATH_MIC_ALL_UNBAN = "/api/voiceroom/mic/all/unban";
    private static final String PATH_MIC_ALL_BAN = "/api/voiceroom/mic/all/ban";
    private static final String PATH_SCREEN_OPEN = "/api/voiceroom/screen/open";
    private static final String PATH_CHAT_UNBAN = "/api/voiceroom/chat/unban";
    private static final String PATH_MIC_APPLY_CANCEL = "/api/voiceroom/mic/apply/cancel";
    private static final String PATH_MIC_APPLY_AGREE = "/api/voiceroom/mic/apply/agree";
    private static final String PATH_MIC_APPLY_REFUSE = "/api/voiceroom/mic/apply/refuse";
    private static final String PATH_SCREEN_CLOSE = "/api/voiceroom/screen/close";
    private static final String PATH_PK_READY_START = "/api/voiceroom/pk/ready/start";
    private static final String PATH_PK_READY_CANCEL = "/api/voiceroom/pk/ready/cancel";
    private static final String PATH_PK_START = "/api/voiceroom/pk/start";
    private static final String PATH_PK_PUNISH_CONTENT = "/api/voiceroom/pk/punish/content";
    private static final String PATH_INFO = "/api/voiceroom/info";
    private static final String PATH_EXIT = "/api/voiceroom/exit";
    private static final String PATH_MIC_CHANGE = "/api/voiceroom/mic/change";
    private static final String PATH_BRIEF = "/api/voiceroom/brief";
    private static final String PATH_USER_RECOMMEND = "/api/voiceroom/user/recommend";
    private static final String PATH_RANK_LIST = "/api/voiceroom/rankList";
    // Each list endpoint has its own path and bean: list, listV2 and listV3 all take no parameters
    // but parse into ListBean, ListV2Bean and ListV3Bean respectively.
    private static final String PATH_LIST_V2 = "/api/voiceroom/list/v2";
    private static final String PATH_TODAY_STAR = "/api/voiceroom/todayStar";
    private static final String PATH_PK_CLOSE = "/api/voiceroom/pk/close";
    private static final String PATH_CONFIG = "/api/voiceroom/config";
    private static final String PATH_KICK = "/api/voiceroom/kick";
    private static final String PATH_CHANGE_MODE = "/api/voiceroom/change_mode";
    private static final String PATH_RECOMMEND = "/api/voiceroom/recommend";
    private static final String PATH_GAME_NOTICES = "/api/voiceroom/game/notices";
    private static final String PATH_LIST_V3 = "/api/voiceroom/list/v3";
    private static final String PATH_BASE_INFO = "/api/voiceroom/base_info";

    // Loads the full room detail and syncs every user it mentions (owner, seated users, wealth
    // entries) into UserInfoProxy before emitting the bean.
    public static Single<DetailBean> detail(long roomId, String password, Long inviter)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        // TextUtils.isEmpty treats null and "" alike, so both leave the password key out; update
        // instead checks only for null and would still send "".
        if (!TextUtils.isEmpty(password))
            params.put("password", password);
        // The boxed Long lets callers omit inviter: null skips the key, while any number,
        // including 0, is sent.
        if (inviter != null)
            params.put("inviter", inviter);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(params)
                .build(DetailBean.class)
                .flatMap(detail -> {
                    // Keyed by userId so that a user who appears in several places is sent to the
                    // proxy once. For example, if owner 7 also sits in seat 2 and appears in
                    // wealths, the map ends with a single entry 7 holding the wealth object,
                    // because the last put wins.
                    Map<Long, TUser> map = new HashMap<>();
                    // The owner, seats and wealths are read with no null check on the owner or on
                    // the arrays; a null here throws inside the lambda, and the returned Single
                    // then fails with that exception.
                    TUser owner = detail.getOwner();
                    map.put(owner.getUserId(), owner);
                    DetailBean.SeatBean[] seats = detail.getSeats();
                    for (DetailBean.SeatBean seat : seats)
                    {
                        TUser user = seat.getUser();
                        // A seat without a user returns null and is skipped; wealth entries get no
                        // such check.
                        if (user != null)
                            map.put(user.getUserId(), user);
                    }
                    TUser[] wealths = detail.getWealths();
                    for (TUser wealth : wealths)
                        map.put(wealth.getUserId(), wealth);

                    // Values are copied into a new list whose order follows the HashMap, not seat
                    // order. The proxy's output is discarded and the original detail bean is
                    // re-emitted, and an error from the proxy fails the whole call.
                    return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(map.values())).map(users -> detail);
                });
    }

    // mode and gameId are boxed so that null omits them; changeMode, by contrast, always sends
    // mode.
    public static Single<Optional<OpenBean>> open(long roomId, Integer mode, Integer gameId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (mode != null)
            params.put("mode", mode);
        if (gameId != null)
            params.put("gameId", gameId);
        return HttpBuilder.newInstance()
                .url(PATH_OPEN)
                .params(params)
                .buildOptional(OpenBean.class);
    }

    // Sends only roomId; the response comes wrapped in Optional, like every buildOptional method
    // here.
    public static Single<Optional<CloseBean>> close(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_CLOSE)
                .params(params)
                .buildOptional(CloseBean.class);
    }

    // Each field is added only when non-null, so passing null leaves that key out of the request
    // entirely. An empty string is still sent: name = "" puts "name" -> "" into the map, while
    // name = null adds nothing.
    public static Single<Optional<UpdateBean>> update(long roomId, String name, Long topicId,
                                                      String desc, String notice, String cover,
                                                      String bgImg, Integer micUseType, String password)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (name != null)
            params.put("name", name);
        if (topicId != null)
            params.put("topicId", topicId);
        if (desc != null)
            params.put("desc", desc);
        if (notice != null)
            params.put("notice", notice);
        if (cover != null)
            params.put("cover", cover);
        if (bgImg != null)
            params.put("bgImg", bgImg);
        if (micUseType != null)
            params.put("micUseType", micUseType);
        if (password != null)
            params.put("password", password);
        return HttpBuilder.newInstance()
                .url(PATH_UPDATE)
                .params(params)
                .buildOptional(UpdateBean.class);
    }

    // Sends roomId only, with no user or seat; micUse is the variant that names a seat.
    public static Single<Optional<MicApplyBean>> micApply(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY)
                .params(params)
                .buildOptional(MicApplyBean.class);
    }

    // seatNo is forwarded unchecked; any range limit is enforced by the server, not here.
    public static Single<Optional<MicUseBean>> micUse(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_USE)
                .params(params)
                .buildOptional(MicUseBean.class);
    }

    // Carries both a target userId and a seatNo, unlike micKick, which sends a userId with no
    // seat.
    public static Single<Optional<MicHoldBean>> micHold(long roomId, long userId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_HOLD)
                .params(params)
                .buildOptional(MicHoldBean.class);
    }

    // Takes only the room id; no seat or user is given.
    public static Single<Optional<MicLeaveBean>> micLeave(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_LEAVE)
                .params(params)
                .buildOptional(MicLeaveBean.class);
    }

    // Identifies the target by userId alone.
    public static Single<Optional<MicKickBean>> micKick(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_KICK)
                .params(params)
                .buildOptional(MicKickBean.class);
    }

    // micLock and micUnlock send identical parameters and differ only in path.
    public static Single<Optional<MicLockBean>> micLock(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_LOCK)
                .params(params)
                .buildOptional(MicLockBean.class);
    }

    // Mirror of micLock for the unlock path.
    public static Single<Optional<MicUnlockBean>> micUnlock(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_UNLOCK)
                .params(params)
                .buildOptional(MicUnlockBean.class);
    }

    // micBoss and micBossCancel also share the roomId plus seatNo shape and differ only in path.
    public static Single<Optional<MicBossBean>> micBoss(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BOSS)
                .params(params)
                .buildOptional(MicBossBean.class);
    }

    // Cancel counterpart of micBoss with the same parameters.
    public static Single<Optional<MicBossCancelBean>> micBossCancel(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BOSS_CANCEL)
                .params(params)
                .buildOptional(MicBossCancelBean.class);
    }

    // The three counter methods (start, close, reset) each send roomId alone and differ only by
    // path and bean.
    public static Single<Optional<CounterStartBean>> counterStart(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_START)
                .params(params)
                .buildOptional(CounterStartBean.class);
    }

    // Counter close; same single-parameter shape as counterStart.
    public static Single<Optional<CounterCloseBean>> counterClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_CLOSE)
                .params(params)
                .buildOptional(CounterCloseBean.class);
    }

    // Counter reset; same single-parameter shape as counterStart.
    public static Single<Optional<CounterResetBean>> counterReset(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COUNTER_RESET)
                .params(params)
                .buildOptional(CounterResetBean.class);
    }

    // time is passed through as given, with no check for zero or negative values.
    public static Single<Optional<TimerStartBean>> timerStart(long roomId, int time)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("time", time);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_START)
                .params(params)
                .buildOptional(TimerStartBean.class);
    }

    // Same parameters as timerStart, with the path switched to the delay endpoint.
    public static Single<Optional<TimerDelayBean>> timerDelay(long roomId, int time)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("time", time);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_DELAY)
                .params(params)
                .buildOptional(TimerDelayBean.class);
    }

    // Ends the timer; no time argument is needed.
    public static Single<Optional<TimerCloseBean>> timerClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_TIMER_CLOSE)
                .params(params)
                .buildOptional(TimerCloseBean.class);
    }

    // micOn and micOff each send only roomId.
    public static Single<Optional<MicOnBean>> micOn(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ON)
                .params(params)
                .buildOptional(MicOnBean.class);
    }

    // Counterpart of micOn.
    public static Single<Optional<MicOffBean>> micOff(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_OFF)
                .params(params)
                .buildOptional(MicOffBean.class);
    }

    // type is a plain int here with no @RankType mark, so nothing ties it to RANK_TYPE_DAILY or
    // RANK_TYPE_WEEK.
    public static Single<WealthListBean> wealthList(long roomId, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_WEALTH_LIST)
                .params(params)
                .build(WealthListBean.class)
                .flatMap(detail -> {
                    // An empty list skips the proxy and emits the bean at once through
                    // Single.just, so no empty update is sent.
                    if (detail.getList().length == 0)
                        return Single.just(detail);
                    else
                    {
                        // The list is sized to the entry count, and each entry's user is added in
                        // response order with no null check.
                        List<TUser> users = new ArrayList<>(detail.getList().length);
                        for (WealthListBean.ListBean bean : detail.getList())
                            users.add(bean.getUser());
                        // The proxy's result is ignored and the original bean is emitted, and an
                        // error from the proxy fails the call.
                        return UserInfoProxy.getInstance().addOrUpdateList(users).map(user -> detail);
                    }
                });
    }

    // Same flow as wealthList, applied to CharmListBean entries.
    public static Single<CharmListBean> charmList(long roomId, int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_CHARM_LIST)
                .params(params)
                .build(CharmListBean.class)
                .flatMap(detail -> {
                    // Zero entries short-circuit past the proxy, as in wealthList.
                    if (detail.getList().length == 0)
                        return Single.just(detail);
                    else
                    {
                        // Users are gathered in response order without deduplication or null
                        // checks.
                        List<TUser> users = new ArrayList<>(detail.getList().length);
                        for (CharmListBean.ListBean bean : detail.getList())
                            users.add(bean.getUser());
                        return UserInfoProxy.getInstance().addOrUpdateList(users).map(user -> detail);
                    }
                });
    }

    // Returns the bare bean with no user sync.
    public static Single<IncomeStatBean> incomeStat(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_INCOME_STAT)
                .params(params)
                .build(IncomeStatBean.class);
    }

    // Sends no parameters, so the map step is skipped and only the URL is set.
    public static Single<ListBean> list()
    {
        return HttpBuilder.newInstance()
                .url(PATH_ROOMS)
                .build(ListBean.class);
    }

    // keyword, pageNo and pageSize are always put, while preTag and postTag are sent only when
    // non-empty. For example, a preTag of "" leaves the key out just as null would.
    public static Single<SearchBean> search(String keyword, int pageNo, int pageSize, String preTag, String postTag)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (!TextUtils.isEmpty(preTag))
            params.put("preTag", preTag);
        if (!TextUtils.isEmpty(postTag))
            params.put("postTag", postTag);
        return HttpBuilder.newInstance()
                .url(PATH_SEARCH)
                .params(params)
                .build(SearchBean.class);
    }

    // The whole list is put as a single map value; how it is encoded is left to
    // HttpBuilder.params, unlike baseInfo, which serializes its list to JSON itself.
    public static Single<UserRoomIdBean> userRoomId(List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ROOM_ID)
                .params(params)
                .build(UserRoomIdBean.class);
    }

    // Keyed by userId rather than roomId.
    public static Single<OwnBean> own(long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_OWN)
                .params(params)
                .build(OwnBean.class);
    }

    // A null lastId leaves the key out, while pageSize is always sent; for example,
    // collectList(null, 20) sends only pageSize = 20.
    public static Single<CollectListBean> collectList(Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_LIST)
                .params(params)
                .build(CollectListBean.class);
    }

    // collect and collectCancel send only roomId and differ only by path.
    public static Single<Optional<CollectBean>> collect(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT)
                .params(params)
                .buildOptional(CollectBean.class);
    }

    // Undoes collect with the same single parameter.
    public static Single<Optional<CollectCancelBean>> collectCancel(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_COLLECT_CANCEL)
                .params(params)
                .buildOptional(CollectCancelBean.class);
    }

    // Users arrive as a TUser array, so they are passed on directly without unwrapping entries.
    public static Single<MicApplyListBean> micApplyList(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_LIST)
                .params(params)
                .build(MicApplyListBean.class)
                .flatMap(detail -> {
                    // No applicants means no proxy call; the bean is emitted as is.
                    if (detail.getUsers().length == 0)
                        return Single.just(detail);
                    // Arrays.asList gives a fixed-size list view backed by the response array
                    // rather than a copy.
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Arrays.asList(detail.getUsers()))
                            .map(users -> detail);
                });
    }

    // Room-wide action with only roomId sent.
    public static Single<Optional<MicApplyClearBean>> micApplyClear(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_CLEAR)
                .params(params)
                .buildOptional(MicApplyClearBean.class);
    }

    // Pages by pageNo and pageSize, unlike blackList and collectList, which page by lastId.
    public static Single<UserOnlineListBean> userOnlineList(long roomId, int pageNo, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_USER_ONLINE_LIST)
                .params(params)
                .build(UserOnlineListBean.class)
                .flatMap(detail -> {
                    // Same empty short-circuit and proxy sync as micApplyList.
                    if (detail.getUsers().length == 0)
                        return Single.just(detail);
                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(Arrays.asList(detail.getUsers()))
                            .map(users -> detail);
                });
    }

    // Pages by an optional lastId; null omits it, and pageSize is always sent.
    public static Single<BlackListBean> blackList(long roomId, Long lastId, int pageSize)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_LIST)
                .params(params)
                .build(BlackListBean.class)
                .flatMap(detail -> {
                    // An empty black list skips the proxy call.
                    if (detail.getBlacks().length == 0)
                        return Single.just(detail);
                    else
                    {
                        // Each BlackBean's user is collected in order without a null check and
                        // then synced.
                        List<TUser> users = new ArrayList<>(detail.getBlacks().length);
                        for (BlackListBean.BlackBean bean : detail.getBlacks())
                            users.add(bean.getUser());
                        return UserInfoProxy.getInstance().addOrUpdateList(users).map(user -> detail);
                    }
                });
    }

    // blackAdd and blackRemove both send roomId and userId and differ only by path.
    public static Single<Optional<BlackAddBean>> blackAdd(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_ADD)
                .params(params)
                .buildOptional(BlackAddBean.class);
    }

    // Reverse of blackAdd with the same parameters.
    public static Single<Optional<BlackRemoveBean>> blackRemove(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_BLACK_REMOVE)
                .params(params)
                .buildOptional(BlackRemoveBean.class);
    }

    // Per-user mic ban; micAllBan is the room-wide form without userId.
    public static Single<Optional<MicBanBean>> micBan(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_BAN)
                .params(params)
                .buildOptional(MicBanBean.class);
    }

    // Per-user chat ban keyed by roomId and userId.
    public static Single<Optional<ChatBanBean>> chatBan(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_BAN)
                .params(params)
                .buildOptional(ChatBanBean.class);
    }

    // userIds goes in as one map value, as in userRoomId; the bean is returned without any proxy
    // sync.
    public static Single<UserInfoBean> userInfo(long roomId, List<Long> userIds)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userIds", userIds);
        return HttpBuilder.newInstance()
                .url(PATH_USER_INFO)
                .params(params)
                .build(UserInfoBean.class);
    }

    // Per-user counterpart of micAllUnban.
    public static Single<Optional<MicUnbanBean>> micUnban(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_UNBAN)
                .params(params)
                .buildOptional(MicUnbanBean.class);
    }

    // Sends only roomId, so it applies to the room rather than to one user.
    public static Single<Optional<MicAllUnbanBean>> micAllUnban(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ALL_UNBAN)
                .params(params)
                .buildOptional(MicAllUnbanBean.class);
    }

    // Room-wide ban, again with roomId only.
    public static Single<Optional<MicAllBanBean>> micAllBan(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_ALL_BAN)
                .params(params)
                .buildOptional(MicAllBanBean.class);
    }

    // screenOpen and screenClose send only roomId.
    public static Single<Optional<ScreenOpenBean>> screenOpen(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_SCREEN_OPEN)
                .params(params)
                .buildOptional(ScreenOpenBean.class);
    }

    // Counterpart of screenOpen.
    public static Single<Optional<ScreenCloseBean>> screenClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_SCREEN_CLOSE)
                .params(params)
                .buildOptional(ScreenCloseBean.class);
    }

    // Reverses chatBan with the same two parameters.
    public static Single<Optional<ChatUnbanBean>> chatUnban(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_CHAT_UNBAN)
                .params(params)
                .buildOptional(ChatUnbanBean.class);
    }

    // Sends only roomId, while micApplyAgree and micApplyRefuse below also name a target userId.
    public static Single<Optional<MicApplyCancelBean>> micApplyCancel(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_CANCEL)
                .params(params)
                .buildOptional(MicApplyCancelBean.class);
    }

    // Targets one user's application by userId within the room.
    public static Single<Optional<MicApplyAgreeBean>> micApplyAgree(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_AGREE)
                .params(params)
                .buildOptional(MicApplyAgreeBean.class);
    }

    // Same parameters as micApplyAgree, on the refuse path.
    public static Single<Optional<MicApplyRefuseBean>> micApplyRefuse(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_APPLY_REFUSE)
                .params(params)
                .buildOptional(MicApplyRefuseBean.class);
    }

    // The PK methods (ready start, ready cancel, start, close) each send only roomId.
    public static Single<Optional<PKReadyStartBean>> pkReadyStart(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_READY_START)
                .params(params)
                .buildOptional(PKReadyStartBean.class);
    }

    // Cancels the ready state started by pkReadyStart.
    public static Single<Optional<PKReadyCancelBean>> pkReadyCancel(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_READY_CANCEL)
                .params(params)
                .buildOptional(PKReadyCancelBean.class);
    }

    // Same single-parameter shape as the other PK calls.
    public static Single<Optional<PKStartBean>> pkStart(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_START)
                .params(params)
                .buildOptional(PKStartBean.class);
    }

    // content is put without a null or empty check, unlike update's optional strings.
    public static Single<Optional<PKPunishContentBean>> pkPunishContent(long roomId, String content)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("content", content);
        return HttpBuilder.newInstance()
                .url(PATH_PK_PUNISH_CONTENT)
                .params(params)
                .buildOptional(PKPunishContentBean.class);
    }

    // Plain fetch returning the bare bean; no users are synced.
    public static Single<InfoBean> info(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_INFO)
                .params(params)
                .build(InfoBean.class);
    }

    // Only roomId is sent; the result comes wrapped in Optional.
    public static Single<Optional<ExitBean>> exit(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_EXIT)
                .params(params)
                .buildOptional(ExitBean.class);
    }

    // Sends the target seatNo with roomId, forwarded without a range check.
    public static Single<Optional<MicChangeBean>> micChange(long roomId, int seatNo)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("seatNo", seatNo);
        return HttpBuilder.newInstance()
                .url(PATH_MIC_CHANGE)
                .params(params)
                .buildOptional(MicChangeBean.class);
    }

    // Reuses DetailBean.SeatBean for its seats and syncs only seated users, not an owner or wealth
    // list as detail does.
    public static Single<BriefBean> brief(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_BRIEF)
                .params(params)
                .build(BriefBean.class)
                .flatMap(brief -> {
                    // Unlike detail, no map is used, so the same user appearing twice would be
                    // sent twice.
                    List<TUser> users = new ArrayList<>();
                    DetailBean.SeatBean[] seats = brief.getSeats();
                    for (DetailBean.SeatBean seat : seats)
                    {
                        TUser user = seat.getUser();
                        if (user != null)
                            users.add(user);
                    }
                    // When every seat is empty, the proxy is skipped and the bean is emitted
                    // directly.
                    if (users.size() == 0)
                        return Single.just(brief);

                    return UserInfoProxy.getInstance()
                            .addOrUpdateList(users)
                            .map(user -> brief);
                });
    }

    // Takes no parameters; each UserBean's user is unwrapped and synced unless the response list
    // is empty.
    public static Single<UserRecommendBean> userRecommend()
    {
        return HttpBuilder.newInstance()
                .url(PATH_USER_RECOMMEND)
                .build(UserRecommendBean.class)
                .flatMap(detail -> {
                    // An empty recommendation list bypasses the proxy.
                    if (detail.getUsers().length == 0)
                        return Single.just(detail);
                    else
                    {
                        List<TUser> users = new ArrayList<>(detail.getUsers().length);
                        for (UserRecommendBean.UserBean bean : detail.getUsers())
                            users.add(bean.getUser());
                        return UserInfoProxy.getInstance().addOrUpdateList(users).map(user -> detail);
                    }
                });
    }

    // The only parameter is type, marked with @RankType to point at RANK_TYPE_DAILY (0) or
    // RANK_TYPE_WEEK (1); the annotation does not check the value at run time.
    public static Single<RankListBean> rankList(@RankType int type)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        return HttpBuilder.newInstance()
                .url(PATH_RANK_LIST)
                .params(params)
                .build(RankListBean.class);
    }

    // Parameterless fetch of the second list variant.
    public static Single<ListV2Bean> listV2()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V2)
                .build(ListV2Bean.class);
    }

    // Parameterless fetch returning the bare bean.
    public static Single<TodayStarBean> todayStar()
    {
        return HttpBuilder.newInstance()
                .url(PATH_TODAY_STAR)
                .build(TodayStarBean.class);
    }

    // Closes PK with roomId only, returning an Optional-wrapped bean.
    public static Single<Optional<PKCloseBean>> pkClose(long roomId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        return HttpBuilder.newInstance()
                .url(PATH_PK_CLOSE)
                .params(params)
                .buildOptional(PKCloseBean.class);
    }

    // Parameterless fetch of room configuration into ConfigBean.
    public static Single<ConfigBean> config()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CONFIG)
                .build(ConfigBean.class);
    }

    // Sends roomId and userId; micKick also takes a userId but uses a different path.
    public static Single<Optional<KickBean>> kick(long roomId, long userId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_KICK)
                .params(params)
                .buildOptional(KickBean.class);
    }

    // mode is a required int here, while gameId remains optional and is omitted when null.
    public static Single<Optional<ChangeModeBean>> changeMode(long roomId, int mode, Integer gameId)
    {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("mode", mode);
        if (gameId != null)
            params.put("gameId", gameId);
        return HttpBuilder.newInstance()
                .url(PATH_CHANGE_MODE)
                .params(params)
                .buildOptional(ChangeModeBean.class);
    }

    // Parameterless; no user sync despite returning recommendations.
    public static Single<RecommendBean> recommend()
    {
        return HttpBuilder.newInstance()
                .url(PATH_RECOMMEND)
                .build(RecommendBean.class);
    }

    // Parameterless fetch returning the bare bean.
    public static Single<GameNoticesBean> gameNotices()
    {
        return HttpBuilder.newInstance()
                .url(PATH_GAME_NOTICES)
                .build(GameNoticesBean.class);
    }

    // Parameterless fetch of the third list variant.
    public static Single<ListV3Bean> listV3()
    {
        return HttpBuilder.newInstance()
                .url(PATH_LIST_V3)
                .build(ListV3Bean.class);
    }

    // The only method that sends a JSON body: Gson turns the ids into a JSON array, so [12, 34]
    // becomes "[12,34]", and a null list becomes "null". A new Gson instance is created on each
    // call.
    public static Single<BaseInfoBean> baseInfo(List<Long> roomIds)
    {
        return HttpBuilder.newInstance()
                .url(PATH_BASE_INFO)
                .jsonParams(new Gson().toJson(roomIds))
                .build(BaseInfoBean.class);
    }

    // With source retention the annotation is discarded by the compiler; its empty body declares
    // no allowed values, so it only marks rankList's parameter for readers and tools.
    @Retention(RetentionPolicy.SOURCE)
    public @interface RankType
    {

    }
}
