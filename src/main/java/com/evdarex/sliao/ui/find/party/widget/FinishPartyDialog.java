/*
 * Confirm-or-cancel dialog that hands both button presses to the hosting Activity, which must
 * implement FinishPartyDialogListener. onAttach takes the listener from the Context, onViewCreated
 * wires the two buttons from app_dialog_cancel_party, and onStart restyles the window once the
 * dialog exists. Neither button dismisses the dialog; each callback receives this instance so the
 * host decides when to close it.
 */
package com.evdarex.sliao.ui.find.party.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 结束派对弹窗
 */
public class FinishPartyDialog extends DialogFragment {

    /**
     * Assigned in onAttach, which the fragment lifecycle runs before onViewCreated, so it is set
     * before any button can be clicked.
     */
    private FinishPartyDialogListener mListener;
    private Button cancelBTN;
    private Button confirmBTN;

    public static FinishPartyDialog newInstance() {
        return new FinishPartyDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_cancel_party, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        // Typed as ThrottleClickListener instead of a plain click listener; the handler only
        // forwards, leaving dismissal to the host.
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> mListener.finishPartyDialogCancelClick(FinishPartyDialog.this));
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> mListener.finishPartyDialogConfirmClick(FinishPartyDialog.this));
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host lacking the interface fails here, at attach time, rather than later on a
            // click.
            mListener = (FinishPartyDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Done in onStart because the dialog and its window exist by then; requireNonNull fails
        // fast if none was created.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public interface FinishPartyDialogListener {

        void finishPartyDialogCancelClick(FinishPartyDialog dialog);

        void finishPartyDialogConfirmClick(FinishPartyDialog dialog);
    }

}
