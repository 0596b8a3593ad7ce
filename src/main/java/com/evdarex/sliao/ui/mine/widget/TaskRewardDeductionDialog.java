/*
 * Shows a centered confirmation dialog whose confirm button hands control back to the hosting
 * context through TaskRewardDeductionDialogListener, and can also record that this tip should stop
 * appearing. onAttach must succeed before any click, because the confirm handler calls the
 * listener captured there. onViewCreated binds the buttons, and onStart shapes the window each
 * time the dialog becomes visible.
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

/*
任务奖励扣除提示
 */
public class TaskRewardDeductionDialog extends DialogFragment {

    private static final String CONTENT_ID = "content_id";
    private static final String POSITION = "position";

    private Button cancelTV;
    private Button confirmTV;
    private CheckBox isRemindTV;
    private TaskRewardDeductionDialogListener mListener;

    /**
     * Creates the dialog with no arguments bundle; nothing in this class reads arguments.
     */
    public static TaskRewardDeductionDialog newInstance() {
        return new TaskRewardDeductionDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_my_game_submit, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isRemindTV = view.findViewById(R.id.tv_is_remind);
        cancelTV = view.findViewById(R.id.btn_cancel);
        confirmTV = view.findViewById(R.id.btn_confirm);
        cancelTV.setOnClickListener((ThrottleClickListener) v -> dismiss());
        // Order matters here: the host is notified first, then the checkbox choice is persisted
        // through WorldRepository, and only then is the dialog dismissed, so the callback runs
        // while the fragment is still attached.
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            mListener.dialogConfirmClick();
            if (isRemindTV.isChecked()) {
                WorldRepository.getInstance().setUserTaskViewTipHidden();
            }
            dismiss();
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The hosting context itself must implement the listener. Any other context fails here
            // at attach time rather than on the first confirm click.
            mListener = (TaskRewardDeductionDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement CommonWhiteDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置窗口大小及背景
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            // Both dimensions wrap the inflated layout, and a dim amount of 0.5 darkens the
            // content behind the centered dialog by half.
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    public interface TaskRewardDeductionDialogListener {
        void dialogConfirmClick();
    }
}
