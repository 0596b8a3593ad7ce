/*
 * Shows a captcha image and a text field so the user can type the image code before a verification
 * request for a phone number is sent. newInstance stores the phone and captcha in the fragment
 * arguments, onCreate copies them into fields, and onCreateDialog builds the view and wires its
 * three buttons. Refreshing replaces mCaptcha with a newly fetched captcha, so a later confirm
 * sends the latest captcha id. A successful verify dismisses the dialog and calls back the host
 * Activity, which onAttach requires to implement LoginCodeDialogListener.
 */
package com.evdarex.sliao.ui.verify.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class LoginCodeDialog extends DialogFragment {
    private static final String ARG_PHONE = "phone";
    private static final String ARG_CAPTCHA = "captcha";

    //手机号
    private String mPhone;
    private CaptchaBean mCaptcha;
    private EditText codeET;
    private ImageView codeIV;
    private TextView refreshTV;
    private Button cancelBTN;
    private Button confirmBTN;
    private LoginCodeDialogListener mListener;

    /**
     * Arguments survive fragment re-creation, unlike plain fields. The captcha must be non-null
     * because onCreateDialog reads its URL right away.
     */
    public static LoginCodeDialog newInstance(String phone, CaptchaBean captcha) {
        LoginCodeDialog fragment = new LoginCodeDialog();
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        args.putParcelable(ARG_CAPTCHA, captcha);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without arguments, so instances
        // should come from newInstance.
        Bundle arguments = requireArguments();
        mPhone = arguments.getString(ARG_PHONE);
        mCaptcha = arguments.getParcelable(ARG_CAPTCHA);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.app_dialog_login_code, null);
        codeET = view.findViewById(R.id.et_code);
        codeIV = view.findViewById(R.id.iv_code);
        refreshTV = view.findViewById(R.id.tv_refresh);
        cancelBTN = view.findViewById(R.id.btn_cancel);
        confirmBTN = view.findViewById(R.id.btn_confirm);

        ImageUtil.getInstance().loadImage(requireContext(), mCaptcha.getCaptchaUrl(), codeIV, 0, null);
        // Each tap fetches a new captcha and replaces mCaptcha, so the id sent on confirm matches
        // the image shown. A failed fetch keeps the old captcha and shows the error as a toast.
        refreshTV.setOnClickListener((ThrottleClickListener) v -> {
            // The subscription is bound to this fragment's lifecycle through AutoDispose, so its
            // result is dropped once that scope ends.
            CommonRepository.getInstance().getCaptcha()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginCodeDialog.this)))
                    .subscribe(data -> {
                        mCaptcha = data;
                        ImageUtil.getInstance().loadImage(requireContext(), mCaptcha.getCaptchaUrl(), codeIV, 0, null);
                    }, e -> CommonUtil.toastThrowable(requireContext(), e));
        });
        cancelBTN.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // The text is trimmed first, so a code made only of spaces counts as empty and shows
            // the prompt toast without sending a request.
            String code = codeET.getText().toString().trim();
            if (code.isEmpty()) {
                Toasty.normal(requireContext(), R.string.app_login_dialog_image_verify).show();
                return;
            }
            // The loading overlay shown here is hidden in doFinally, which runs on success, on
            // error and on disposal alike.
            LoadingManager.getInstance().showLoading();
            // Sends the stored phone, the current captcha id and the typed code. The subscription
            // is explicitly kept until ON_DESTROY.
            CommonRepository.getInstance().getVerify(mPhone, mCaptcha.getCaptchaId(), code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(data -> {
                        // The dialog is dismissed before the callback runs, and the listener gets
                        // this instance so it can read getPhone for its next step.
                        dismiss();
                        mListener.loginCodeDialogSuccess(this);
                    }, e -> CommonUtil.toastThrowable(requireContext(), e));
        });


        return new AlertDialog.Builder(requireActivity())
                .setView(view)
                .create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host Activity must implement the listener. Otherwise attaching fails at once
            // with a message naming the context, instead of failing later after a successful
            // verify.
            mListener = (LoginCodeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement LoginCodeDialogListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Window attributes are set in onStart, after the dialog exists. The default background is
        // replaced with a transparent one, both sizes wrap the content, the dialog is centred, and
        // dimAmount 0.8 strongly darkens what lies behind it.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            //背景的灰色程度 0--统统照亮    1--眼瞎看不见
            params.dimAmount = 0.8F;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    /**
     * Lets the listener read the phone number this dialog verified.
     */
    public String getPhone() {
        return mPhone;
    }

    public interface LoginCodeDialogListener {
        void loginCodeDialogSuccess(LoginCodeDialog dialog);
    }
}
