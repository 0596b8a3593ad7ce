package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.IResourcePathProvider;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Single;

/**
 * Stand-in for the chat UI kit com.tencent.qcloud.tim.uikit, a fork of Tencent's TUIKit that no
 * registry serves. The classes of this package hold only the members the app calls, written from
 * those calls, over the IM SDK stand-in (com.tencent.imsdk.v2): TUIKit sets up the SDK, signs in,
 * sends and stores messages and hands the SDK's events to the registered IMEventListeners;
 * ChatLayout is a chat screen's title bar, message list and input bar. Custom messages are turned
 * into MessageInfos and rendered by the registered TUIChatControllerListeners; the rest get plain
 * text bubbles. The input bar sends text (with @-mentions in groups); it sends no pictures, video
 * or files.
 */
public class TUIKit {
    private static final List<IMEventListener> sListeners = new CopyOnWriteArrayList<>();
    private static final List<TUIChatControllerListener> sControllers = new CopyOnWriteArrayList<>();
    private static Context sContext;
    private static TUIKitConfigs sConfigs;
    private static TUIKitHelper sHelper;
    private static IResourcePathProvider sPathProvider;

    private static final V2TIMAdvancedMsgListener MSG_LISTENER = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            for (IMEventListener l : sListeners)
                l.onMessageReceived(msg);
        }
    };
    private static final V2TIMConversationListener CONVERSATION_LISTENER = new V2TIMConversationListener() {
        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            for (IMEventListener l : sListeners)
                l.onRefreshConversation(conversationList);
        }
    };
    private static final V2TIMGroupListener GROUP_LISTENER = new V2TIMGroupListener() {
        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            for (IMEventListener l : sListeners)
                l.onMemberEnter(groupID, memberList);
        }

        @Override
        public void onMemberKicked(String groupID, V2TIMGroupMemberInfo opUser, List<V2TIMGroupMemberInfo> memberList) {
            for (IMEventListener l : sListeners)
                l.onKickOffFromGroup(groupID);
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
            for (IMEventListener l : sListeners)
                l.onGroupDismissed(groupID, opUser);
        }
    };

    /** What the kit asks of the app. */
    public interface TUIKitHelper {
        /** The user a message names as its master, or null (the app's TUser). */
        Object resolveMessageMaster(V2TIMMessage message);

        /** True for the world chat room, whose history comes from the app's server. */
        boolean isWorldChatRoom(String chatRoomId);

        /** count messages of the world chat room before lastMsg (null: the newest), newest first. */
        Single<List<V2TIMMessage>> getWorldChatRoomHistoryMessageList(int count, V2TIMMessage lastMsg);
    }

    /** Sets up the IM SDK and starts handing its events to the IMEventListeners (once, if called again). */
    public static void init(Context context, int sdkAppId, TUIKitConfigs configs, TUIKitHelper helper,
                            IResourcePathProvider pathProvider) {
        sContext = context.getApplicationContext();
        sConfigs = configs;
        sHelper = helper;
        sPathProvider = pathProvider;
        V2TIMManager.getInstance().initSDK(sContext, sdkAppId, configs.getSdkConfig(), new V2TIMSDKListener() {
            @Override
            public void onKickedOffline() {
                for (IMEventListener l : sListeners)
                    l.onForceOffline();
            }
        });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(MSG_LISTENER);
        V2TIMManager.getConversationManager().setConversationListener(CONVERSATION_LISTENER);
        V2TIMManager.getInstance().setGroupListener(GROUP_LISTENER);
    }

    /** Signs the IM user in (userSig as the app's server hands it out). */
    public static void login(String userId, String userSig, V2TIMCallback callback) {
        V2TIMManager.getInstance().login(userId, userSig, callback);
    }

    public static void logout(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }

    public static TUIKitConfigs getConfigs() {
        if (sConfigs == null)
            sConfigs = new TUIKitConfigs();
        return sConfigs;
    }

    /** The application (also before init). */
    public static Context getAppContext() {
        return sContext != null ? sContext : Utils.getApp();
    }

    public static TUIKitHelper getHelper() {
        return sHelper;
    }

    /** The app's resource paths (full avatar URLs), or null. */
    public static IResourcePathProvider getPathProvider() {
        return sPathProvider;
    }

    public static void addIMEventListener(IMEventListener listener) {
        if (listener != null && !sListeners.contains(listener))
            sListeners.add(listener);
    }

    public static void removeIMEventListener(IMEventListener listener) {
        sListeners.remove(listener);
    }

    /** Registers the builder and renderer of custom messages (asked in the order registered). */
    public static void addChatControllerListener(TUIChatControllerListener listener) {
        if (listener != null && !sControllers.contains(listener))
            sControllers.add(listener);
    }

    public static List<TUIChatControllerListener> getChatControllerListeners() {
        return sControllers;
    }

    /**
     * Sends to receiver (C2C) or groupID; retry is true when a message of the list is sent again.
     * The callback (may be null) hears the outcome, then the listeners hear onMessageSend, and
     * onMessageSendFailed first on failure. Returns the message's ID as far as known now.
     */
    public static String sendMessage(boolean retry, V2TIMMessage message, String receiver, String groupID,
                                     int priority, boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                                     V2TIMSendCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().sendMessage(message, receiver, groupID, priority, onlineUserOnly,
                offlinePushInfo, new V2TIMSendCallback<V2TIMMessage>() {
                    @Override
                    public void onProgress(int progress) {
                        if (callback != null)
                            callback.onProgress(progress);
                    }

                    @Override
                    public void onSuccess(V2TIMMessage sent) {
                        if (callback != null)
                            callback.onSuccess(sent);
                        for (IMEventListener l : sListeners)
                            l.onMessageSend(sent, true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        if (callback != null)
                            callback.onError(code, desc);
                        for (IMEventListener l : sListeners)
                            l.onMessageSendFailed(message, code, desc);
                        for (IMEventListener l : sListeners)
                            l.onMessageSend(message, false);
                    }
                });
    }

    /** Stores a message in the C2C chat with imUserID for the signed-in user only. */
    public static String insertC2CMessageToLocalStorage(V2TIMMessage message, String imUserID, String senderImID,
                                                        V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertC2CMessageToLocalStorage(message, imUserID, senderImID,
                inserted(callback));
    }

    public static String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String senderImID,
                                                          V2TIMValueCallback<V2TIMMessage> callback) {
        return V2TIMManager.getMessageManager().insertGroupMessageToLocalStorage(message, groupID, senderImID,
                inserted(callback));
    }

    private static V2TIMValueCallback<V2TIMMessage> inserted(V2TIMValueCallback<V2TIMMessage> callback) {
        return new V2TIMValueCallback<V2TIMMessage>() {
            @Override
            public void onSuccess(V2TIMMessage m) {
                if (callback != null)
                    callback.onSuccess(m);
                for (IMEventListener l : sListeners)
                    l.onMessageInserted(m);
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null)
                    callback.onError(code, desc);
            }
        };
    }

    public static void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(message, callback);
    }

    public static void markC2CMessageAsRead(String imUserID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markC2CMessageAsRead(imUserID, read(callback, imUserID, false));
    }

    public static void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().markGroupMessageAsRead(groupID, read(callback, groupID, true));
    }

    private static V2TIMCallback read(V2TIMCallback callback, String id, boolean group) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callback != null)
                    callback.onSuccess();
                for (IMEventListener l : sListeners) {
                    if (group)
                        l.onGroupMessageReaded(id);
                    else
                        l.onC2CMessageReaded(id);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callback != null)
                    callback.onError(code, desc);
            }
        };
    }

    /** Kept with the message (and by the IM service once the message has an ID). */
    public static void setMessageLocalCustomData(V2TIMMessage message, String json) {
        message.setLocalCustomData(json);
    }
}
