/*
 * Confirm/cancel dialog fragment whose title, text and an extra bundle travel in the fragment
 * arguments. The host activity must implement CommonDialogListener. Each button dismisses the
 * dialog and then reports the click, passing the dialog so the host can read getExtra.
 */
package com.evdarex.sliao.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class CommonDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String EXTRA = "extra";
    private CommonDialogListener mListener;

    /**
     * Values go into setArguments rather than fields so the fragment can be recreated from them
     * after a configuration change.
     */
    public static CommonDialog newInstance(String title, String content, Bundle extra) {
        CommonDialog fragment = new CommonDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(CONTENT, content);
        args.putBundle(EXTRA, extra);
        fragment.setArguments(args);

        return fragment;
    }

    public Bundle getExtra(){
        // Returns whatever bundle was passed to newInstance, which may be null.
        return getArguments().getBundle(EXTRA);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        View view = View.inflate(getContext(), R.layout.app_dialog_common, null);
        TextView titleTV = view.findViewById(R.id.tv_title);
        TextView contextTV = view.findViewById(R.id.tv_context);
        Button cancelBTN = view.findViewById(R.id.btn_cancel);
        Button confirmBTN = view.findViewById(R.id.btn_confirm);

        Bundle bundle = this.getArguments();

        titleTV.setText(bundle.getString(TITLE));
        contextTV.setText(bundle.getString(CONTENT));

        // Dismissal comes before the callback, so the listener runs while the dialog is already
        // being removed. mListener is set in onAttach, which runs before the dialog is created.
        cancelBTN.setOnClickListener(v -> {
            this.dismiss();
            mListener.commonDialogCancelClick(this);

        });
        confirmBTN.setOnClickListener(v -> {
            this.dismiss();
            mListener.commonDialogConfirmClick(this);
        });
        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    public interface CommonDialogListener {
        void commonDialogCancelClick(CommonDialog dialog);

        void commonDialogConfirmClick(CommonDialog dialog);
    }

    // 通过使用 onAttach() 验证父级（如 Activity）是否实现了此接口。
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Only the attaching context is checked, so a parent fragment that implements the
            // interface is not enough.
            mListener = (CommonDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommonDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // 获取 dialog 的窗口并设置
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Fixed 230 dp width with height from the content, and dimAmount 0 leaves the screen
            // behind undimmed.
            params.width = SizeUtils.dp2px(230);
            params.dimAmount = 0.0f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }
}
