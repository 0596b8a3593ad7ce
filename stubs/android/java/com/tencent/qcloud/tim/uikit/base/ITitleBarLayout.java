package com.tencent.qcloud.tim.uikit.base;

import android.view.View;
import android.widget.TextView;

/** Stand-in for the chat UI kit (see TUIKit): a title bar with a left, middle and right part. */
public interface ITitleBarLayout {
    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }

    void setTitle(String title, POSITION position);

    TextView getLeftTitle();

    TextView getMiddleTitle();

    TextView getRightTitle();

    /** 0: no icon. */
    void setLeftIcon(int resId);

    void setRightIcon(int resId);

    void setOnLeftClickListener(View.OnClickListener listener);

    void setOnRightClickListener(View.OnClickListener listener);
}
