/*
 * Shows a centered dialog with a title, a message and two text buttons, reporting the choice to a
 * host that implements CommonDialogListener. newInstance stores the texts in the arguments,
 * onAttach binds the host as listener, onCreateDialog builds the view, and onStart styles the
 * window. The message is a CharSequence, so styled text can be passed through.
 */
package com.evdarex.sliao.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;

import java.util.Objects;

public class LikeTaskCommonDialog extends DialogFragment {

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String EXTRA = "extra";

    public static LikeTaskCommonDialog newInstance(String title, CharSequence content, Bundle extra) {
        LikeTaskCommonDialog fragment = new LikeTaskCommonDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putCharSequence(CONTENT, content);
        bundle.putBundle(EXTRA, extra);
        fragment.setArguments(bundle);
        return fragment;
    }

    private CommonDialogListener mListener;

    /**
     * Fragments are recreated by the system through this no-argument constructor, so state must go
     * through newInstance's arguments, not constructor parameters.
     */
    public LikeTaskCommonDialog() {
    }

    public Bundle getExtra() {
        return getArguments().getBundle(EXTRA);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_like_task_dialog_common, null);

        TextView titleTV = view.findViewById(R.id.tv_title);
        TextView contentTV = view.findViewById(R.id.tv_context);
        // Both buttons are plain TextViews in this layout, not Buttons.
        TextView contentBTN = view.findViewById(R.id.btn_cancel);
        TextView confirmBTN = view.findViewById(R.id.btn_confirm);

        Bundle bundle = getArguments();
        String title = bundle.getString(TITLE);
        CharSequence content = bundle.getCharSequence(CONTENT);

        // Only these two handlers call the listener; cancelling by back press or outside touch is
        // not reported, because this class does not override onCancel.
        contentBTN.setOnClickListener(v -> {
            dismiss();
            mListener.commonDialogCancelClick(this);
        });

        confirmBTN.setOnClickListener(v -> {
            dismiss();
            mListener.commonDialogConfirmClick(this);
        });

        // Unlike CommonWhiteDialogFragment, both texts are set without null checks, so a null
        // title or content clears the view's layout text.
        titleTV.setText(title);
        contentTV.setText(content);

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host context must implement CommonDialogListener; otherwise attach throws with
            // the interface name in the message.
            mListener = (CommonDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonDialogListener");
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);

        // 设置dialog背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            // Full-width and centered vertically, with the height set by the content.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // 背景透明度
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public interface CommonDialogListener {
        void commonDialogConfirmClick(LikeTaskCommonDialog dialog);

        void commonDialogCancelClick(LikeTaskCommonDialog dialog);
    }

}
