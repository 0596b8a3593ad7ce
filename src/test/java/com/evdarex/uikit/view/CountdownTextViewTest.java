/*
 * Tests CountdownTextView: start() disables the view and shows generated text counting down from
 * 60. At zero, or on stop(), the original text returns and the view is enabled again. Time is
 * advanced by idling Robolectric's main looper, so the posted ticks run without real waiting.
 */
package com.evdarex.uikit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountdownTextViewTest {

    private CountdownTextView newView() {
        CountdownTextView view = new CountdownTextView(RuntimeEnvironment.getApplication());
        view.setText("获取验证码");
        // Builds the shown text from the recorded text and the current second, e.g. "获取验证码 (59s)"
        // one second after start.
        view.setCountdownTextGenerator(ctv -> ctv.getRecordText() + " (" + ctv.getCurrentSecond() + "s)");
        return view;
    }

    private static void pass(int seconds) {
        // Moves the main looper's clock forward and runs every message due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void countsDownDisabledFor60sThenShowsItsTextAgain() {
        CountdownTextView view = newView();
        view.start();
        assertEquals("获取验证码 (60s)", view.getText().toString());
        assertFalse(view.isEnabled());

        pass(1);
        assertEquals("获取验证码 (59s)", view.getText().toString());

        // A restart keeps the text from before the first start and counts from 60 again.
        view.start();
        assertEquals("获取验证码 (60s)", view.getText().toString());
        // Counting from the restart, 60 − 59 leaves 1 second.
        pass(59);
        assertEquals("获取验证码 (1s)", view.getText().toString());

        // The last tick reaches 0, which restores the recorded text and re-enables the view.
        pass(1);
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(view.isEnabled());
        assertEquals(0, view.getCurrentSecond());
    }

    @Test
    public void stopEndsTheCountdownAtOnce() {
        CountdownTextView view = newView();
        view.start();
        pass(5);
        view.stop();
        assertEquals("获取验证码", view.getText().toString());
        assertTrue(view.isEnabled());

        // A full minute after stop() the text is unchanged, so no tick is left queued.
        pass(60);
        assertEquals("获取验证码", view.getText().toString());
    }
}
