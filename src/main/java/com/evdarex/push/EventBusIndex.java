/*
 * Gives EventBus a prebuilt table of handler methods so it can skip scanning classes. A static map
 * from subscriber class to its handlers is filled once at class load and then only read through
 * getSubscriberInfo. Its one entry covers Push, whose onLogin and onLogout run on the main thread.
 */
package com.evdarex.push;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each name and event type must match a method in Push; true also lets EventBus check
        // superclasses.
        putIndex(new SimpleSubscriberInfo(com.evdarex.push.Push.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", com.evdarex.datacenter.event.LoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onLogout", com.evdarex.datacenter.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Unlisted classes give null here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
