/*
 * Wraps the live-stream management HTTP endpoints as static methods that each return an RxJava
 * Single. Every method with arguments collects them into a HashMap and hands it, with a fixed
 * path, to a fresh HttpBuilder. Each chain ends with either build, which yields the bean directly,
 * or buildOptional, which wraps it in Optional. The class keeps no state between calls, and
 * optional arguments are usually left out of the map rather than sent empty.
 */
package com.evdarex.datacenter.http.modules.business.live.manage;

import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.AgreePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.BlacksBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CancelPKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CancelPKMatchBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.CenterBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.DoBlackBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.EndBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.EndPKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.InvitePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PkUsersBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PullUrlBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.PushUrlBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.QuietBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.RefusePKBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.SearchBlackBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.SetInfoBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StartBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StartPKMatchBean;
import com.evdarex.datacenter.http.modules.business.live.manage.beans.StateBean;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public final class Api
{
    /**
     * Sent as the type field of doBlack; the DoBlackType annotation limits callers to these two
     * values.
     */
    public static final int DO_BLACK_TYPE_ADD = 0;
    public static final int DO_BLACK_TYPE_REMOVE = 1;

    /**
     * SOURCE retention means lint checks this IntDef only at build time; at runtime any int, such
     * as 5, still reaches the request unchanged.
     */
    @IntDef({DO_BLACK_TYPE_ADD, DO_BLACK_TYPE_REMOVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DoBlackType
    {
    }

    /**
     * Paths are relative, begin with a slash, and each one is used by exactly one method below.
     */
    private static final String PATH_PULL_URL = "/api/live/mng/pullUrl";
    private static final String PATH_SET_INFO = "/api/live/mng/setInfo";
    private static final String PATH_PUSH_URL = "/api/live/mng/pushUrl";
    private static final String PATH_START = "/api/live/mng/start";
    private static final String PATH_END = "/api/live/mng/end";
    private static final String PATH_QUIET = "/api/live/mng/quiet";
    private static final String PATH_CENTER = "/api/live/mng/center";
    private static final String PATH_LOGS = "/api/live/mng/logs";
    private static final String PATH_DO_BLACK = "/api/live/mng/doBlack";
    private static final String PATH_SEARCH_BLACK = "/api/live/mng/searchBlack";
    private static final String PATH_BLACKS = "/api/live/mng/blacks";

    private static final String PATH_STATE = "/api/live/mng/state";

    private static final String PATH_PK_USERS = "/api/live/mng/pkUsers";
    private static final String PATH_INVITE_PK = "/api/live/mng/invitePK";
    private static final String PATH_CANCEL_PK = "/api/live/mng/cancelPK";
    private static final String PATH_AGREE_PK = "/api/live/mng/agreePK";
    private static final String PATH_REFUSE_PK = "/api/live/mng/refusePK";
    private static final String PATH_START_PK_MATCH = "/api/live/mng/startPKMatch";
    private static final String PATH_CANCEL_PK_MATCH = "/api/live/mng/cancelPKMatch";
    private static final String PATH_END_PK = "/api/live/mng/endPK";

    /**
     * The url argument goes into the map as given, even when null, since HashMap accepts null
     * values.
     */
    public static Single<Optional<PullUrlBean>> pullUrl(String url)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);

        return HttpBuilder.newInstance()
                .url(PATH_PULL_URL)
                .params(params)
                .buildOptional(PullUrlBean.class);
    }

    /**
     * cover is added only when TextUtils.isEmpty is false, so both null and "" leave it out, while
     * title is put even if null. Example: setInfo("Hi", "") sends only {title=Hi}.
     */
    public static Single<Optional<SetInfoBean>> setInfo(String title, String cover)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        if (!TextUtils.isEmpty(cover))
            params.put("cover", cover);
        return HttpBuilder.newInstance()
                .url(PATH_SET_INFO)
                .params(params)
                .buildOptional(SetInfoBean.class);
    }

    /**
     * Takes no parameters and never calls params, so the builder gets no request map; the result
     * is the bean itself rather than an Optional.
     */
    public static Single<PushUrlBean> pushUrl()
    {
        return HttpBuilder.newInstance()
                .url(PATH_PUSH_URL)
                .build(PushUrlBean.class);
    }

    /**
     * Builds the same title/cover map as setInfo but targets the start path and resolves to
     * StartBean without an Optional wrapper.
     */
    public static Single<StartBean> start(String title, String cover)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("title", title);
        if (!TextUtils.isEmpty(cover))
            params.put("cover", cover);
        return HttpBuilder.newInstance()
                .url(PATH_START)
                .params(params)
                .build(StartBean.class);
    }

    public static Single<Optional<EndBean>> end()
    {
        return HttpBuilder.newInstance()
                .url(PATH_END)
                .buildOptional(EndBean.class);
    }

    /**
     * quiet is autoboxed to a Boolean before it is stored in the Object-valued map.
     */
    public static Single<Optional<QuietBean>> quiet(String roomId, boolean quiet)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("quiet", quiet);

        return HttpBuilder.newInstance()
                .url(PATH_QUIET)
                .params(params)
                .buildOptional(QuietBean.class);
    }

    public static Single<CenterBean> center()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CENTER)
                .build(CenterBean.class);
    }

    /**
     * lastId is included only when it is non-null, so passing null sends just pageSize. Example:
     * logs(null, 20) sends {pageSize=20}, while logs(105L, 20) sends {lastId=105, pageSize=20}.
     */
    public static Single<LogsBean> logs(@Nullable Long lastId, int pageSize)
    {
        HashMap<String, Object> params = new HashMap<>();
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_LOGS)
                .params(params)
                .build(LogsBean.class);
    }

    /**
     * userId and type are always sent, and platformCode is dropped when it is null or empty.
     * Example: doBlack(42L, DO_BLACK_TYPE_REMOVE, "") sends {userId=42, type=1}.
     */
    public static Single<Optional<DoBlackBean>> doBlack(long userId, @DoBlackType int type, String platformCode)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        if (!TextUtils.isEmpty(platformCode))
            params.put("platformCode", platformCode);

        return HttpBuilder.newInstance()
                .url(PATH_DO_BLACK)
                .params(params)
                .buildOptional(DoBlackBean.class);
    }

    /**
     * Unlike lastId, nickname is put unconditionally, so a null nickname is stored as a null map
     * value; how that is sent depends on HttpBuilder.
     */
    public static Single<SearchBlackBean> searchBlack(@Nullable String nickname, @Nullable Long lastId, int pageSize)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", nickname);
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_SEARCH_BLACK)
                .params(params)
                .build(SearchBlackBean.class);
    }

    /**
     * Both filters are optional: platformCode is skipped when empty and lastId when null, while
     * pageSize is always present. Example: blacks(null, null, 10) sends only {pageSize=10}.
     */
    public static Single<BlacksBean> blacks(@Nullable String platformCode, @Nullable Long lastId, int pageSize)
    {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(platformCode))
            params.put("platformCode", platformCode);
        if (lastId != null)
            params.put("lastId", lastId);
        params.put("pageSize", pageSize);

        return HttpBuilder.newInstance()
                .url(PATH_BLACKS)
                .params(params)
                .build(BlacksBean.class);
    }

    /**
     * Sends no parameters and resolves straight to StateBean.
     */
    public static Single<StateBean> state()
    {
        return HttpBuilder.newInstance()
                .url(PATH_STATE)
                .build(StateBean.class);
    }

    public static Single<PkUsersBean> pkUsers()
    {
        return HttpBuilder.newInstance()
                .url(PATH_PK_USERS)
                .build(PkUsersBean.class);
    }

    /**
     * userId is boxed to a Long in the map. The call resolves to InvitePKBean directly, unlike
     * cancelPK, agreePK, refusePK and the match and end calls, which use buildOptional.
     */
    public static Single<InvitePKBean> invitePK(long userId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userId);

        return HttpBuilder.newInstance()
                .url(PATH_INVITE_PK)
                .params(params)
                .build(InvitePKBean.class);
    }

    public static Single<Optional<CancelPKBean>> cancelPK(@Nullable String pkId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);

        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_PK)
                .params(params)
                .buildOptional(CancelPKBean.class);
    }

    /**
     * agreePK and refusePK differ only in path and result class; both send a single pkId entry.
     */
    public static Single<Optional<AgreePKBean>> agreePK(String pkId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);

        return HttpBuilder.newInstance()
                .url(PATH_AGREE_PK)
                .params(params)
                .buildOptional(AgreePKBean.class);
    }

    public static Single<Optional<RefusePKBean>> refusePK(String pkId)
    {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);

        return HttpBuilder.newInstance()
                .url(PATH_REFUSE_PK)
                .params(params)
                .buildOptional(RefusePKBean.class);
    }

    /**
     * startPKMatch, cancelPKMatch and endPK send no parameters and return Optional results.
     */
    public static Single<Optional<StartPKMatchBean>> startPKMatch()
    {
        return HttpBuilder.newInstance()
                .url(PATH_START_PK_MATCH)
                .buildOptional(StartPKMatchBean.class);
    }

    public static Single<Optional<CancelPKMatchBean>> cancelPKMatch()
    {
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL_PK_MATCH)
                .buildOptional(CancelPKMatchBean.class);
    }

    public static Single<Optional<EndPKBean>> endPK()
    {
        return HttpBuilder.newInstance()
                .url(PATH_END_PK)
                .buildOptional(EndPKBean.class);
    }
}
