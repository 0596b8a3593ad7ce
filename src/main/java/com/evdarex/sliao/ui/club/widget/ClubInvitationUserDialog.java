/*
 * Shows a centred invitation dialog with a close button and a confirm button; outside taps and
 * keys, Back included, cannot dismiss it. Closing notifies the host, which must implement
 * ClubInvitationUserDialogListener, while confirming opens the friends-picker route for the club
 * id stored by newInstance.
 */
package com.evdarex.sliao.ui.club.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class ClubInvitationUserDialog extends DialogFragment {
    private ClubInvitationUserDialogListener mListener;
    private static final String CLUB_ID = "club_id";

    public static ClubInvitationUserDialog newInstance(long clubId) {
        ClubInvitationUserDialog fragment = new ClubInvitationUserDialog();
        Bundle args = new Bundle();
        args.putLong(CLUB_ID, clubId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_club_invitation, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onAttach either assigns mListener or throws, so the listener is set by the time this
        // click can happen.
        view.findViewById(R.id.ibtn_close).setOnClickListener((ThrottleClickListener) v -> {
            mListener.dialogCloseListener();
            dismiss();
        });
        view.findViewById(R.id.btn_confirm).setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            // The club id comes from the arguments written by newInstance; requireArguments throws
            // IllegalStateException if the fragment was created without them. The title string and
            // the 2 go to the router unchanged.
            RouterUtil.getInstance().toCommonMyFriendsActivity(requireActivity(), "添加群成员", 2, requireArguments().getLong(CLUB_ID));
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Throws ClassCastException when the host context does not implement the listener.
            mListener = (ClubInvitationUserDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        // Outside taps are ignored, and the key listener returns true for every key, consuming
        // Back, so only the two buttons close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            return  true;
        });
    }

    public interface ClubInvitationUserDialogListener {

        void dialogCloseListener();
    }
}
