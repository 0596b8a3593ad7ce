/*
 * Change-password screen with old, new and confirm fields, each with an eye icon that toggles
 * masking, and a confirm button. A text watcher on each field calls checkEt, which styles the
 * button and makes it clickable only when all three trimmed values pass ValidUtil.isValidPassword.
 * All four clicks reach onThrottleClick and are told apart by view id. Confirm runs check() and,
 * if that passes, updatePassword. A true result shows a toast and closes the screen.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Editable;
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
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The activity is itself the click listener for the three eye icons and the confirm button, so one
 * onThrottleClick handles them all.
 */
public class ModifyPwdActivity extends BaseActivity implements ThrottleClickListener {
    private ActionBar mActionbar;
    private EditText mEtOldpwd, mEtNewpwd, mEtConfirmNewpwd;
    /**
     * Each flag holds the visibility last applied to its field and is flipped before it is
     * applied. isShowOldPwd starts true, so the first tap on the old-password icon sets false and
     * masks that field. On the two new-password fields the first tap sets true and shows the text.
     */
    private boolean isShowOldPwd = true, isShowNewPwd, isShowConfirmNewPwd;
    private Button mBtnConfirm;
    private ImageView mIvOldpwd, mIvNewpwd, mIvConfirmNewpwd;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_modify_pwd;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.action_bar);
        mEtOldpwd = findViewById(R.id.et_oldpwd);
        mEtNewpwd = findViewById(R.id.et_newpwd);
        mEtConfirmNewpwd = findViewById(R.id.et_confirm_newpwd);
        mIvOldpwd = findViewById(R.id.iv_oldpwd);
        mIvNewpwd = findViewById(R.id.iv_newpwd);
        mIvConfirmNewpwd = findViewById(R.id.iv_confirm_newpwd);
        mBtnConfirm = findViewById(R.id.btn_modify_confirm);
        mIvOldpwd.setOnClickListener(this);
        mIvNewpwd.setOnClickListener(this);
        mIvConfirmNewpwd.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        // Only afterTextChanged does work, re-running checkEt after every edit to any of the three
        // fields.
        mEtOldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
        mEtNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
        mEtConfirmNewpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkEt();
            }
        });
    }

    /**
     * Checks each field's format only and does not compare new with confirm; a mismatch is caught
     * later by check(). Until the first edit, the button keeps whatever state the layout gives it.
     */
    private void checkEt() {
        if (ValidUtil.isValidPassword(mEtOldpwd.getText().toString().trim()) &&
                ValidUtil.isValidPassword(mEtNewpwd.getText().toString().trim()) &&
                ValidUtil.isValidPassword(mEtConfirmNewpwd.getText().toString().trim())) {
            mBtnConfirm.setBackgroundResource(R.drawable.app_sliod_f7d6ac_to_f8cf98_3dp);
            mBtnConfirm.setClickable(true);
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.app_solid_ffcccccc_corners_3dp);
            mBtnConfirm.setClickable(false);
        }
    }

    @Override
    public void onThrottleClick(View view) {
        // Dispatches on the clicked view's id; an id not listed falls through and does nothing.
        switch (view.getId()) {
            case R.id.iv_oldpwd:
                isShowOldPwd = !isShowOldPwd;
                pwdEditTextVisibility(isShowOldPwd, mEtOldpwd, mIvOldpwd);
                break;
            case R.id.iv_newpwd:
                isShowNewPwd = !isShowNewPwd;
                pwdEditTextVisibility(isShowNewPwd, mEtNewpwd, mIvNewpwd);
                break;
            case R.id.iv_confirm_newpwd:
                isShowConfirmNewPwd = !isShowConfirmNewPwd;
                pwdEditTextVisibility(isShowConfirmNewPwd, mEtConfirmNewpwd, mIvConfirmNewpwd);
                break;
            case R.id.btn_modify_confirm:
                // check() runs even when the button was clickable, because checkEt never compares
                // new with confirm.
                if (check()) {
                    updatePassword();
                }
                break;
        }
    }

    private void updatePassword() {
        String oldPwd = mEtOldpwd.getText().toString().trim();
        // The new password is read from the confirm field. check() has already required it to
        // equal the trimmed new field, so both give the same value.
        String newPwd = mEtConfirmNewpwd.getText().toString().trim();
        SelfRepository.getInstance()
                .updatePassword(oldPwd, newPwd)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(b -> {
                    // A false result gives no toast and leaves the screen open; only errors are
                    // toasted.
                    if (b) {
                        Toasty.normal(ModifyPwdActivity.this, "密码修改成功").show();
                        finish();
                    }
                }, e -> CommonUtil.toastThrowable(ModifyPwdActivity.this, e));
    }

    /**
     * Checks run in order: empty old, empty new, invalid new, then a mismatch between new and
     * confirm. The first failure shows its toast and returns false. Here the old password is only
     * checked for being non-empty.
     */
    private boolean check() {
        String oldPwd = mEtOldpwd.getText().toString().trim();
        String newPwd = mEtNewpwd.getText().toString().trim();
        String confirmPwd = mEtConfirmNewpwd.getText().toString().trim();
        if (StringUtils.isEmpty(oldPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_oldpwd).show();
            return false;
        }
        if (StringUtils.isEmpty(newPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_newpwd).show();
            return false;
        }
        if (!ValidUtil.isValidPassword(newPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_limit).show();
            return false;
        }
        // Both values are already trimmed, so "pass1234" and "pass1234 " count as equal.
        if (!StringUtils.equals(newPwd, confirmPwd)) {
            Toasty.normal(this, R.string.app_mine_modify_pwd_input_err).show();
            return false;
        }
        return true;
    }

    /**
     * 修改密码是否可见
     * @param isVisibility 是否可见
     * @param et 需要被修改的Et
     * @param imageView ImageView
     */
    public void pwdEditTextVisibility(boolean isVisibility, EditText et, ImageView imageView) {
        if (isVisibility) {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_visible, imageView, null);
            //显示密码
            et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        } else {
            ImageUtil.getInstance().loadImageLocal(this, R.mipmap.app_modify_pwd_invisible, imageView, null);
            //隐藏密码
            et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //光标置于输入框末尾
        et.setSelection(et.getText().toString().length());
    }
}
