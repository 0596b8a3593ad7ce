/*
 * Shows a centered two-button confirmation dialog whose title, message and button labels come from
 * the arguments bundle written by newInstance. The host must implement
 * CommonWhiteDialogFragmentListener: onAttach casts the context to it, and onCreateDialog's button
 * handlers and onCancel report back through it. onCreateDialog reads the bundle and builds the
 * AlertDialog. onStart then styles the window that dialog created.
 */
package com.evdarex.sliao.common.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;

public class CommonWhiteDialogFragment extends DialogFragment {

    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String CONFIRM = "confirm";
    private static final String CANCEL = "cancel";
    private static final String EXTRA = "extra";

    /**
     * Values travel in the fragment arguments so they are still there when the system recreates
     * the fragment. extra is stored untouched so the listener can read it back through getExtra().
     */
    public static CommonWhiteDialogFragment newInstance(String title, String content, String confirm, String cancel, Bundle extra) {
        CommonWhiteDialogFragment fragment = new CommonWhiteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(CONTENT, content);
        bundle.putString(CONFIRM, confirm);
        bundle.putString(CANCEL, cancel);
        bundle.putBundle(EXTRA, extra);
        fragment.setArguments(bundle);
        return fragment;
    }

    private TextView titleTV;
    private TextView contentTV;
    private Button contentBTN;
    private Button confirmBTN;
    private String title;
    private String content;
    private String confirm;
    private String cancel;

    private CommonWhiteDialogFragmentListener mListener;

    /**
     * Returns the extra bundle given to newInstance, or null if null was passed. It relies on the
     * arguments set by newInstance.
     */
    public Bundle getExtra() {
        return getArguments().getBundle(EXTRA);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog returned by super is not used; the AlertDialog built at the end of this
        // method is the one shown.
        super.onCreateDialog(savedInstanceState);
        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.app_dialog_common_white, null);

        titleTV = view.findViewById(R.id.tv_title);
        contentTV = view.findViewById(R.id.tv_content);
        contentBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        Bundle bundle = getArguments();
        title = bundle.getString(TITLE);
        content = bundle.getString(CONTENT);
        confirm = bundle.getString(CONFIRM);
        cancel = bundle.getString(CANCEL);

        // Dismissing before the callback closes the dialog even if the listener starts other UI.
        // dismiss() does not invoke onCancel, so this path reports a cancel exactly once.
        contentBTN.setOnClickListener(v -> {
            dismiss();
            mListener.commonWhiteDialogFragmentCancelClick(this);
        });

        confirmBTN.setOnClickListener(v -> {
            dismiss();
            mListener.commonWhiteDialogFragmentConfirmClick(this);
        });

        // Title and message are applied only when both are present. If either is null, both views
        // keep the text from the layout.
        if (title != null && content != null) {
            titleTV.setText(title);
            contentTV.setText(content);
        }

        // A null label leaves the layout's default button text in place; the same holds for the
        // confirm label below.
        if (cancel != null) {
            contentBTN.setText(cancel);
        }

        if (confirm != null) {
            confirmBTN.setText(confirm);
        }

        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the listener fails at attach time, not later at the
            // first click.
            mListener = (CommonWhiteDialogFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogListener");
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onStart() {
        super.onStart();
        // Window styling is done here rather than in onCreateDialog because the dialog and its
        // window already exist by onStart.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);

        // 设置dialog背景透明
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // This dialog uses a fixed width, SizeUtils.dp2px(300), where the other dialogs in
            // this package use MATCH_PARENT.
            params.width = SizeUtils.dp2px(300);
            // 背景透明度
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Back press or a touch outside cancels the dialog, and that is reported to the listener
        // the same way as the cancel button.
        mListener.commonWhiteDialogFragmentCancelClick(this);
    }

    public interface CommonWhiteDialogFragmentListener {
        void commonWhiteDialogFragmentConfirmClick(CommonWhiteDialogFragment dialog);

        void commonWhiteDialogFragmentCancelClick(CommonWhiteDialogFragment dialog);
    }
}
