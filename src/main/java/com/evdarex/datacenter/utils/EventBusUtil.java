package com.evdarex.datacenter.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * Builds the data center's own event buses. Each bus uses the indexes added so far; subscribers of
 * classes missing from them are found by reflection.
 */
public final class EventBusUtil {
    private static final List<SubscriberInfoIndex> sIndexes = new CopyOnWriteArrayList<>();

    private EventBusUtil() {
    }

    public static void addIndex(SubscriberInfoIndex index) {
        sIndexes.add(index);
    }

    public static EventBus newInstance() {
        EventBusBuilder builder = EventBus.builder()
                .logNoSubscriberMessages(false)
                .sendSubscriberExceptionEvent(false)
                .sendNoSubscriberEvent(false);
        for (SubscriberInfoIndex index : sIndexes) {
            builder.addIndex(index);
        }
        return builder.build();
    }
}
