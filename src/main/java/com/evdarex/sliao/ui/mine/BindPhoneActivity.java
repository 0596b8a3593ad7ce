/*
 * Runs three phone-number flows chosen by the Type extra: binding a first number (0), verifying
 * the currently bound number (1) and binding a replacement number (2). Flow 1 verifies the old
 * number, then opens this same activity in flow 2 with the token the server returns; flow 2 sends
 * that token along with the new number. Each flow builds the full number from the region code in
 * mTVRegion, without its plus sign, followed by the typed national number. Requesting an SMS code
 * can fall back to a slider captcha dialog, whose success callback restarts the countdown.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.PhoneUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.verify.widget.LoginCodeDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

public class BindPhoneActivity extends BaseActivity implements ThrottleClickListener, LoginCodeDialog.LoginCodeDialogListener {

    private static final String EXT_TYPE = "Type";//类型 0绑定手机号 1换绑旧手机号 2换绑新手机号
    private static final String EXT_PHONE = "Phone";//手机号
    private static final String EXT_TOKEN = "token";//Token
    private static final String RETURN_DATA = "return_data";
    /**
     * Request code for the country/region picker; onActivityResult reads RETURN_DATA only from
     * results carrying this code.
     */
    private static final int RETURN_REQ = 100;

    /**
     * Prefixing tags with the class name keeps this activity's dialog tags distinct from other
     * fragments in the same manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = BindPhoneActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

    private int type;
    private String extPhone;
    private String token;
    private TextView mTVRegion;
    private EditText mEtPhone;
    private EditText mEtCode;
    private CountdownTextView mCtvCode;
    private Button mBtnConfirm;
    private ActionBar mActionbar;

    public static Bundle createBundle(int type, String phone, String token){
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_TYPE, type);
        bundle.putString(EXT_PHONE, phone);
        bundle.putString(EXT_TOKEN, token);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The launch intent must carry extras, such as those from createBundle, or requireNonNull
        // throws a NullPointerException. A missing Type key reads as 0, the plain bind flow.
        type = Objects.requireNonNull(getIntent().getExtras()).getInt(EXT_TYPE);
        extPhone = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_PHONE);
        token = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_TOKEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_bind_phone;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.action_bar);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mCtvCode = findViewById(R.id.ctv_code);
        mBtnConfirm = findViewById(R.id.btn_phone_confirm);
        mTVRegion = findViewById(R.id.tv_region);
        mCtvCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTVRegion.setOnClickListener(this);
        // The countdown label shows the remaining seconds in parentheses, for example "(59s)".
        mCtvCode.setCountdownTextGenerator(countdownTextView -> "(" + countdownTextView.getCurrentSecond() + "s)");

        if (type == 0) {
            mActionbar.setTitle(getString(R.string.app_bind_phone_title));
            // The region defaults to the first entry in the cached region list, formatted with a
            // leading plus, so code 86 is shown as "+86".
            mTVRegion.setText(String.format(Locale.getDefault(), "+%d", CommonRepository.getInstance().getRegionPhoneCode().getRegions()[0].getCode()));
        } else if (type == 1) {
            mActionbar.setTitle(getString(R.string.app_mine_modify_bind_phone_title));
            mBtnConfirm.setText(R.string.app_mine_modify_bind_phone_next);
            // In flow 1 the stored number is split into country code and national number, and both
            // fields are then disabled. This way a code can only be requested for the number
            // already bound.
            PhoneUtil.Phone phone = PhoneUtil.extractCountryCode(extPhone);
            mEtPhone.setText(phone.getNationalNumber());
            mTVRegion.setText(String.format(Locale.getDefault(), "+%d", phone.getCountryCode()));
            mEtPhone.setEnabled(false);
            mTVRegion.setEnabled(false);
        } else {
            mActionbar.setTitle(getString(R.string.app_mine_modify_bind_phone_title));
            mTVRegion.setText(String.format(Locale.getDefault(), "+%d", CommonRepository.getInstance().getRegionPhoneCode().getRegions()[0].getCode()));
        }
        // The watchers are attached after any preset text, so filling the fields above does not
        // trigger checkEt; the confirm button keeps its layout state until a field changes.
        initEt();
    }

    private void initEt() {
        mEtCode.addTextChangedListener(new TextWatcher() {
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
        mEtPhone.addTextChangedListener(new TextWatcher() {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled picker results are ignored, leaving the current region in place.
        if (resultCode != RESULT_OK) {//结果码不正确
            return;
        }
        if (requestCode == RETURN_REQ) {
            String returnData = data.getStringExtra(RETURN_DATA);
            // The returned code is shown with a plus prepended, which getCode and bindPhone strip
            // again before building the full number.
            mTVRegion.setText(String.format(Locale.getDefault(), "+%s", returnData));
        }
    }

    /**
     * Confirm gets the active background and becomes clickable only when both trimmed fields are
     * non-empty, so whitespace-only input counts as empty. Real validation happens in check when
     * the button is clicked.
     */
    private void checkEt() {
        if (StringUtils.isEmpty(mEtPhone.getText().toString().trim()) || StringUtils.isEmpty(mEtCode.getText().toString().trim())) {
            mBtnConfirm.setBackgroundResource(R.drawable.app_solid_ffcccccc_corners_3dp);
            mBtnConfirm.setClickable(false);
        } else {
            mBtnConfirm.setBackgroundResource(R.drawable.app_sliod_f7d6ac_to_f8cf98_3dp);
            mBtnConfirm.setClickable(true);
        }
    }

    @Override
    public void onThrottleClick(View v) {
        // Clicks on the confirm button, the code countdown and the region label all arrive here,
        // because this activity is their listener.
        switch (v.getId()) {
            case R.id.btn_phone_confirm:
                if (check()) {
                    bindPhone(type);
                }
                break;
            case R.id.ctv_code:
                getCode();
                break;
            case R.id.tv_region:
                RouterUtil.getInstance().toCountryAndRegionActivity(this, RETURN_REQ, RETURN_DATA);
                break;
        }
    }

    //获取验证码
    private void getCode(){
        String phone = mEtPhone.getText().toString().trim();
        // Only the national number is validated; the region code is taken from the label as it is.
        if (!ValidUtil.isValidMobile(phone)) {
            Toasty.normal(this, R.string.app_bind_phone_input_correct_phone).show();
            return;
        }
        String areaCode = mTVRegion.getText().toString().replace("+", "");
        // For example, region "+86" and phone "12345678901" give "8612345678901".
        String fullPhone = areaCode.concat(phone);
        // The countdown starts before the request is sent. Each failure path stops it again, while
        // success leaves it running.
        mCtvCode.start();
        // An ApiException with code 6 switches to the captcha path: a captcha is fetched, the
        // countdown is stopped when that request ends, and the slider dialog is shown for
        // fullPhone. Any other error stops the countdown and shows a toast.
        CommonRepository.getInstance()
                .getVerify(fullPhone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
                }, e -> {
                    //如果失败则调用验证接口
                    if (e instanceof ApiException && ((ApiException) e).getCode() == 6) {
                        //获取验证码失败
                        CommonRepository.getInstance()
                                .getCaptcha()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(()-> mCtvCode.stop())
                                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                .subscribe(bean -> {
                                    //弹出滑动验证框
                                    showCaptchaDialog(fullPhone, bean);
                                }, e1 -> CommonUtil.toastThrowable(this, e1));
                    } else {
                        mCtvCode.stop();
                        CommonUtil.toastThrowable(this, e);
                    }
                });
    }

    /**
     * type 0绑定手机号 1换绑旧手机号 2换绑新手机号
     */
    private void bindPhone(int type) {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        String areaCode = mTVRegion.getText().toString().replace("+", "");
        String fullPhone = areaCode.concat(phone);
        // In flow 0 the server returns a Boolean. On true a toast is shown and the screen closes;
        // on false the screen stays open and nothing is shown.
        if (type == 0) {
            SelfRepository.getInstance()
                    .bindPhone(fullPhone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        if (bean) {
                            Toasty.normal(this, R.string.app_bind_phone_bind_success).show();
                            finish();
                        }
                    }, e -> CommonUtil.toastThrowable(this, e));
        } else if (type == 1) {
            // In flow 1 a successful verification opens a new instance in flow 2, with no preset
            // phone and the token from the response, then closes this one.
            SelfRepository.getInstance()
                    .verifyPhone(fullPhone, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        RouterUtil.getInstance().toBindPhoneActivity(this, 2, null, bean.getToken());
                        finish();
                    }, e -> CommonUtil.toastThrowable(this, e));
        } else if (type == 2) {
            // In flow 2 the token received from flow 1 is sent with the new number and code. Type
            // values other than 0, 1 and 2 send nothing.
            SelfRepository.getInstance()
                    .changePhone(fullPhone, code, token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(bean -> {
                        if (bean) {
                            Toasty.normal(this, R.string.app_bind_phone_change_success).show();
                            finish();
                        }
                    }, e -> CommonUtil.toastThrowable(this, e));
        }
    }

    /**
     * Returns true only when the phone passes ValidUtil.isValidMobile and the code is non-empty.
     * Otherwise it shows a toast for the first rule that fails.
     */
    private boolean check() {
        boolean result = false;
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtCode.getText().toString().trim();
        if (!ValidUtil.isValidMobile(phone)) {
            Toasty.normal(this, R.string.app_bind_phone_input_correct_phone).show();
        } else if (StringUtils.isEmpty(code)) {
            Toasty.normal(this, R.string.app_bind_phone_input_code).show();
        } else {
            result = true;
        }
        return result;
    }

    /**显示滑动验证码弹窗**/
    private void showCaptchaDialog(String phone, CaptchaBean bean) {
        // The tag lookup stops a second captcha dialog from opening while one is attached. showNow
        // adds the dialog synchronously, so a call right after it already finds the dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, bean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
        mCtvCode.start();
    }
}
