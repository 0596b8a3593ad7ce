/*
 * Resets a forgotten password. The user enters a phone and a new password, picks a region and
 * requests a code. Region and phone can be prefilled from a LoginPhoneBean given to createBundle,
 * and they are returned as a new LoginPhoneBean when the user backs out. The full number sent to
 * the server is the region text with "+" stripped, followed by the phone, and sendCode, the
 * captcha dialog and editPassword all use it. The countdown starts when a send is requested and is
 * stopped on failure, after a captcha fetch or once editPassword ends. A captcha flow through
 * LoginCodeDialog handles error code 6, and the dialog's success callback restarts the countdown.
 */
package com.evdarex.sliao.ui.verify;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.verify.bean.LoginPhoneBean;
import com.evdarex.sliao.ui.verify.widget.LoginCodeDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;
import com.evdarex.uikit.view.VerificationCodeEditText;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

@SuppressLint({"CheckResult", "SetTextI18n"})
public class LoginForgetPasswordActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
    private static final String FRAGMENT_TAG_PREFIX = LoginForgetPasswordActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

    // A null bean yields an empty bundle, so onViewCreated reads null and skips the prefill.
    public static Bundle createBundle(LoginPhoneBean loginPhoneBean) {
        Bundle bundle = new Bundle();
        if (loginPhoneBean != null) {
            bundle.putParcelable(EXT_LOGIN_PHONE, loginPhoneBean);
        }
        return bundle;
    }

    // Request code for the region picker, matched in onActivityResult.
    private static final int RETURN_REQ = 100;

    // This key serves twice: the region picker returns its result under it, and returnFinish sends
    // the LoginPhoneBean back under it.
    private static final String RETURN_DATA = "return_data";
    private static final String EXT_LOGIN_PHONE = "login_phone";

    private ActionBar actionBar;
    private EditText phoneET;
    private ImageView clearPhoneIBTN;
    private TextView codeErrTV;
    private TextView regionTV;
    private EditText newPasswordET;
    private ImageView passwordVisibleIBTN;
    private CountdownTextView codeCTV;
    private VerificationCodeEditText codeVET;
    private Button confirmBTN;

    private LoginPhoneBean loginPhoneBean;
    // Tracks the toggle state only. The field's starting visibility comes from the layout, and the
    // first tap takes the else branch.
    private boolean isShowPassword = false;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setStatusBarDark(false);

        Intent intent = getIntent();
        loginPhoneBean = intent.getParcelableExtra(EXT_LOGIN_PHONE);

        actionBar = findViewById(R.id.action_bar);
        actionBar.setLeftOnclickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                returnFinish();
            }
        });
        phoneET = findViewById(R.id.et_phone);
        clearPhoneIBTN = findViewById(R.id.ibtn_clear_phone);
        regionTV = findViewById(R.id.tv_region);
        codeCTV = findViewById(R.id.ctv_code);
        codeErrTV = findViewById(R.id.tv_code_err);
        codeVET = findViewById(R.id.vet_code);
        newPasswordET = findViewById(R.id.et_new_password);
        passwordVisibleIBTN = findViewById(R.id.ibtn_new_password_visible);
        confirmBTN = findViewById(R.id.btn_confirm);

        // Defaults to the first configured region, so getRegions() must not be empty. A prefilled
        // bean or a picker result replaces it afterwards.
        regionTV.setText(String.format(Locale.getDefault(), "+%d", CommonRepository.getInstance().getRegionPhoneCode().getRegions()[0].getCode()));

        regionTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterUtil.getInstance().toCountryAndRegionActivity(LoginForgetPasswordActivity.this, RETURN_REQ, RETURN_DATA);
            }
        });

        // The countdown starts right away, before the send result arrives. sendCode stops it again
        // on failure.
        codeCTV.setOnClickListener(v -> {
            String phone = phoneET.getText().toString().trim();
            if (ValidUtil.isValidMobile(phone)) {
                sendCode(phone);
                codeCTV.start();
            } else {
                Toasty.normal(this, R.string.app_login_mobile_wrong).show();
            }
        });

        // For example, 42 seconds left shows "(42s)".
        codeCTV.setCountdownTextGenerator(ctv -> "(" + ctv.getCurrentSecond() + "s" + ")");

        passwordVisibleIBTN.setOnClickListener(v -> {

            // The branch is chosen from the current flag, and the flag flips afterwards.
            if (isShowPassword) {
                passwordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_visible);
                newPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_invisible);
                newPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());

            }

            isShowPassword = !isShowPassword;
            // The cursor is moved back to the end of the text after the transformation swap.
            Editable etable = newPasswordET.getText();
            if (etable != null) {
                Selection.setSelection(etable, etable.length());
            }

        });

        phoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the phone field has text.
                clearPhoneIBTN.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });

        if (loginPhoneBean != null) {
            phoneET.setText(loginPhoneBean.getPhoneNumber());
            // The bean's code is whatever regionTV held when returnFinish built it, including the
            // "+" prefix, so it can be shown as-is.
            regionTV.setText(loginPhoneBean.getCode());
        }

        clearPhoneIBTN.setOnClickListener(v -> phoneET.setText(""));

        // Checks run in order (phone, new password, code present) and stop at the first failure.
        // The code is not trimmed, unlike the other fields.
        confirmBTN.setOnClickListener(v -> {
            if (!ValidUtil.isValidMobile(phoneET.getText().toString().trim())) {
                Toasty.normal(LoginForgetPasswordActivity.this, R.string.app_login_mobile_wrong).show();
                return;
            }
            if (!ValidUtil.isValidPassword(newPasswordET.getText().toString().trim())) {
                Toasty.normal(LoginForgetPasswordActivity.this, R.string.app_login_password_new).show();
                return;
            }
            if (codeVET.getText().toString().isEmpty()) {
                Toasty.normal(LoginForgetPasswordActivity.this, R.string.app_login_code_verify).show();
                return;
            }

            editPassword(phoneET.getText().toString().trim(), codeVET.getText().toString(), newPasswordET.getText().toString().trim());
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current region unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RETURN_REQ:
                // The picker returns the bare code, and the "+" is added here so the "+" stripping
                // elsewhere still works.
                String s = data.getStringExtra(RETURN_DATA);
                regionTV.setText(String.format(Locale.getDefault(), "+%s", s));
                break;
        }

    }

    @Override
    public void onBackPressed() {
        returnFinish();
    }

    // Both back paths end here. They report the current region and phone as RESULT_OK, even when
    // unchanged, so the caller can restore its fields.
    private void returnFinish() {
        String phoneNumber = phoneET.getText().toString();
        LoginPhoneBean loginPhoneBean = new LoginPhoneBean();
        loginPhoneBean.setCode(regionTV.getText().toString());
        loginPhoneBean.setPhoneNumber(phoneNumber);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(RETURN_DATA, loginPhoneBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    // Success toasts and finishes. Because setResult is not called on that path, the caller gets
    // the default RESULT_CANCELED. Any error only reveals the code error text, whatever its cause.
    // doFinally stops the countdown on every termination.
    private void editPassword(String phone, String code, String password) {
        SelfRepository.getInstance()
                .resetPassword(regionTV.getText().toString().replace("+", "").concat(phone), code, password)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    codeCTV.stop();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        optional -> {
                            Toasty.normal(LoginForgetPasswordActivity.this, R.string.app_login_reset_password_success).show();
                            codeCTV.stop();
                            finish();
                        },
                        throwable -> {
                            codeErrTV.setVisibility(View.VISIBLE);
                        }
                );
    }

    // Hides any earlier code error, then requests a code for the full number. Non-captcha errors
    // stop the countdown that the click listener had started.
    private void sendCode(String phone) {
        codeErrTV.setVisibility(View.GONE);
        CommonRepository.getInstance()
                .getVerify(regionTV.getText().toString().replace("+", "").concat(phone), null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        verifyBean -> {
                            Toasty.normal(LoginForgetPasswordActivity.this, getString(R.string.app_login_code_send_success)).show();
                        },
                        throwable -> {
                            // Code 6 fetches a captcha instead of toasting. The countdown is
                            // stopped once that fetch ends either way, and loginCodeDialogSuccess
                            // restarts it if the dialog succeeds.
                            if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
                                CommonRepository.getInstance()
                                        .getCaptcha()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(() -> {
                                            codeCTV.stop();
                                        })
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(
                                                captchaBean -> {
                                                    // The dialog receives the full region-prefixed
                                                    // number, not the bare phone.
                                                    showCaptchaDialog(regionTV.getText().toString().replace("+", "").concat(phone), captchaBean);
                                                },
                                                t -> {
                                                    CommonUtil.toastThrowable(LoginForgetPasswordActivity.this, t);
                                                }
                                        );
                            } else {
                                codeCTV.stop();
                                CommonUtil.toastThrowable(LoginForgetPasswordActivity.this, throwable);
                            }
                        }
                );
    }

    private void showCaptchaDialog(String phone, CaptchaBean bean) {
        // showNow commits immediately, so this tag check stops a second captcha failure from
        // stacking another dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, bean)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        Toasty.normal(LoginForgetPasswordActivity.this, getString(R.string.app_login_code_send_success)).show();
        codeCTV.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_forget_password;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
