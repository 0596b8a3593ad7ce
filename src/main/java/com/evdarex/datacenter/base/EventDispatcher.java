package com.evdarex.datacenter.base;

import com.evdarex.datacenter.utils.EventBusUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Owner of its own event bus, on which it posts its changes and others register. The bus is built
 * on first use.
 */
public abstract class EventDispatcher {
    private final Object mEventBusLock = new Object();
    private volatile EventBus mEventBus;

    public final EventBus getEventBus() {
        if (mEventBus == null) {
            synchronized (mEventBusLock) {
                if (mEventBus == null) {
                    mEventBus = EventBusUtil.newInstance();
                }
            }
        }
        return mEventBus;
    }
}
