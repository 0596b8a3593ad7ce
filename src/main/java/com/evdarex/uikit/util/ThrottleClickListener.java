/*
 * Drops repeat clicks on the same view that fall within a throttle window and forwards the rest to
 * onThrottleClick.
 */
package com.evdarex.uikit.util;

import android.view.View;

import java.util.WeakHashMap;

public interface ThrottleClickListener extends View.OnClickListener
{
    /**
     * Interface fields are static, so all implementations share this one map of last accepted
     * click times per view. Weak keys let views be collected.
     */
    WeakHashMap<View, Long> LAST_CLICK_TIME_MAP = new WeakHashMap<>();

    @Override
    default void onClick(View v)
    {
        Long lastClickTime = LAST_CLICK_TIME_MAP.get(v);
        if (lastClickTime == null)
        {
            lastClickTime = 0L;
        }
        long now = System.currentTimeMillis();
        long delta = now - lastClickTime;
        // A first click fires, because its last time counts as 0. The window is strict and dropped
        // clicks don't reset it: with 1000 ms, clicks at t, t+500 and t+1000 give one call, and a
        // click at t+1001 gives a second.
        if (delta > getThrottleTime())
        {
            LAST_CLICK_TIME_MAP.remove(v);
            LAST_CLICK_TIME_MAP.put(v, now);
            onThrottleClick(v);
        }
    }

    default int getThrottleTime()
    {
        return 1000;
    }

    void onThrottleClick(View v);
}
