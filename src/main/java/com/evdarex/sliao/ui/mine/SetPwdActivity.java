/*
 * Lets the user set a new password by typing it twice, with a show/hide eye icon on each field and
 * a confirm button that is enabled only while both fields have text. Text watchers on both fields
 * call updateLoginBTNState after every edit. Clicks on the two icons and the button all go through
 * onThrottleClick. Confirm runs check, which tests for empty input, format and match. setPwd then
 * sends the trimmed password and closes the screen when the result is true.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 设置密码界面
 */
public class SetPwdActivity extends BaseActivity implements ThrottleClickListener {

    private EditText mEtSetPwd;
    private ImageView mIvSetPwd;
    private EditText mEtConfirmPwd;
    private ImageView mIvConfirmPwd;
    private Button mBtnConfirm;
    /**
     * Plain-text state of the first field; false means masked, and each tap on its eye icon flips
     * it.
     */
    private boolean isSetPwd;
    /**
     * Same flag for the confirmation field, toggled independently of the first.
     */
    private boolean isConfirmPwd;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mEtSetPwd = findViewById(R.id.et_set_pwd);
        mIvSetPwd = findViewById(R.id.iv_set_pwd);
        mEtConfirmPwd = findViewById(R.id.et_confirm_pwd);
        mIvConfirmPwd = findViewById(R.id.iv_confirm_pwd);
        mBtnConfirm = findViewById(R.id.btn_modify_confirm);

        mIvSetPwd.setOnClickListener(this);
        mIvConfirmPwd.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);

        mEtSetPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit so the button tracks both fields; it is not
                // evaluated before the first edit, so the button's starting state comes from the
                // layout.
                updateLoginBTNState();
            }
        });

        mEtConfirmPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginBTNState();
            }
        });
    }

    @Override
    public void onThrottleClick(View v) {
        // All three click targets share this handler, and the view id chooses the action.
        switch (v.getId()) {
            case R.id.iv_set_pwd:

                isSetPwd = !isSetPwd;
                pwdEditTextVisibility(isSetPwd, mEtSetPwd, mIvSetPwd);
                break;
            case R.id.iv_confirm_pwd:

                isConfirmPwd = !isConfirmPwd;
                pwdEditTextVisibility(isConfirmPwd, mEtConfirmPwd, mIvConfirmPwd);
                break;
            case R.id.btn_modify_confirm:

                if (check()) {
                    setPwd();
                }
                break;
            default:
                break;
        }
    }

    private void updateLoginBTNState() {
        // Text is trimmed first, so a field holding only spaces counts as empty and keeps the
        // button disabled.
        final String etSetPwdStr = mEtSetPwd.getText().toString().trim();
        final String etConfirmPwdStr = mEtConfirmPwd.getText().toString().trim();
        if (!TextUtils.isEmpty(etSetPwdStr) && !TextUtils.isEmpty(etConfirmPwdStr)) {
            mBtnConfirm.setEnabled(true);
            mBtnConfirm.setBackgroundResource(R.drawable.app_sliod_f7d6ac_to_f8cf98_3dp);
        } else {
            mBtnConfirm.setEnabled(false);
            mBtnConfirm.setBackgroundResource(R.drawable.app_solid_ffcccccc_corners_3dp);
        }
    }

    private void setPwd() {
        // Sends the trimmed text, the same value that check validated.
        String pwd = mEtSetPwd.getText().toString().trim();
        SelfRepository.getInstance().setPassword(pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(success->{
                    // A false result leaves the screen open with no message; only a thrown error
                    // produces a toast.
                    if (success) {
                        finish();
                    }
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears: empty, then
     * format via ValidUtil, then mismatch between the two fields.
     */
    private boolean check() {
        String pwd = mEtSetPwd.getText().toString().trim();
        String confirmPwd = mEtConfirmPwd.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            Toasty.normal(this, "请输入密码").show();
            return false;
        }
        if (!ValidUtil.isValidPassword(pwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_limit).show();
            return false;
        }
        // Compares the trimmed strings, so " abc" and "abc " count as equal.
        if (!StringUtils.equals(pwd, confirmPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_err).show();
            return false;
        }
        return true;
    }

    /**
     * Swaps both the eye icon and the transformation method, so the icon always matches how the
     * text is shown.
     */
    public void pwdEditTextVisibility(boolean isVisibility, EditText editText, ImageView imageView) {
        if (isVisibility) {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_visible, imageView, null);
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_invisible, imageView, null);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the display mode changes.
        editText.setSelection(editText.getText().toString().length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_set_pwd;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

}
