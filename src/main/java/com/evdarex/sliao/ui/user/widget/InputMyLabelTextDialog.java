/*
 * Bottom-anchored dialog that collects one line of text and passes it to the host activity through
 * InputTextDialogListener, then dismisses itself. onAttach takes the listener from the host
 * context. onCreateDialog wires the edit field and the send button, onStart styles the window, and
 * onResume focuses the field so its focus listener opens the keyboard. A soft-input listener
 * registered at creation lifts the window by the keyboard height through setDialog, and onDestroy
 * unregisters it.
 */
package com.evdarex.sliao.ui.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.sliao.R;

import java.util.Objects;

public class InputMyLabelTextDialog extends DialogFragment {
    private EditText editText;
    private ImageView speakSendBTN;
    private InputTextDialogListener mListener;

    public static InputMyLabelTextDialog newInstance() {
        return new InputMyLabelTextDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_input_my_label_text, null);
        editText = view.findViewById(R.id.et_label);
        speakSendBTN = view.findViewById(R.id.btn_create);
        // The button starts disabled, and afterTextChanged is the only place that enables it, once
        // the text is non-empty.
        speakSendBTN.setEnabled(false);

        // The IME search action submits the same way as the send button, and like the button it
        // does nothing while the text is empty.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH && editText.getText().length() > 0) {
                mListener.inputTextDialogInput(editText.getText().toString());
                dismiss();
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        });
        // onResume requests focus on each resume, which lands here and shows the keyboard as the
        // dialog appears.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                KeyboardUtils.showSoftInput(editText);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon and enabled state change together. Typing "a" switches to
                // app_input_my_label and enables the button, and deleting back to empty restores
                // app_input_my_label2 and disables it.
                if (s.toString().length() > 0) {
                    speakSendBTN.setImageResource(R.mipmap.app_input_my_label);
                    speakSendBTN.setEnabled(true);
                } else {
                    speakSendBTN.setImageResource(R.mipmap.app_input_my_label2);
                    speakSendBTN.setEnabled(false);
                }
            }
        });
        speakSendBTN.setOnClickListener((v) -> {
            // The text is not checked here, because the button stays disabled while the field is
            // empty.
            mListener.inputTextDialogInput(editText.getText().toString());
            dismiss();
        });

        // On each keyboard height change, that height is passed to setDialog so the dialog can
        // move above the keyboard.
        KeyboardUtils.registerSoftInputChangedListener(requireActivity(), this::setDialog);
        return new AlertDialog.Builder(requireActivity())
                .setView(view).create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement InputTextDialogListener. Both submit paths call
            // mListener without a null check.
            mListener = (InputTextDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RoomTextDialogListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //打开键盘
        editText.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is made full width and as tall as its content, pinned to the bottom, with a
        // half-strength dim behind it.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            attributes.dimAmount = 0.5f;
            attributes.gravity = Gravity.BOTTOM;
            window.setAttributes(attributes);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This removes the soft-input listener registered in onCreateDialog, so later keyboard
        // changes no longer reach setDialog.
        KeyboardUtils.unregisterSoftInputChangedListener(requireActivity().getWindow());
    }

    /**
     * With bottom gravity, y is an offset up from the bottom edge, so the keyboard height lifts
     * the dialog clear of it. Negative heights clamp to 0, so -5 gives 0 and 600 gives 600. The
     * early return covers callbacks that arrive when no dialog exists.
     */
    private void setDialog(int height) {
        if (getDialog() == null) {
            return;
        }
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            int dialogY = Math.max(0, height);
            attributes.y = dialogY;
            window.setAttributes(attributes);
        }
    }

    public interface InputTextDialogListener {
        void inputTextDialogInput(String msg);
    }
}
