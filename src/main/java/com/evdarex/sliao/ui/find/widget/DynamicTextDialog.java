/*
 * Builds a bottom input dialog for writing a comment or reply on a moment and delivers the text to
 * one or more listeners. newInstance flattens the nullable ids and positions into primitives using
 * 0 and -1 as "absent". onCreate reads them back, and both send paths turn those values into null
 * again. onAttach chooses the listeners: either the host activity alone, or every fragment in the
 * activity's fragment manager that implements the interface. A keyboard-height listener registered
 * in onCreateDialog moves the window up by that height and is removed in onDestroy. Focus in
 * onResume opens the keyboard, and onPause hides it.
 */
package com.evdarex.sliao.ui.find.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DynamicTextDialog extends DialogFragment {

    private static final String USER_NAME = "userName";//用户名
    private static final String COMMENT_ID = "commentId";//回复评论
    private static final String IS_ACTIVITY = "is_activity";//是否是Activity
    private static final String REPLY_ID = "replyId";//评论回复id
    private static final String POSITION = "position";//动态评论的下标
    private static final String SUB_POSITION = "sub_position";//动态评论回复的下标
    /**
     * Zero means there is no comment id; a real id of 0 would be reported to listeners as null.
     */
    private long commentId;
    private long replyId;
    private int position;
    private int subPosition;
    private EditText editText;//输入框
    private ImageView speakSendIV;//发送按钮
    /**
     * Rebuilt in every onAttach, so it only holds the listeners found at the latest attach.
     */
    private final List<DynamicTextDialogListener> mListeners = new ArrayList<>();

    /**
     * For example, newInstance(false, null, 12L, null, 3, null) stores comment 12, reply 0,
     * position 3 and sub position -1.
     */
    public static DynamicTextDialog newInstance(boolean isActivity, String userName, Long commentId, Long replyId, Integer position, Integer subPosition) {
        DynamicTextDialog fragment = new DynamicTextDialog();
        final Bundle args = new Bundle();
        args.putString(USER_NAME, userName);
        args.putBoolean(IS_ACTIVITY, isActivity);
        args.putLong(COMMENT_ID, commentId == null ? 0 : commentId);
        args.putLong(REPLY_ID, replyId == null ? 0 : replyId);
        args.putInt(POSITION, position == null ? -1 : position);
        args.putInt(SUB_POSITION, subPosition == null ? -1 : subPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are read in onCreate so they are set before onCreateDialog builds the send
        // handlers that use them.
        commentId = requireArguments().getLong(COMMENT_ID);
        replyId = requireArguments().getLong(REPLY_ID);
        position = requireArguments().getInt(POSITION);
        subPosition = requireArguments().getInt(SUB_POSITION);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Inflated without a parent, because the AlertDialog built at the end takes it as its
        // content view.
        View view = View.inflate(getContext(), R.layout.app_dialog_dynamic_text, null);
        editText = view.findViewById(R.id.et_label);
        speakSendIV = view.findViewById(R.id.btn_create);
        // The listener returns false on both paths, so the key event is never marked as handled.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter with empty text sends nothing and leaves the dialog open.
                if (TextUtils.isEmpty(editText.getText())) return false;
                for (DynamicTextDialogListener listener : mListeners) {
                    listener.dynamicTextDialogInput(
                            commentId == 0 ? null : commentId,
                            replyId == 0 ? null : replyId,
                            editText.getText().toString(),
                            position == -1 ? null : position,
                            subPosition == -1 ? null : subPosition);
                }
                dismiss();
            }
            return false;
        });
        // Gaining focus opens the keyboard. onResume requests focus, so the keyboard appears each
        // time the dialog resumes.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                KeyboardUtils.showSoftInput(editText);
            }
        });
        //添加监听
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is enabled, with the active icon, only while the text is
                // non-empty.
                if (s.toString().length() > 0) {
                    speakSendIV.setImageResource(R.mipmap.app_input_my_label);
                    speakSendIV.setEnabled(true);
                } else {
                    speakSendIV.setImageResource(R.mipmap.app_input_my_label2);
                    speakSendIV.setEnabled(false);
                }
            }
        });
        // There is no empty check here; the button's disabled state blocks sending empty text.
        speakSendIV.setOnClickListener(v -> {
            for (DynamicTextDialogListener listener : mListeners) {
                listener.dynamicTextDialogInput(
                        commentId == 0 ? null : commentId,
                        replyId == 0 ? null : replyId,
                        editText.getText().toString(),
                        position == -1 ? null : position,
                        subPosition == -1 ? null : subPosition);
            }
            dismiss();
        });
        //监听键盘高度
        KeyboardUtils.registerSoftInputChangedListener(requireActivity(), this::setDialog);

        // With no user name, the default reply hint is used. Otherwise the hint reads "回复 name :".
        String userName = requireArguments().getString(USER_NAME);
        //设置提示语
        editText.setHint(TextUtils.isEmpty(userName) ? getString(R.string.app_activity_dynamic_detail_reply_context_input) : String.format(Locale.getDefault(), "回复 %s :", userName));
        return new AlertDialog.Builder(requireActivity()).setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Clearing the list before adding stops a second attach from registering the activity
        // twice. The activity must implement the interface or a ClassCastException is thrown.
        if (requireArguments().getBoolean(IS_ACTIVITY)) {
            try {
                mListeners.clear();
                mListeners.add((DynamicTextDialogListener) context);
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement RoomTextDialogListener");
            }
        } else {//如果不是Activity
            // 清除所有监听
            mListeners.clear();
            // Only fragments held directly by the activity's fragment manager are checked, so
            // nested child fragments are not added.
            for (Fragment fragment : requireActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof DynamicTextDialogListener) {
                    mListeners.add((DynamicTextDialogListener) fragment);
                }
            }
        }
    }

    //暂停时隐藏软键盘
    @Override
    public void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the dialog pauses, so it does not stay open over the
        // screen beneath.
        KeyboardUtils.hideSoftInput(editText);
    }

    //弹窗显示时获取焦点
    @Override
    public void onResume() {
        super.onResume();
        editText.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        final android.view.WindowManager.LayoutParams attrs = window.getAttributes();
        if (null != attrs) {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            // No dimming, so the screen behind stays fully visible while the user types.
            attrs.dimAmount = 0.0f;
            attrs.gravity = Gravity.BOTTOM;
            window.setAttributes(attrs);
        }
    }

    //移除监听
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the keyboard listener registered in onCreateDialog, using the same activity
        // window.
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().getWindow());
    }


    /**
     * Negative heights are clamped to 0, so y = -5 leaves the window at the bottom while y = 800
     * raises it 800 pixels. The null check covers callbacks that arrive when there is no dialog.
     */
    private void setDialog(int y) {
        if (getDialog() != null) {
            Window window = Objects.requireNonNull(getDialog()).getWindow();
            final WindowManager.LayoutParams attrs = window.getAttributes();
            if (null != attrs) {
                attrs.y = Math.max(0, y);
                window.setAttributes(attrs);
            }
        }
    }

    /**
     * A null comment id, reply id, position or sub position means that value was not given to
     * newInstance.
     */
    public interface DynamicTextDialogListener {
        /**
         * 监听输入框回调
         *
         * @param commentId    评论Id
         * @param replyId      回复Id
         * @param inputContext 回复文本
         * @param position     评论下标
         * @param subPosition  回复下标
         */
        void dynamicTextDialogInput(Long commentId, Long replyId, String inputContext, Integer position, Integer subPosition);
    }
}
