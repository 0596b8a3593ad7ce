/*
 * Centered confirmation dialog for a nickname change that shows a price given to newInstance and
 * reports cancel or confirm to the host activity. It never dismisses itself. Each callback
 * receives the dialog instance, so the host decides whether to dismiss or keep it. The price
 * travels in the fragment arguments, so the value is still there when the fragment is recreated.
 */
package com.evdarex.sliao.ui.user.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class ModifyNickNameDialog extends DialogFragment {

    /**
     * Argument key under which newInstance stores the price and onViewCreated reads it back.
     */
    private static final String PRICE = "price";

    private ModifyNickNameDialogListener mListener;
    private Button cancelBTN;
    private Button confirmBTN;
    private TextView priceTV;

    public static ModifyNickNameDialog newInstance(long price) {
        ModifyNickNameDialog fragment = new ModifyNickNameDialog();
        Bundle args = new Bundle();
        args.putLong(PRICE, price);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_nick_name_modify, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = requireArguments();
        // A missing argument falls back to 0, which displays as 0.
        long price = bundle.getLong(PRICE, 0);

        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        priceTV = view.findViewById(R.id.tv_price);
        // The stored price is divided by AppUtil.getCoinDisplayRatio() before display, so the text
        // shown is the converted amount rather than the raw argument.
        priceTV.setText(String.valueOf(price / AppUtil.getCoinDisplayRatio()));
        // The cast makes each lambda a ThrottleClickListener. Neither button closes the dialog,
        // and the instance is handed over so the host can dismiss it.
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> mListener.modifyNickNameDialogCancelClick(this));
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> mListener.modifyNickNameDialogConfirmClick(this));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement ModifyNickNameDialogListener, or attaching fails
            // with a ClassCastException.
            mListener = (ModifyNickNameDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized to its content and centered, with a half-strength dim behind it.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }

    public interface ModifyNickNameDialogListener {
        void modifyNickNameDialogCancelClick(ModifyNickNameDialog dialog);

        void modifyNickNameDialogConfirmClick(ModifyNickNameDialog dialog);
    }
}
