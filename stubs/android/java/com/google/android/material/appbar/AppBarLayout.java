package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Stand-in for Material Components' AppBarLayout: the material AAR is served, but its resources
 * need aapt2 and the build runs Debian's aapt. SmartRefreshLayout only checks whether its content
 * sits in an AppBarLayout inside a CoordinatorLayout (the app has none); loading that check needs
 * this class and its listener type. A plain vertical LinearLayout that never scrolls, so it never
 * reports an offset.
 */
public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
    }

    public int getTotalScrollRange() {
        return 0;
    }
}
