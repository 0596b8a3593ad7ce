/*
 * Inflates a bar of left, middle and right parts; by default a click on the left part finishes the
 * Activity that holds the bar.
 */
package com.tencent.qcloud.tim.uikit.component;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;

/**
 * Stand-in for the chat UI kit (see TUIKit): a chat's title bar. By default the left part shows
 * a back arrow that closes the screen and the right part a "more" icon.
 */
public class TitleBarLayout extends LinearLayout implements ITitleBarLayout {
    private final View left, right;
    private final ImageView leftIcon, rightIcon;
    private final TextView leftTitle, middleTitle, rightTitle;

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.tuikit_stub_title_bar, this);
        left = findViewById(R.id.tuikit_stub_title_left);
        right = findViewById(R.id.tuikit_stub_title_right);
        leftIcon = findViewById(R.id.tuikit_stub_title_left_icon);
        rightIcon = findViewById(R.id.tuikit_stub_title_right_icon);
        leftTitle = findViewById(R.id.tuikit_stub_title_left_text);
        middleTitle = findViewById(R.id.tuikit_stub_title_middle);
        rightTitle = findViewById(R.id.tuikit_stub_title_right_text);
        left.setOnClickListener(v -> {
            Context c = getContext();
            // Unwraps ContextWrappers until an Activity is found; if there is none, the click does
            // nothing.
            while (c instanceof ContextWrapper && !(c instanceof Activity))
                c = ((ContextWrapper) c).getBaseContext();
            if (c instanceof Activity)
                ((Activity) c).finish();
        });
    }

    @Override
    public void setTitle(String title, POSITION position) {
        (position == POSITION.LEFT ? leftTitle : position == POSITION.RIGHT ? rightTitle : middleTitle).setText(title);
    }

    @Override
    public TextView getLeftTitle() {
        return leftTitle;
    }

    @Override
    public TextView getMiddleTitle() {
        return middleTitle;
    }

    @Override
    public TextView getRightTitle() {
        return rightTitle;
    }

    @Override
    public void setLeftIcon(int resId) {
        setIcon(leftIcon, resId);
    }

    @Override
    public void setRightIcon(int resId) {
        setIcon(rightIcon, resId);
    }

    private static void setIcon(ImageView icon, int resId) {
        // Resource ID 0 hides the icon and leaves its old image in place.
        icon.setVisibility(resId == 0 ? GONE : VISIBLE);
        if (resId != 0)
            icon.setImageResource(resId);
    }

    @Override
    public void setOnLeftClickListener(OnClickListener listener) {
        // Replaces the default listener, so the left part no longer closes the screen.
        left.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(OnClickListener listener) {
        right.setOnClickListener(listener);
    }
}
