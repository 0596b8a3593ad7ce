/*
 * Stores and serves system notifications. Incoming MQTT notifications reach handleNotify through
 * VerifyRepository, and those whose type NotifyProxy handles are saved as unread TNotify rows.
 * Reads go through NotifyProxy, and each stored row's JSON message is parsed into a NotifyBean
 * carrying id, time, title and content. Open/closed settings pass through to UserExtendInfoProxy.
 * Events from both proxies are re-posted on this repository's bus, with NotifyAddedEvent converted
 * into a ResolvedNotifyAddedEvent.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TNotify;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.event.NotifyAddedEvent;
import com.evdarex.datacenter.event.NotifyOpenChangedEvent;
import com.evdarex.datacenter.event.NotifyUnreadNumChangedEvent;
import com.evdarex.datacenter.event.ResolvedNotifyAddedEvent;
import com.evdarex.datacenter.event.SingleChatNotifyOpenChangedEvent;
import com.evdarex.datacenter.notify.system.SystemCommonNotifyNotify;
import com.evdarex.datacenter.proxy.NotifyProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.repository.beans.NotifyBean;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知
 */
public class NotifyRepository extends BaseRepository implements INotifyHandler {
    private static final String TAG = NotifyRepository.class.getSimpleName();
    private static volatile NotifyRepository sInstance;

    /**
     * These registrations happen once, when the singleton is created, and nothing here undoes
     * them.
     */
    private NotifyRepository() {
        UserExtendInfoProxy.getInstance().getEventBus().register(this);
        NotifyProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    public static NotifyRepository getInstance() {
        if (sInstance == null) {
            synchronized (NotifyRepository.class) {
                if (sInstance == null) {
                    sInstance = new NotifyRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * Loads a page of stored notifications, then marks every stored notification read, not just
     * this page. The page is converted to beans only after that step succeeds, so a failed
     * mark-read fails the whole result.
     */
    public Single<List<NotifyBean>> getSystemNoticeList(Long beginId, int count) {
        return NotifyProxy.getInstance()
                .getNotifyList(beginId, count)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(notifies -> {
                    //全部标记为已读
                    return NotifyProxy.getInstance().markAllNotifyReaded().map(b -> {
                        //解析消息
                        List<NotifyBean> beans = new ArrayList<>();
                        for (TNotify notify : notifies) {
                            beans.add(resolveNotify(notify));
                        }
                        return beans;
                    });
                });
    }

    public Single<Integer> getNotifyUnreadNum() {
        return NotifyProxy.getInstance().getNotifyUnreadNum();
    }

    public Single<Boolean> markAllNotifyReaded() {
        return NotifyProxy.getInstance().markAllNotifyReaded();
    }

    public Single<Integer> deleteAllNotify() {
        return NotifyProxy.getInstance().deleteAllNotify();
    }

    public Single<Boolean> deleteNotifyById(long id) {
        return NotifyProxy.getInstance().deleteById(id);
    }

    public Single<Optional<NotifyBean>> getLastNotify() {
        // An empty store gives Optional.empty(), and a present row is parsed through
        // resolveNotify.
        return NotifyProxy.getInstance().getLastNotify().map(optional -> {
            if (optional.isPresent()) {
                return Optional.of(resolveNotify(optional.get()));
            } else {
                return Optional.empty();
            }
        });
    }

    public boolean isSingleChatNotifyOpen() {
        return UserExtendInfoProxy.getInstance().isSingleChatNotifyOpen();
    }

    public boolean isSystemNotifyOpen() {
        return UserExtendInfoProxy.getInstance().isSystemNotifyOpen();
    }

    public void setSingleChatNotifyOpen(boolean singleChatNotifyOpen) {
        UserExtendInfoProxy.getInstance().setSingleChatNotifyOpen(singleChatNotifyOpen);
    }

    public void setSystemNotifyOpen(boolean systemNotifyOpen) {
        UserExtendInfoProxy.getInstance().setSystemNotifyOpen(systemNotifyOpen);
    }

    /**
     * Copies id and time from the row and takes title and content from the message parsed as
     * SystemCommonNotifyNotify JSON; the row's type is not consulted.
     */
    private NotifyBean resolveNotify(TNotify notify) {
        NotifyBean notifyBean = new NotifyBean();
        notifyBean.setId(notify.getId());
        notifyBean.setTime(notify.getTime());
        SystemCommonNotifyNotify commonMessage = new Gson().fromJson(notify.getMessage(), SystemCommonNotifyNotify.class);
        notifyBean.setTitle(commonMessage.getData().getTitle());
        notifyBean.setContent(commonMessage.getData().getContent());
        return notifyBean;
    }

    @Override
    public void handleNotify(String type, MQTTEvent mqttNotify) {
        // Types not in the handled list are ignored. The break stops at the first match, so a type
        // listed twice is still stored once.
        for (String handledType : NotifyProxy.getInstance().getHandledNotifyTypes()) {
            if (Objects.equals(type, handledType)) {
                long time;
                try {
                    // The timestamp comes from the message's top-level time field. Invalid JSON,
                    // or a missing or non-numeric time, drops the notification after logging.
                    JSONObject jsonObject = new JSONObject(mqttNotify.getMessage());
                    time = jsonObject.getLong("time");
                } catch (JSONException e) {
                    Log.e(TAG, "handleNotify exception", e);
                    return;
                }
                TNotify notify = new TNotify();
                notify.setType(type);
                notify.setTime(time);
                notify.setMessage(mqttNotify.getMessage());
                notify.setRead(false);
                // Stored unread, with the raw message kept for later parsing; the insert is
                // fire-and-forget and errors are only logged.
                NotifyProxy.getInstance().add(notify).subscribe(Functions.emptyConsumer(),
                        throwable -> Log.e(TAG, "add notify exception", throwable));
                break;
            }
        }
    }

    @Subscribe
    public void onSingleChatNotifyOpenChanged(SingleChatNotifyOpenChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onNotifyOpenChanged(NotifyOpenChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onNotifyUnreadNumChanged(NotifyUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onNotifyAdded(NotifyAddedEvent event) {
        // Added rows are parsed here so that listeners receive a ready NotifyBean instead of the
        // raw row.
        getEventBus().post(new ResolvedNotifyAddedEvent(resolveNotify(event.getData())));
    }
}
