/*
 * Single-button dialog that closes itself and then tells the hosting Activity, which must
 * implement InvitationUserDialogListener, that the user confirmed. onAttach takes the listener
 * from the Context, onViewCreated wires the confirm button from app_dialog_invitation_party_chat,
 * and onStart restyles the window after the dialog is created.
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
 * 邀请用户派对聊天弹窗
 */
public class InvitationUserPartyChatDialog extends DialogFragment {

    /**
     * Set in onAttach and not cleared anywhere in this class.
     */
    private InvitationUserDialogListener mListener;
    private Button confirmBTN;

    public static InvitationUserPartyChatDialog newInstance() {
        return new InvitationUserPartyChatDialog();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_invitation_party_chat, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        confirmBTN = view.findViewById(R.id.btn_confirm);
        // Dismiss comes before the callback, so the host receives a dialog that is already closing
        // and need not close it.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            mListener.invitationUserDialogConfirmClick(InvitationUserPartyChatDialog.this);
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host lacking the interface fails here at attach time instead of on the first
            // click.
            mListener = (InvitationUserDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set in onStart, once getDialog() and its window exist.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Half-dim the background; WRAP_CONTENT on both axes with CENTER gravity keeps the
            // dialog at its layout's own size mid-screen.
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public interface InvitationUserDialogListener {

        void invitationUserDialogConfirmClick(InvitationUserPartyChatDialog dialog);
    }

}
