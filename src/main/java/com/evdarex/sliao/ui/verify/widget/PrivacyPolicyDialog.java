/*
 * Shows the privacy notice with two tappable links and two buttons, and passes the user's choice
 * to the host Activity through PrivacyPolicyDialogListener. The text is built as one spannable
 * string, and each link reads its target URL from the locally cached API config when it is tapped.
 * Back presses and outside taps cannot cancel the dialog, and neither button dismisses it here, so
 * the listener decides what happens next.
 */
package com.evdarex.sliao.ui.verify.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.ColorUtils;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

public class PrivacyPolicyDialog extends DialogFragment {

    private static final String TAG = PrivacyPolicyDialog.class.getSimpleName();

    private TextView mTvContent;
    private Button mBtnCancel;
    private Button mBtnConfirm;
    private TextView context2TV;
    private PrivacyPolicyDialogListener mListener;

    /**
     * Takes no arguments, because all text comes from string resources and the cached config.
     */
    public static PrivacyPolicyDialog newInstance() {
        PrivacyPolicyDialog fragment = new PrivacyPolicyDialog();
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_privacy_policy, null);
        mBtnCancel = view.findViewById(R.id.btn_cancel);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mTvContent = view.findViewById(R.id.tv_content);
        // The pieces are appended in display order. The first click span is set right after info2
        // and opens the user agreement; the second is set right after info5 and opens the privacy
        // policy.
        SpanUtils.with(mTvContent)
                .append(getString(R.string.app_privacy_policy_dialog_content))
                .append(getString(R.string.app_privacy_policy_dialog_info))
                .append(getString(R.string.app_privacy_policy_dialog_info2))
                .setClickSpan(ColorUtils.getColor(R.color.app_color_d5ae7c), false, v -> {
                    // 点击跳转网页--用户使用协议
                    ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
                    // If the cached config has no agreement URL, the tap does nothing.
                    if (!TextUtils.isEmpty(config.getUserAgreement())) {
                        RouterUtil.getInstance().toWeb(requireActivity(), config.getUserAgreement(), getString(R.string.app_login_user_agreement));
                    }
                })
                .append(getString(R.string.app_privacy_policy_dialog_info4))
                .append(getString(R.string.app_privacy_policy_dialog_info5))
                .setClickSpan(ColorUtils.getColor(R.color.app_color_d5ae7c), false, v -> {
                    // 点击跳转网页--隐私政策
                    ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
                    // If the cached config has no privacy policy URL, the tap does nothing.
                    if (!TextUtils.isEmpty(config.getPrivacyPolicy())) {
                        RouterUtil.getInstance().toWeb(requireActivity(), config.getPrivacyPolicy(), "隐私政策");
                    }
                })
                .append(getString(R.string.app_privacy_policy_dialog_info6))
                .create();
        // Without LinkMovementMethod the TextView does not pass taps to click spans, so both links
        // would stay inert.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Both buttons only report the choice; closing the dialog is left to the listener.
        mBtnCancel.setOnClickListener((ThrottleClickListener) v -> {
            mListener.onPrivacyPolicyDialogCancel();
        });
        mBtnConfirm.setOnClickListener((ThrottleClickListener) v -> {
            mListener.onPrivacyPolicyDialogConfirm();
        });
        AlertDialog alertDialog = new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
        // Turns off dismissal by back press and by touching outside, so the two buttons are the
        // only way out.
        setCancelable(false);
        return alertDialog;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host Activity must implement the listener; the rethrown exception names the context
        // that does not.
        try {
            mListener = (PrivacyPolicyDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement PrivacyPolicyDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置window属性
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Both sizes wrap the content, with a light 0.3 dim. No gravity is set, so the window
        // keeps its default position.
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            //高度为包裹内容
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            //背景的灰色程度 0--统统照亮    1--眼瞎看不见
            params.dimAmount = 0.3F;
            window.setAttributes(params);
        }
    }

    public interface PrivacyPolicyDialogListener {
        void onPrivacyPolicyDialogConfirm();

        void onPrivacyPolicyDialogCancel();
    }
}
