/*
 * Tests whether a touch event lands outside an EditText's on-screen bounds; any other kind of view
 * gives false.
 */
package com.evdarex.uikit.util;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class KeyboardUtils {

    public static boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] l = {0, 0};
            // Screen coordinates are compared with raw event coordinates, so the view's parent
            // doesn't matter. Edges count as outside: with left 100 and width 200, a rawX of 300
            // returns true.
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getRawX() > left && event.getRawX() < right
                    && event.getRawY() > top && event.getRawY() < bottom);
        }
        return false;
    }
}
