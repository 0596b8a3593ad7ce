/*
 * Shows a centered prompt before liking a moment. Its message contains the count multiplied by 30,
 * in a highlighted span. Confirm passes the content id, list position and count from the arguments
 * to the hosting context's listener. If the checkbox is shown and ticked, confirm also calls
 * MomentsRepository closeLikeMomentTip. Cancel only dismisses.
 */
package com.evdarex.sliao.ui.find.widget;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/**
 * 动态点赞提示弹窗
 */
public class DynamicLikesDialog extends DialogFragment {

    /**
     * The flag is stored under this key; onViewCreated reads it back with a default of true.
     */
    private static final String IS_SHOW_CHECKBOX = "is_check_position";//是否显示多选项
    private static final String COUNT = "count";//点赞次数
    private static final String POSITION = "position";//动态position
    private static final String CONTENT_ID = "content_id";//动态点赞ID
    private TextView contextTV;//内容
    private CheckBox isRemindTV;//是否提示（打勾）
    private Button cancelTV;//取消按钮
    private Button confirmTV;//确定按钮
    private DynamicLikesDialogListener mListener;
    private boolean isShowCheckBox;//是否显示多选框
    private int position;

    /**
     * All four values live only in the arguments; the count and content id are read again at
     * confirm time.
     */
    public static DynamicLikesDialog newInstance(long contentId, int position, int count, boolean isShowCheckBox) {
        DynamicLikesDialog fragment = new DynamicLikesDialog();
        final Bundle args = new Bundle();
        args.putLong(CONTENT_ID, contentId);
        args.putInt(POSITION, position);
        args.putInt(COUNT, count);
        args.putBoolean(IS_SHOW_CHECKBOX, isShowCheckBox);
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_dynamic_likes, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isShowCheckBox = requireArguments().getBoolean(IS_SHOW_CHECKBOX, true);
        position = requireArguments().getInt(POSITION);
        contextTV = view.findViewById(R.id.tv_context);
        isRemindTV = view.findViewById(R.id.tv_is_remind);
        cancelTV = view.findViewById(R.id.btn_cancel);
        confirmTV = view.findViewById(R.id.btn_confirm);
        // INVISIBLE hides the checkbox but keeps its space in the layout. The message below
        // formats count * 30 into the middle string and colors it, so a count of 2 shows 60.
        if (!isShowCheckBox)
            isRemindTV.setVisibility(View.INVISIBLE);
        //动态点赞提示内容
        SpanUtils.with(contextTV)
                .append(getString(R.string.app_dialog_dynamic_likes_context))
                .append(String.format(getString(R.string.app_dialog_dynamic_likes_context1), requireArguments().getInt(COUNT) * 30))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_d5ae7c))
                .append(getString(R.string.app_dialog_dynamic_likes_context2))
                .create();
        // Cancel closes the dialog without notifying the listener.
        cancelTV.setOnClickListener((ThrottleClickListener) v -> dismiss());
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            // The listener receives the raw count, not the value multiplied by 30 that the message
            // shows.
            mListener.dynamicLikesDialogConfirmClick(requireArguments().getLong(CONTENT_ID), position, requireArguments().getInt(COUNT));
            // The tick is only used when the box is shown, so a hidden box never turns off the
            // tip.
            if (isShowCheckBox && isRemindTV.isChecked())
                MomentsRepository.getInstance().closeLikeMomentTip();
            dismiss();
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        try {
            // The host Activity must implement DynamicLikesDialogListener, or attaching throws a
            // ClassCastException.
            mListener = (DynamicLikesDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommonWhiteDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is centered, wraps its content in both directions and uses a dim amount of
        // 0.5.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final android.view.WindowManager.LayoutParams attrs = window.getAttributes();
        if (null != attrs) {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.dimAmount = 0.5f;
            attrs.gravity = Gravity.CENTER;
            window.setAttributes(attrs);
        }
    }

    /**
     * 动态点赞确认监听
     */
    public interface DynamicLikesDialogListener {
        /**
         * @param contentId 动态ID
         * @param index     动态位置
         * @param count     点赞次数
         */
        void dynamicLikesDialogConfirmClick(long contentId, int index, int count);
    }
}
