/*
 * Dialog fragment that fills a shared layout with the two texts a subclass returns and reports
 * each close through onClosed. The button path calls dismiss and then onClosed itself, because
 * dismiss does not trigger onCancel; back and outside touches go through onCancel instead, so each
 * close reaches onClosed once. onStart then sizes, centres and dims the window.
 */
package com.evdarex.sliao.common.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * Centred dialog with a title, an explanation text and one button that closes it. Subclasses only
 * name the two texts; onClosed runs when the user closes it by the button, back or a touch outside.
 */
public abstract class ExplainDialog extends DialogFragment {

    @StringRes
    protected abstract int getTitleRes();

    @StringRes
    protected abstract int getContentRes();

    /**
     * Empty by default; subclasses override it to react to any way of closing.
     */
    protected void onClosed() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_explain, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getTitleRes());
        ((TextView) view.findViewById(R.id.tv_content)).setText(getContentRes());
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            onClosed();
        });
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        onClosed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is non-null here while the fragment shows as a dialog; requireNonNull throws
        // at once otherwise rather than failing later.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);//隐藏自带的背景
        WindowManager.LayoutParams wlp = window.getAttributes();
        if (wlp != null) {
            // Wrap the content in both directions, dim what lies behind by half and centre it;
            // setAttributes pushes these changes to the window.
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.dimAmount = 0.5f;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }
    }
}
