/*
 * White confirm/cancel dialog whose title, text and button looks are set through setters after
 * construction. Button taps only report to the listener given to setListener, and do nothing if
 * none is set. Closing the dialog is left to that listener.
 */
package com.evdarex.sliao.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

/**
 * 白色样式的DIA
 */
public class CommonWhiteDialog extends Dialog {

    private TextView titleTV, contentTV;
    /**
     * contentBTN is the cancel button; every cancel setter acts on it.
     */
    private Button contentBTN, confirmBTN;
    private CommonWhiteDialogListener mListener;

    public interface CommonWhiteDialogListener {
        void onCancel(CommonWhiteDialog dialog);

        void onConfirm(CommonWhiteDialog dialog);
    }

    public CommonWhiteDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.app_dialog_common_white);
        titleTV = findViewById(R.id.tv_title);
        contentTV = findViewById(R.id.tv_content);
        contentBTN = findViewById(R.id.btn_cancel);
        confirmBTN = findViewById(R.id.btn_confirm);

        // Neither button dismisses here, so a listener that doesn't call dismiss leaves the dialog
        // open.
        contentBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this);
            }
        });

        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onConfirm(this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // These attributes are used without a null check. The window keeps its default size,
        // centered, with the background dimmed at 0.5.
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.5f;
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);

    }

    /**
     * Overloads Dialog.setTitle. A String argument resolves here and sets the layout's TextView,
     * while a CharSequence that isn't a String goes to the inherited method instead.
     */
    public void setTitle(String title) {
        titleTV.setText(title);
    }

    public void setContent(String content) {
        contentTV.setText(content);
    }

    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setContentTvVisibility(int view) {
        contentTV.setVisibility(view);
    }

    public void setCancel(String content) {
        contentBTN.setText(content);
    }

    public void setConfirm(String content) {
        confirmBTN.setText(content);
    }

    public void setCancelTextColor(int textColorResId) {
        contentBTN.setTextColor(textColorResId);
    }

    public void setCancelTextSize(int size) {
        contentBTN.setTextSize(size);
    }

    public void setConfirmTextSize(int size) {
        confirmBTN.setTextSize(size);
    }

    public void setConfirmTextColor(int textColorResId) {
        confirmBTN.setTextColor(textColorResId);
    }

    public void setConfirmBackgroundResource(int confirmLLBgResId) {
        confirmBTN.setBackgroundResource(confirmLLBgResId);
    }

    public void setCancelBackgroundResource(int confirmLLBgResId) {
        contentBTN.setBackgroundResource(confirmLLBgResId);
    }

    public void setListener(CommonWhiteDialogListener listener) {
        mListener = listener;
    }

    /**
     * GONE removes the cancel button from the layout, not just from sight; enableCancel restores
     * it.
     */
    public void disableCancel() {
        contentBTN.setVisibility(View.GONE);
    }

    public void enableCancel() {
        contentBTN.setVisibility(View.VISIBLE);
    }
}
