package com.evdarex.sliao.util;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtil {
    private ViewUtil() {
    }

    /**
     * Keeps the view's pivot at the given fractions of its size (0.5, 0.5 = the centre), now and
     * after every layout, so it holds before the view is measured and when its size changes.
     */
    public static void setViewPivotRatio(View view, float pivotRatioX, float pivotRatioY) {
        view.setPivotX(view.getWidth() * pivotRatioX);
        view.setPivotY(view.getHeight() * pivotRatioY);
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            v.setPivotX((right - left) * pivotRatioX);
            v.setPivotY((bottom - top) * pivotRatioY);
        });
    }
}
