/*
 * Keeps a preview of the latest world chat-room message, holding its ID, brief text, sender avatar
 * and a flag for an @-mention of the current user, and reports changes to one listener. Three
 * sources feed it: IM SDK events for received, inserted or sent messages, batches from
 * WorldMessageManager, and a lazy first fetch of one message started by getLastMessage. Each
 * source converts a message asynchronously into loadMessage, tracked by loadLastMessageDisposable,
 * while the @-mention ID arrives through login and change events, tracked by
 * loadAtMessageDisposable. checkMessage merges the two once neither load is pending, and it is the
 * only caller of setLastMessage. Results are observed on the Android main thread, where the
 * event-bus handlers also run.
 */
package com.evdarex.sliao.manager.world.message.last;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.AtMessageChangedEvent;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.manager.world.message.WorldMessageManager;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorldLastMessageManager
{
    private static WorldLastMessageManager sInstance;

    /**
     * The published preview. loadMessage holds the latest converted candidate before it is merged
     * with the @-mention state.
     */
    private @Nullable WorldLastMessage lastMessage;
    /**
     * ID of an @-mention message for the user in the world room. Only whether it is null is used,
     * to set the preview's at flag.
     */
    private @Nullable String atMessage;

    private @Nullable WorldLastMessageManagerListener listener;

    private @Nullable Disposable loadLastMessageDisposable;
    /**
     * Set to true after the first successful load and back to false on logout. While true,
     * getLastMessage does not start another initial fetch.
     */
    private boolean isLoadLastMessage = false;
    private @Nullable WorldLastMessage loadMessage;

    private @Nullable Disposable loadAtMessageDisposable;

    private WorldLastMessageManager()
    {
        lastMessage = null;
        atMessage = null;

        listener = null;

        loadLastMessageDisposable = null;
        loadAtMessageDisposable = null;

        // All three SDK callbacks go through onMessageAdded, which drops messages from other
        // groups. Sent messages are passed on whether or not the send succeeded.
        TUIKit.addIMEventListener(new IMEventListener() {
            @Override
            public void onMessageReceived(V2TIMMessage v2TIMMessage) {
                super.onMessageReceived(v2TIMMessage);
                onMessageAdded(v2TIMMessage);
            }

            @Override
            public void onMessageInserted(V2TIMMessage v2TIMMessage) {
                super.onMessageInserted(v2TIMMessage);
                onMessageAdded(v2TIMMessage);
            }

            @Override
            public void onMessageSend(V2TIMMessage v2TIMMessage, boolean isSuccess){
                super.onMessageSend(v2TIMMessage, isSuccess);
                onMessageAdded(v2TIMMessage);
            }
        });
        // Reacts to the first message of each batch from WorldMessageManager. The duplicate check
        // runs before any pending last-message load is cancelled, so a repeat of the loaded
        // message leaves a pending load running.
        WorldMessageManager.getInstance().setListener((err, messages) -> {
            // Errors and empty batches are ignored, and only the first message of a batch is used.
            // Unlike onMessageAdded, this path does not compare the group ID.
            if (err == null && !messages.isEmpty()) {
                V2TIMMessage message = messages.get(0);
                if (VerifyRepository.getInstance().isLogined()
                        && !IMSDKTUIKit.getInstance().isNotCareMessage(message)) {
                    if (loadMessage != null && loadMessage.getMsgID().equals(message.getMsgID())){
                        return;
                    }
                    if (loadLastMessageDisposable != null) {
                        loadLastMessageDisposable.dispose();
                        loadLastMessageDisposable = null;
                    }
                    // A newer message replaces any conversion still running, so only the latest
                    // result reaches checkMessage.
                    loadLastMessageDisposable =
                    loadLastMessage(message)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(messageOptional -> {
                                loadLastMessageDisposable = null;
                                // Set even when the result is empty. The error branch leaves it
                                // unchanged and leaves loadMessage as it was, so a later
                                // getLastMessage call can retry the initial fetch.
                                isLoadLastMessage = true;
                                if (messageOptional.isPresent()){
                                    loadMessage = messageOptional.get();
                                }else{
                                    loadMessage = null;
                                }
                                checkMessage();
                            }, e -> {
                                loadLastMessageDisposable = null;
                                CommonUtil.toastThrowable(Utils.getApp(), e);
                                checkMessage();
                            });
                }
            }
        });

        // Registers on both repositories' event buses so the @Subscribe handlers below receive
        // their events.
        VerifyRepository.getInstance().getEventBus().register(this);
        WorldRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Created lazily. The first call has side effects: it registers the SDK listener, the
     * WorldMessageManager listener and both event-bus subscriptions.
     */
    public static WorldLastMessageManager getInstance()
    {
        if (sInstance == null)
            sInstance = new WorldLastMessageManager();
        return sInstance;
    }

    /**
     * Holds one listener only: a new call replaces the previous one, and null removes it.
     */
    public void setListener(@Nullable WorldLastMessageManagerListener listener)
    {
        this.listener = listener;
    }

    /**
     * 获取最新消息
     */
    public @Nullable WorldLastMessage getLastMessage()
    {
        // Starts the initial fetch only if none has succeeded and none is running. The current
        // preview is returned at once, and it stays null until the fetch finishes and checkMessage
        // publishes a value to the listener.
        if (!isLoadLastMessage && loadLastMessageDisposable == null)
        {
            loadLastMessageDisposable =
            loadLastMessage(null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(messageOptional -> {
                        loadLastMessageDisposable = null;
                        isLoadLastMessage = true;
                        if (messageOptional.isPresent()){
                            loadMessage = messageOptional.get();
                        }else{
                            loadMessage = null;
                        }
                        checkMessage();
                    }, e -> {
                        loadLastMessageDisposable = null;
                        CommonUtil.toastThrowable(Utils.getApp(), e);
                        checkMessage();
                    });
        }
        return lastMessage;
    }

    private void onMessageAdded(V2TIMMessage message)
    {
        // Only messages whose group ID equals the configured world chat room are considered.
        if (!Objects.equals(WorldRepository.getInstance().getConfigFromLocal().getWorldChatRoom(), message.getGroupID()))
            return;

        if (VerifyRepository.getInstance().isLogined()
                && !IMSDKTUIKit.getInstance().isNotCareMessage(message)) {
            // A message with the same ID as the one already loaded is skipped, so a repeated event
            // does not look up the avatar again or cancel a running load.
            if (loadMessage != null && loadMessage.getMsgID().equals(message.getMsgID())){
                return;
            }
            if (loadLastMessageDisposable != null) {
                loadLastMessageDisposable.dispose();
                loadLastMessageDisposable = null;
            }
            loadLastMessageDisposable =
                    loadLastMessage(message)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(messageOptional -> {
                        loadLastMessageDisposable = null;
                        isLoadLastMessage = true;
                        if (messageOptional.isPresent()){
                            loadMessage = messageOptional.get();
                        }else{
                            loadMessage = null;
                        }
                        checkMessage();
                    }, e -> {
                        loadLastMessageDisposable = null;
                        CommonUtil.toastThrowable(Utils.getApp(), e);
                        checkMessage();
                    });
        }
    }

    private Single<Optional<WorldLastMessage>> loadLastMessage(V2TIMMessage message)
    {
        // With a message, it is simply converted. Without one, the newest message is fetched from
        // history.
        if (message != null){
            return convertMessage(message).map(Optional::of);
        }else{
            return WorldMessageManager.getInstance().loadMessages(null, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(new Function<List<V2TIMMessage>, SingleSource<Optional<WorldLastMessage>>>() {
                        @Override
                        public SingleSource<Optional<WorldLastMessage>> apply(@io.reactivex.annotations.NonNull List<V2TIMMessage> messageList) throws Exception {
                            // Empty history, or a message marked as not of interest, gives an
                            // empty Optional, which checkMessage turns into clearing the preview.
                            if (messageList.isEmpty()) {
                                return Single.just(Optional.empty());
                            }
                            V2TIMMessage message = messageList.get(0);
                            if (IMSDKTUIKit.getInstance().isNotCareMessage(message)) {
                                return Single.just(Optional.empty());
                            }
                            return convertMessage(message).map(Optional::of);
                        }
                    });
        }
    }

    private Single<WorldLastMessage> convertMessage(V2TIMMessage message)
    {
        WorldLastMessage lastMessage = new WorldLastMessage();
        lastMessage.setMsgID(message.getMsgID());
        lastMessage.setContent(
                IMSDKTUIKit.getInstance().resolveMessageBrief(message)
        );
        // Messages from the administrator account skip the user lookup and leave the avatar unset.
        if ("administrator".equals(message.getSender())){
            return Single.just(lastMessage);
        }else{
            // The IM account is converted to a server user ID for the lookup. The Single emits
            // only after the user info arrives and the avatar has been set.
            long userId = IDConverterUtil.getServerIdByIMId(message.getSender());
            return
                    UserRepository.getInstance().getUserInfoPreferLocal(userId)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(user -> {
                                lastMessage.setAvatar(user.getPortrait());
                                return lastMessage;
                            });
        }
    }

    private void checkMessage()
    {
        // Waits until both loads have finished, so a preview is never published with an at flag
        // that is about to change.
        if (loadLastMessageDisposable != null || loadAtMessageDisposable != null)
            return;

        if (loadMessage != null){
            // If the message is the same, only the at flag can change. For example, with both IDs
            // "1024" and atMessage becoming non-null, setAtMine(true) is called and then
            // onAtChanged(true), with no onLastMessageChanged.
            if (lastMessage != null && lastMessage.getMsgID().equals(loadMessage.getMsgID())){
                boolean isAtMine = (atMessage != null);
                if (lastMessage.isAtMine() != isAtMine){
                    lastMessage.setAtMine(isAtMine);
                    if (listener != null){
                        listener.onAtChanged(isAtMine);
                    }
                }
            }else{
                // For a different message, a new preview is built from loadMessage with its at
                // flag taken from atMessage, then published through setLastMessage.
                WorldLastMessage temp = new WorldLastMessage(loadMessage);
                if (atMessage == null){
                    temp.setAtMine(false);
                }else{
                    temp.setAtMine(true);
                }
                setLastMessage(temp);
            }
        }else{
            // With no loaded message, the preview is cleared and the listener is notified with
            // null, but only if a preview existed.
            if (lastMessage != null){
                setLastMessage(null);
            }
        }
    }

    private void setLastMessage(@Nullable WorldLastMessage lastMessage)
    {
        this.lastMessage = lastMessage;
        if (listener != null)
            listener.onLastMessageChanged(this.lastMessage);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event)
    {
        ConfigBean configBean = WorldRepository.getInstance().getConfigFromLocal();


        // The result replaces atMessage. On error atMessage is kept, but checkMessage still runs
        // so a finished last-message load is not held back.
        loadAtMessageDisposable =
                WorldRepository.getInstance()
                        .getAtMessage(configBean.getWorldChatRoom())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            loadAtMessageDisposable = null;
                            if (result.isPresent()) {
                                atMessage = result.get();
                            } else {
                                atMessage = null;
                            }

                            checkMessage();
                        }, throwable -> {
                            loadAtMessageDisposable = null;
                            checkMessage();
                        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event)
    {
        // Logout clears both states and cancels both loads. Resetting isLoadLastMessage lets
        // getLastMessage fetch again, and checkMessage then publishes null if a preview was
        // showing.
        atMessage = null;
        if (loadAtMessageDisposable != null)
        {
            loadAtMessageDisposable.dispose();
            loadAtMessageDisposable = null;
        }

        loadMessage = null;
        if (loadLastMessageDisposable != null) {
            loadLastMessageDisposable.dispose();
            loadLastMessageDisposable = null;
        }
        isLoadLastMessage = false;
        checkMessage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtMessageChanged(AtMessageChangedEvent event)
    {
        ConfigBean configBean = WorldRepository.getInstance().getConfigFromLocal();
        // Events for other rooms are ignored. The event's value wins over any fetch still running,
        // which is disposed so it cannot overwrite the newer value.
        if (!event.getId().equals(configBean.getWorldChatRoom()))
            return;
        if (loadAtMessageDisposable != null)
        {
            loadAtMessageDisposable.dispose();
            loadAtMessageDisposable = null;
        }
        atMessage = event.getAtMessageId();
        checkMessage();
    }

    /**
     * The callbacks run on the main thread. onLastMessageChanged gets null when the preview is
     * cleared, and onAtChanged fires only when the flag changes on the message already shown.
     */
    public interface WorldLastMessageManagerListener
    {
        void onLastMessageChanged(@Nullable WorldLastMessage lastMessage);
        void onAtChanged(boolean isAt);
    }
}
