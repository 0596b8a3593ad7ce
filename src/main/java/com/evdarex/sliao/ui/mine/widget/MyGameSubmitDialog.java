/*
 * Asks the user to confirm submitting a task, using the content id and list position given at
 * creation. On confirm it passes both back to the host through MyGameSubmitDialogListener, hides
 * the task tip if the checkbox is ticked, and dismisses. The host context must implement the
 * listener; onAttach checks this before any click can happen.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 完成任务提交确认弹窗
 */
public class MyGameSubmitDialog extends DialogFragment {
    private final static String CONTENT_ID = "content_id";
    private final static String POSITION = "position";
    private CheckBox isRemindTV;
    private Button cancelTV;
    private Button confirmTV;
    private MyGameSubmitDialogListener mListener;

    /**
     * The values travel in the arguments bundle, so they survive recreation of the fragment. A
     * dialog built with the bare constructor has no arguments, and requireArguments then throws on
     * confirm.
     */
    public static MyGameSubmitDialog newInstance(long contentId,int position) {
        MyGameSubmitDialog myGameSubmitDialog = new MyGameSubmitDialog();
        Bundle bundle = new Bundle();
        bundle.putLong(CONTENT_ID,contentId);
        bundle.putInt(POSITION,position);
        myGameSubmitDialog.setArguments(bundle);
        return myGameSubmitDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_my_game_submit, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isRemindTV = view.findViewById(R.id.tv_is_remind);
        cancelTV = view.findViewById(R.id.btn_cancel);
        confirmTV = view.findViewById(R.id.btn_confirm);
        // Cancel only dismisses: the listener is not called and the tip setting is untouched.
        cancelTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                dismiss();
            }
        });
        confirmTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                // Order on confirm: the listener is called first, then the checkbox is read, then
                // the dialog closes. With the box unticked, the tip setting is left as it was.
                mListener.myGameSubmitDialogConfirmClick(requireArguments().getLong(CONTENT_ID),requireArguments().getInt(POSITION));
                if (isRemindTV.isChecked()){
                    WorldRepository.getInstance()
                            .setUserTaskViewTipHidden();
                }
                dismiss();
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast fails at attach time when the host does not implement the listener, so a wrong
        // host crashes at once rather than at the first confirm.
        try {
            mListener = (MyGameSubmitDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommonWhiteDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A content-sized, centred window with 50% dimming over a transparent background, so the
        // layout's own shapes set the look.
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
    }

    /**
     * Implemented by the host context; it receives the id and position given to newInstance,
     * unchanged.
     */
    public interface MyGameSubmitDialogListener {
        void myGameSubmitDialogConfirmClick(long contentId,int position);
    }
}
