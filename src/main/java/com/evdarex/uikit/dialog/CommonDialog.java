/*
 * The texts and the single flag are read only in show(), after super.show() has created the views,
 * so changing them after show() has no effect until the next show(). Every setter returns this for
 * chaining.
 */
package com.evdarex.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evdarex.uikit.R;

/**
 * Title, message and one or two buttons, set through a fluent builder. Single mode shows only the
 * positive button. The buttons only report to the listener; dismissing is the caller's choice.
 */
public class CommonDialog extends Dialog {
    private String mTitle;
    private String mMessage;
    private String mPositive;
    private boolean mSingle;
    private OnClickBottomListener mListener;

    public CommonDialog(Context context) {
        super(context);
        // The back key does not close the dialog, so it stays up until the caller dismisses it,
        // typically from the listener.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uikit_dialog_common);
        // The listener is read at click time, so it may be set before or after creation; with none
        // set, clicks do nothing.
        findViewById(R.id.uikit_dialog_positive).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onPositiveClick();
            }
        });
        findViewById(R.id.uikit_dialog_negative).setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onNegativeClick();
            }
        });
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so the views found below exist only after it.
        super.show();
        TextView title = findViewById(R.id.uikit_dialog_title);
        title.setText(mTitle);
        // A null or empty title hides the title row rather than leaving a blank gap.
        title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.uikit_dialog_message)).setText(mMessage);
        Button positive = findViewById(R.id.uikit_dialog_positive);
        // A null or empty text falls back to the default string resource.
        positive.setText(TextUtils.isEmpty(mPositive) ? getContext().getString(R.string.uikit_common_dialog_positive) : mPositive);
        // In single mode only the positive button remains.
        findViewById(R.id.uikit_dialog_negative).setVisibility(mSingle ? View.GONE : View.VISIBLE);
    }

    public CommonDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public CommonDialog setPositive(String positive) {
        mPositive = positive;
        return this;
    }

    public CommonDialog setSingle(boolean single) {
        mSingle = single;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener listener) {
        mListener = listener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
