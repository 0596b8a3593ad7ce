/*
 * Base for feature modules. Each module owns an EventBus that is built lazily from the subscriber
 * indices added beforehand. Each also has config-check, login and logout steps that succeed by
 * default and that subclasses may override. A module reports a forced logout by posting an event
 * on its own bus.
 */
package com.evdarex.datacenter;

import com.evdarex.datacenter.event.ModuleForceLogoutEvent;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public abstract class BaseModule {
    private final List<SubscriberInfoIndex> mEventBusIndices = new ArrayList<>();
    private final Object mEventBusLock = new Object();
    private volatile EventBus mEventBus;

    /**
     * Indices are read only when the bus is first built, so they must be added before the first
     * getEventBus call.
     */
    public final void addIndex(SubscriberInfoIndex index) {
        mEventBusIndices.add(index);
    }

    /**
     * Double-checked locking on the volatile field builds the bus once. The bus suppresses
     * no-subscriber logging, no-subscriber events and subscriber exception events.
     */
    public final EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (mEventBusLock) {
                if (mEventBus == null) {
                    EventBusBuilder builder = EventBus.builder()
                            .logNoSubscriberMessages(false)
                            .sendSubscriberExceptionEvent(false)
                            .sendNoSubscriberEvent(false);
                    for (SubscriberInfoIndex subscriberInfoIndex : mEventBusIndices) {
                        builder.addIndex(subscriberInfoIndex);
                    }
                    mEventBus = builder.build();
                }
            }
        }
        return mEventBus;
    }

    public Single<Boolean> doCheckConfig() {
        return Single.just(true);
    }

    public Single<Boolean> doLogin() {
        return Single.just(true);
    }

    public Single<Boolean> doLogout() {
        return Single.just(true);
    }

    /**
     * VerifyRepository's onModuleForceLogout handler is listed in EventBusIndex, which
     * DataCenter.init adds to every module's bus.
     */
    protected final void onForceLogout(int userId) {
        final ModuleForceLogoutEvent event = new ModuleForceLogoutEvent(userId);
        getEventBus().post(event);
    }
}
