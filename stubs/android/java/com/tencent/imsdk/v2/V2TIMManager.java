package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): the served SDK is native and lacks
 * members the app overrides. The classes of this package hold only the members that the app calls,
 * and those its chat kit needs to sign in, send, list and listen. They keep no state of their own
 * beyond the signed-in session and the listeners: every call goes over HTTP to the IM service of
 * the stand-in server (POST {apiServer}im/..., documented in stubs/server's Im.java). apiServer is
 * the one the app ships in assets app/config.json (serverConfig.data.apiServer), read by initSDK.
 * While signed in, a background thread polls im/poll and hands each event to the registered
 * listeners. Callbacks and listeners run on the main thread; an error passes on the service's code
 * and message, or ERR_LOCAL when the service can't be reached.
 */
public class V2TIMManager {
    /** The code of a failure on this side: not initialised, service not reachable, not available. */
    static final int ERR_LOCAL = -1;
    static final Gson GSON = new Gson();
    private static final String TAG = "V2TIMManager";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final OkHttpClient http = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS).build();
    /** One request at a time, in the order they were made. */
    private final ExecutorService requests = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "im-sdk");
        t.setDaemon(true);
        return t;
    });
    private volatile String baseUrl, session, loginUser;
    private V2TIMSDKListener sdkListener;
    private V2TIMGroupListener groupListener;

    /** The answer of a call, read on the request thread. */
    interface Parser<T> {
        T parse(JsonElement data);
    }

    /** A call that failed: the service's code and message, or ERR_LOCAL. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    public static V2TIMGroupManager getGroupManager() {
        return V2TIMGroupManager.INSTANCE;
    }

    public static V2TIMFriendshipManager getFriendshipManager() {
        return V2TIMFriendshipManager.INSTANCE;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return V2TIMOfflinePushManager.INSTANCE;
    }

    /** Reads the IM service's address from the app's assets; false when it has none. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        sdkListener = listener;
        try (InputStream in = context.getAssets().open("app/config.json")) {
            JsonObject c = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            baseUrl = c.getAsJsonObject("serverConfig").getAsJsonObject("data").get("apiServer").getAsString();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "no serverConfig.data.apiServer in assets app/config.json", e);
            return false;
        }
    }

    /** Signs in (ending an earlier session) and starts polling for events. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        JsonObject body = obj("userID", userID);
        body.addProperty("userSig", userSig);
        call("login", body, d -> {
            session = str(d.getAsJsonObject(), "session");
            loginUser = userID;
            String s = session;
            long cursor = num(d.getAsJsonObject(), "cursor");
            Thread t = new Thread(() -> poll(s, cursor), "im-sdk-poll");
            t.setDaemon(true);
            t.start();
            return null;
        }, wrap(callback));
    }

    /** Ends the session here, and on the service if it still knows it; always succeeds. */
    public void logout(V2TIMCallback callback) {
        requests.execute(() -> {
            String s = session;
            session = null;
            loginUser = null;
            try {
                if (s != null)
                    request("logout", new JsonObject(), s);
            } catch (Fail ignored) {
                // the service had ended it already
            }
            post(() -> {
                if (callback != null)
                    callback.onSuccess();
            });
        });
    }

    /** The signed-in IM user, or null. */
    public String getLoginUser() {
        return loginUser;
    }

    /** Joins a chat room (code 10013 when already a member; other groups are joined through the app's server). */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        call("group/join", obj("groupID", groupID), null, wrap(callback));
    }

    public void quitGroup(String groupID, V2TIMCallback callback) {
        call("group/quit", obj("groupID", groupID), null, wrap(callback));
    }

    public void setGroupListener(V2TIMGroupListener listener) {
        groupListener = listener;
    }

    // ---- the IM service ----

    /** Calls im/path on the request thread; callback (may be null) hears the parsed answer on the main thread. */
    <T> void call(String path, JsonObject body, Parser<T> parser, V2TIMValueCallback<T> callback) {
        requests.execute(() -> {
            T value;
            try {
                JsonElement data = request(path, body, session);
                value = parser == null ? null : parser.parse(data);
            } catch (Fail f) {
                fail(callback, f.code, f.getMessage());
                return;
            }
            post(() -> {
                if (callback != null)
                    callback.onSuccess(value);
            });
        });
    }

    /** One request to the IM service: the data of its answer. */
    private JsonElement request(String path, JsonObject body, String s) throws Fail {
        if (baseUrl == null)
            throw new Fail(ERR_LOCAL, "the IM SDK is not initialised");
        Request.Builder b = new Request.Builder().url(HttpUrl.get(baseUrl).resolve("/im/" + path))
                .post(RequestBody.create(JSON, body.toString()));
        if (s != null)
            b.header("imsession", s);
        JsonObject o;
        try (Response r = http.newCall(b.build()).execute()) {
            o = JsonParser.parseString(r.body().string()).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new Fail(ERR_LOCAL, "IM service not reachable: " + e);
        }
        int code = (int) num(o, "code");
        if (code != 0)
            throw new Fail(code, str(o, "message"));
        return o.get("data");
    }

    /** Asks for the session's events until the session ends here or on the service. */
    private void poll(String s, long cursor) {
        while (s.equals(session)) {
            try {
                JsonObject body = obj("cursor", cursor);
                body.addProperty("waitMs", 10_000);
                JsonObject d = request("poll", body, s).getAsJsonObject();
                cursor = num(d, "cursor");
                for (JsonElement e : d.getAsJsonArray("events"))
                    post(() -> {
                        if (s.equals(session))
                            dispatch(e.getAsJsonObject());
                    });
            } catch (Fail f) {
                if (f.code == 401 && s.equals(session)) {
                    session = null;
                    loginUser = null;
                    post(() -> {
                        if (sdkListener != null)
                            sdkListener.onKickedOffline();
                    });
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Hands one event of the service to the listeners it concerns (main thread). */
    private void dispatch(JsonObject e) {
        String groupID = str(e, "groupID");
        V2TIMFriendshipListener friends = V2TIMFriendshipManager.INSTANCE.listener;
        V2TIMGroupListener groups = groupListener;
        switch (String.valueOf(str(e, "type"))) {
            case "message": {
                V2TIMMessage m = new V2TIMMessage().update(e.getAsJsonObject("message"));
                for (V2TIMAdvancedMsgListener l : V2TIMMessageManager.INSTANCE.listeners)
                    l.onRecvNewMessage(m);
                break;
            }
            case "messageRevoked":
                for (V2TIMAdvancedMsgListener l : V2TIMMessageManager.INSTANCE.listeners)
                    l.onRecvMessageRevoked(str(e, "msgID"));
                break;
            case "c2cRead": {
                List<V2TIMMessageReceipt> r = Collections.singletonList(
                        new V2TIMMessageReceipt(str(e, "userID"), System.currentTimeMillis() / 1000));
                for (V2TIMAdvancedMsgListener l : V2TIMMessageManager.INSTANCE.listeners)
                    l.onRecvC2CReadReceipt(r);
                break;
            }
            case "conversationChanged":
                if (V2TIMConversationManager.INSTANCE.listener != null)
                    V2TIMConversationManager.INSTANCE.listener.onConversationChanged(Collections.singletonList(
                            new V2TIMConversation(e.getAsJsonObject("conversation"))));
                break;
            case "friendAdded":
                if (friends != null)
                    friends.onFriendListAdded(list(e.get("users"), V2TIMFriendInfo::new));
                break;
            case "friendDeleted":
                if (friends != null)
                    friends.onFriendListDeleted(list(e.get("userIDs"), null));
                break;
            case "friendApplication":
                if (friends != null)
                    friends.onFriendApplicationListAdded(Collections.singletonList(new V2TIMFriendApplication(e)));
                break;
            case "blackAdded":
                if (friends != null)
                    friends.onBlackListAdd(list(e.get("users"), V2TIMFriendInfo::new));
                break;
            case "blackDeleted":
                if (friends != null)
                    friends.onBlackListDeleted(list(e.get("userIDs"), null));
                break;
            case "memberEnter":
                if (groups != null)
                    groups.onMemberEnter(groupID, list(e.get("members"), V2TIMGroupMemberFullInfo::new));
                break;
            case "memberLeave":
                if (groups != null)
                    groups.onMemberLeave(groupID, member(str(e, "userID")));
                break;
            case "kicked":
                if (groups != null)
                    groups.onMemberKicked(groupID, member(str(e, "opUser")),
                            Collections.singletonList(member(loginUser)));
                break;
            case "groupDismissed":
                if (groups != null)
                    groups.onGroupDismissed(groupID, member(str(e, "opUser")));
                break;
        }
    }

    /** Fetches url into path; callback hears progress and the end on the main thread. */
    void download(String url, String path, V2TIMDownloadCallback callback) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            post(() -> callback.onError(ERR_LOCAL, "no image URL: " + url));
            return;
        }
        http.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(() -> callback.onError(ERR_LOCAL, String.valueOf(e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful())
                        throw new IOException("HTTP " + r.code() + " for " + url);
                    long total = r.body().contentLength();
                    long done = 0;
                    File file = new File(path);
                    if (file.getParentFile() != null)
                        file.getParentFile().mkdirs();
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                            V2TIMElem.V2ProgressInfo p = new V2TIMElem.V2ProgressInfo(done += n, total);
                            post(() -> callback.onProgress(p));
                        }
                    }
                    post(callback::onSuccess);
                } catch (IOException e) {
                    post(() -> callback.onError(ERR_LOCAL, String.valueOf(e)));
                }
            }
        });
    }

    // ---- helpers of the package ----

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void fail(V2TIMValueCallback<T> callback, int code, String desc) {
        post(() -> {
            if (callback != null)
                callback.onError(code, desc);
        });
    }

    static <T> V2TIMValueCallback<T> wrap(V2TIMCallback callback) {
        return callback == null ? null : new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(code, desc);
            }
        };
    }

    static JsonObject obj(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /** The items of a JSON array: made by make from objects, or strings when make is null. */
    @SuppressWarnings("unchecked")
    static <T> List<T> list(JsonElement array, Function<JsonObject, ? extends T> make) {
        List<T> out = new ArrayList<>();
        if (array instanceof JsonArray)
            for (JsonElement e : (JsonArray) array)
                out.add(make == null ? (T) e.getAsString() : make.apply(e.getAsJsonObject()));
        return out;
    }

    private static V2TIMGroupMemberInfo member(String userID) {
        return new V2TIMGroupMemberInfo(obj("userID", userID));
    }
}
