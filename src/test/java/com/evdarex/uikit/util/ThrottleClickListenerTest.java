/*
 * Tests that ThrottleClickListener passes the first click on a view and drops repeat clicks on
 * that same view within a second. A click on a different view still goes through in that time. One
 * listener is an anonymous subclass and the other a cast method reference, and both throttle
 * alike.
 */
package com.evdarex.uikit.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThrottleClickListenerTest {

    @Test
    public void aViewTakesOneClickPerSecondAndViewsAreThrottledApart() throws InterruptedException {
        List<View> clicks = new ArrayList<>();
        View first = new View(RuntimeEnvironment.getApplication());
        View second = new View(RuntimeEnvironment.getApplication());
        first.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                clicks.add(v);
            }
        });
        // The cast works because onThrottleClick is the only method the lambda has to supply.
        second.setOnClickListener((ThrottleClickListener) clicks::add);

        first.performClick();
        // This second click is dropped, so first appears in the list only once.
        first.performClick();
        second.performClick();
        assertEquals(Arrays.asList(first, second), clicks);

        // Sleeps 1.1 s of real time, just past the one-second window, so the next click on first
        // counts again.
        Thread.sleep(1100);
        first.performClick();
        assertEquals(Arrays.asList(first, second, first), clicks);
    }
}
