/*
 * Lets the user pick a custom per-person reward amount with minus and plus buttons or by typing,
 * starting from the amount passed to newInstance. The field num holds the value: the buttons
 * change it and write it into the text field, and a TextWatcher parses every text change back into
 * num. Confirm accepts only amounts of at least 10, then dismisses the dialog and passes num to
 * the host, which must implement CustomClubEveryRewardDialogListener.
 */
package com.evdarex.sliao.ui.club.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import java.util.Objects;

public class CustomClubEveryRewardDialog extends DialogFragment {
    private CustomClubEveryRewardDialogListener mListener;
    private static final String INIT_NUM = "init_num";
    private TextView cancelTV;
    private TextView confirmTV;
    private ImageButton reduceITBN;
    private EditText rewardNumET;
    private ImageView rouseIV;
    private ImageButton addITBN;
    /**
     * Replaced in onViewCreated by the argument value (20 when absent), then kept in step with the
     * text field by the watcher.
     */
    private int num = 20;

    public static CustomClubEveryRewardDialog newInstance(int num) {
        CustomClubEveryRewardDialog fragment = new CustomClubEveryRewardDialog();
        Bundle args = new Bundle();
        args.putInt(INIT_NUM, num);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_custom_club_every_reward, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = requireArguments();
        num = bundle.getInt(INIT_NUM, 20);
        reduceITBN = view.findViewById(R.id.ibtn_reduce);
        rewardNumET = view.findViewById(R.id.et_reward_num);
        rouseIV = view.findViewById(R.id.iv_rouse);
        addITBN = view.findViewById(R.id.ibtn_add);
        cancelTV = view.findViewById(R.id.tv_cancel);
        confirmTV = view.findViewById(R.id.tv_confirm);
        // The text is set before the watcher is attached, so this first write does not pass
        // through afterTextChanged.
        rewardNumET.setText(String.valueOf(num));
        reduceITBN.setOnClickListener(v -> {
            // The minus button stops at 1: from 2 it goes to 1, and at 1 it shows a toast and
            // leaves num unchanged. Typed text can still go lower.
            if (num < 2) {
                Toasty.normal(requireContext(), "不能再少了").show();
                return;
            }
            num--;
            // setText fires the watcher, which parses the same value back into num; focus is then
            // dropped and the keyboard hidden.
            rewardNumET.setText(String.valueOf(num));
            rewardNumET.clearFocus();
            KeyboardUtils.hideSoftInput(rewardNumET);
        });
        addITBN.setOnClickListener(v -> {
            num++;
            rewardNumET.setText(String.valueOf(num));
            rewardNumET.clearFocus();
            KeyboardUtils.hideSoftInput(rewardNumET);
        });
        rewardNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String string = s.toString();
                // Empty text counts as 0, so clearing the field leaves num at 0 until something is
                // typed.
                num = Integer.parseInt(TextUtils.isEmpty(string) ? "0" : string);
            }
        });
        ImageUtil.getInstance().loadImage(requireContext(), WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0, null);
        cancelTV.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                // Example: 9 shows a toast and keeps the dialog open, while 10 dismisses it and
                // then reports 10. With no listener the button does nothing.
                if (num < 10) {
                    Toasty.normal(requireContext(), "最少输入10").show();
                    return;
                }
                dismiss();
                mListener.inputNum(num);
            }
        });

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mListener = (CustomClubEveryRewardDialogListener) context;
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
        // Centres the dialog at its content size over a 50% dim, with a transparent window
        // background.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }

    public interface CustomClubEveryRewardDialogListener {

        void inputNum(int num);
    }
}
