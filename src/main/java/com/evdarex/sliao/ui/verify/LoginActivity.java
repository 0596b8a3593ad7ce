/*
 * Runs the login screen. After the enter animation it first requires privacy agreement, then
 * obtains a device id, then tries carrier one-key login through PhoneNumberAuthHelper. If one-key
 * login is unavailable or fails, the user stays on the SMS form. The region text view holds the
 * dialing prefix, which sendCode strips of its plus sign and joins with the typed number, e.g.
 * "+86" and "12345" become "8612345". When the server asks for it, a captcha dialog is shown
 * first. Results from the region picker and the password-login screen come back through
 * onActivityResult and overwrite the region and phone fields.
 */
package com.evdarex.sliao.ui.verify;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.aliyun.player.IPlayer;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.PathUtil;
import com.evdarex.sliao.IMEIHelper;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceActivator;
import com.evdarex.sliao.common.widget.video.AlivcVideoPlayView;
import com.evdarex.sliao.ui.verify.bean.LoginPhoneBean;
import com.evdarex.sliao.ui.verify.widget.LoginCodeDialog;
import com.evdarex.sliao.ui.verify.widget.PrivacyPolicyDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ValidUtil;
import com.evdarex.sliao.util.onekeylogin.OneKeyLoginHelper;
import com.evdarex.sliao.util.onekeylogin.config.BaseUIConfig;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

public class LoginActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener, PrivacyPolicyDialog.PrivacyPolicyDialogListener {
    /**
     * Extra key for whether a back press may cancel login, as opposed to requiring a double press
     * to leave.
     */
    private static final String EXT_CANCELABLE = "cancelable";
    /**
     * A single result extra name is shared by the region picker and the phone-login screen; the
     * request code tells them apart.
     */
    private static final String RETURN_DATA = "return_data";
    private static final int RETURN_REQ = 100;
    private static final int PHONE_LOGIN = 101;

    /**
     * Each tag is prefixed with the class name, so findFragmentByTag finds this activity's own
     * dialogs, and showLicenseDialog and showCaptchaDialog can skip showing a dialog that is
     * already there.
     */
    private static final String FRAGMENT_TAG_PREFIX = LoginActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_LICENSE = FRAGMENT_TAG_PREFIX + "license";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    private BaseUIConfig mUIConfig;
    private AlivcVideoPlayView videoAVPV;
    private ImageButton clearPhoneIBTN;
    private EditText verifyPhoneET;
    private Button getVerifyCodeBTN;
    private TextView passwordLoginTV;
    private TextView forgetPasswordTV;
    private TextView regionTV;
    private CheckBox privacyCB;
    private ImageView loginPasswordVisibleIBTN;
    private TextView userAgreementTV;
    private TextView userPrivacyTV;
    private boolean mCancelable;

    /**
     * Set on the first onEnterAnimationComplete, so the privacy and device-id flow starts only
     * once.
     */
    private boolean mInited = false;

    /*是否可取消*/
    public static Bundle createBundle(boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXT_CANCELABLE, cancelable);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // requireNonNull throws if the activity is launched without extras, so callers must pass a
        // bundle such as the one from createBundle. A missing key reads as false, which means not
        // cancelable.
        mCancelable = Objects.requireNonNull(getIntent().getExtras()).getBoolean(EXT_CANCELABLE);
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this, null);
        // The auth helper and its UI config are created before the views exist; showPhoneLogin
        // uses them later to configure and open the auth page.
        mUIConfig = BaseUIConfig.init(1, this, mPhoneNumberAuthHelper);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        videoAVPV = findViewById(R.id.avpv_video);
        regionTV = findViewById(R.id.tv_region);
        clearPhoneIBTN = findViewById(R.id.ibtn_clear_phone);
        verifyPhoneET = findViewById(R.id.et_very_phone);
        getVerifyCodeBTN = findViewById(R.id.btn_get_verify_code);
        passwordLoginTV = findViewById(R.id.tv_password_login);
        privacyCB = findViewById(R.id.cb_privacy);
        // Tapping anywhere on the privacy row toggles the checkbox, not only the box itself.
        findViewById(R.id.cb_privacy_root).setOnClickListener(v -> privacyCB.setChecked(!privacyCB.isChecked()));
        userAgreementTV = findViewById(R.id.tv_login_user_agreement);
        userPrivacyTV = findViewById(R.id.tv_login_user_privacy);
        // The default prefix is the first region in the repository's list. Later code reads this
        // text back as the dialing prefix.
        regionTV.setText(String.format(Locale.getDefault(), "+%d", CommonRepository.getInstance().getRegionPhoneCode().getRegions()[0].getCode()));
        regionTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toCountryAndRegionActivity(this, RETURN_REQ, RETURN_DATA));
        getVerifyCodeBTN.setOnClickListener((ThrottleClickListener) v -> {
            sendCode();
        });
        passwordLoginTV.setOnClickListener((ThrottleClickListener) v -> {
            // Hands the current number and the region text, plus sign included, to the
            // password-login screen. It may send back a bean under RETURN_DATA, which is handled
            // in onActivityResult.
            LoginPhoneBean loginPhoneBean = new LoginPhoneBean();
            loginPhoneBean.setPhoneNumber(verifyPhoneET.getText().toString());
            loginPhoneBean.setCode(regionTV.getText().toString());
            RouterUtil.getInstance().toLoginPhoneActivity(this, PHONE_LOGIN, loginPhoneBean);
        });
        verifyPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the field has text; clearing the field
                // hides it again through this same callback.
                clearPhoneIBTN.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            }
        });
        clearPhoneIBTN.setOnClickListener(v -> verifyPhoneET.setText(""));
        userAgreementTV.setOnClickListener((ThrottleClickListener)v -> {
            ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
            // The link opens only when the locally stored config has a non-empty URL; otherwise
            // the tap does nothing.
            if (!TextUtils.isEmpty(configBean.getUserAgreement())) {
                RouterUtil.getInstance().toWeb(this, configBean.getUserAgreement(), getString(R.string.app_login_user_agreement2));
            }
        });
        userPrivacyTV.setOnClickListener((ThrottleClickListener)v -> {
            ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
            if (!TextUtils.isEmpty(configBean.getPrivacyPolicy())) {
                RouterUtil.getInstance().toWeb(this, configBean.getPrivacyPolicy(), getString(R.string.app_login_user_privacy_agreement2));
            }
        });
        // As a lifecycle observer, the video view receives this activity's lifecycle events.
        getLifecycle().addObserver(videoAVPV);
        videoAVPV.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        videoAVPV.setVolume(0);
        // The background video is read from login_video.mp4 under the installed path, and the
        // volume is set to zero just above.
        videoAVPV.setSource(Uri.parse(PathUtils.join(PathUtil.getInstalledPath(), "login_video.mp4")));
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // The flow starts after the enter animation rather than in onViewCreated. The flag stops
        // it from starting again if this callback fires more than once.
        if (!mInited) {
            mInited = true;
            // Without prior agreement the license dialog comes first, and
            // onPrivacyPolicyDialogConfirm continues with requireIMEI. With agreement the flow
            // goes straight to the device id.
            if (!CommonRepository.getInstance().isPrivacyAgreed()) {
                showLicenseDialog();
            } else {
                requireIMEI();
            }
        }
    }

    private long mTime = 0;

    @Override
    public void onBackPressed() {
        // When the screen is not cancelable, a first press shows a toast and a second press within
        // 2000 ms goes to the home screen. For example, with mTime 0, a press at 10000 toasts and
        // sets mTime to 10000. A press at 11500 (diff 1500) then goes home, while one at 12500
        // (diff 2500) would only toast again.
        long time = System.currentTimeMillis();
        if (mCancelable) {
            onLoginCancel();
        } else if (time - mTime > 2000L) {
            mTime = time;
            Toasty.normal(this, R.string.app_login_again_back).show();
        } else {
            ActivityUtils.startHomeActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as backing out of the picker, leave both fields
        // unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case RETURN_REQ:
                String result = data.getStringExtra(RETURN_DATA);
                // The region picker returns the bare code, so the plus sign is added back here.
                regionTV.setText(String.format(Locale.getDefault(), "+%s", result));
                break;
            case PHONE_LOGIN:
                LoginPhoneBean loginPhoneBean = data.getParcelableExtra(RETURN_DATA);
                if (loginPhoneBean != null) {
                    verifyPhoneET.setText(loginPhoneBean.getPhoneNumber());
                    // This code is set exactly as returned; no plus is added, unlike in the
                    // RETURN_REQ branch.
                    regionTV.setText(loginPhoneBean.getCode());
                }
                break;
            default:
                break;
        }

    }

    /**
     * Gets the device id on the main thread, and moves on to showPhoneLogin whether the lookup
     * succeeds or fails, so one-key login is always attempted afterwards.
     */
    private void requireIMEI() {
        IMEIHelper.getInstance()
                .getIMEI()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(imei -> {
                    // Only the first id obtained is stored and sent as the "IMEI" HTTP header; if
                    // VoiceActivator already holds one, it is kept.
                    if (VoiceActivator.getInstance().getIMEI() == null) {
                        DataCenter.getInstance().addHttpHeader("IMEI", imei);
                        VoiceActivator.getInstance().setIMEI(imei);
                    }
                    showPhoneLogin();
                }, e -> {
                    // On failure an empty string is stored, so later null checks see a value, and
                    // no header is added.
                    if (VoiceActivator.getInstance().getIMEI() == null) {
                        VoiceActivator.getInstance().setIMEI("");
                    }
                    showPhoneLogin();
                });
    }


    private void showPhoneLogin() {
        // When one-key login is available, the auth page is configured, a token listener is set
        // and a token is requested with a 5000 ms timeout. Otherwise the listener is cleared and
        // the SMS form stays in use.
        if (OneKeyLoginHelper.getInstance().isAvailable()) {
            mUIConfig.configAuthPage();
            mPhoneNumberAuthHelper.setAuthListener(new TokenResultListener() {
                @Override
                public void onTokenSuccess(String s) {
                    //#获取token成功
                    try {
                        TokenRet tokenRet = TokenRet.fromJson(s);
                        // Only the result code "600000" leads to server login. Any other code
                        // delivered here leaves the auth page open and the listener set.
                        if ("600000".equals(tokenRet.getCode())) {
                            // The listener is cleared and the page closed before the network call,
                            // so later token callbacks cannot start a second login.
                            mPhoneNumberAuthHelper.setAuthListener(null);
                            mPhoneNumberAuthHelper.quitLoginPage();
                            LoadingManager.getInstance().showLoading();
                            VerifyRepository.getInstance()
                                    .loginByDypns(tokenRet.getToken())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginActivity.this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(loginResBean -> RouterUtil.getInstance().finishLogin(true, false), e -> {
                                        // An ApiException with code -100 sends the user to the
                                        // sex-setup step instead of showing an error toast; any
                                        // other error is shown as a toast.
                                        if(e instanceof ApiException && ((ApiException) e).getCode() == -100)
                                            RouterUtil.getInstance().toLoginSetSex(LoginActivity.this);
                                        else
                                            CommonUtil.toastThrowable(LoginActivity.this,e);
                                    });
                        }
                    } catch (Exception e) {
                        // A failure to parse the token JSON is only printed; the auth page and
                        // listener stay as they are.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onTokenFailed(String s) {
                    // A failed token request closes the auth page and drops the listener, leaving
                    // the user on the SMS form.
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    mPhoneNumberAuthHelper.quitLoginPage();
                }
            });
            mPhoneNumberAuthHelper.getLoginToken(this, 5000);
        } else {
            mPhoneNumberAuthHelper.setAuthListener(null);
        }
    }

    /*登录取消*/
    private void onLoginCancel() {
        // Cancelling finishes the login flow with both flags false, the same call used on success
        // but with the first flag set to false.
        RouterUtil.getInstance().finishLogin(false, false);
    }

    private void sendCode() {
        // The privacy box must be checked before any code request is made.
        if (!privacyCB.isChecked()) {
            Toasty.normal(this, getString(R.string.app_login_privacy)).show();
            return;
        }
        // The trimmed number must both pass mobile validation and be non-empty; otherwise the
        // wrong-mobile toast is shown.
        if (ValidUtil.isValidMobile(verifyPhoneET.getText().toString().trim()) && !verifyPhoneET.getText().toString().trim().isEmpty()) {
            LoadingManager.getInstance().showLoading();
            String phone = verifyPhoneET.getText().toString().trim();
            CommonRepository.getInstance()
                    .getVerify(
                            regionTV.getText().toString().replace("+", "").concat(phone), null, null)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(verifyBean -> {
                        Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
                        RouterUtil.getInstance().toLoginCode(this, regionTV.getText().toString().replace("+", "").concat(phone));
                    }, e -> {
                        // Error code 6 fetches a captcha and opens the captcha dialog with the
                        // same full number. When that dialog succeeds, loginCodeDialogSuccess
                        // continues to the code screen.
                        if (e instanceof ApiException && ((ApiException) e).getCode() == 6) {//6 图形验证码
                            LoadingManager.getInstance().showLoading();
                            CommonRepository.getInstance()
                                    .getCaptcha()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                    .subscribe(captchaBean -> showCaptchaDialog(regionTV.getText().toString().replace("+", "").concat(phone), captchaBean),
                                            e2 -> CommonUtil.toastThrowable(this, e2));
                        } else {
                            CommonUtil.toastThrowable(this, e);
                        }
                    });
        } else {
            Toasty.normal(this, getString(R.string.app_login_mobile_wrong)).show();
        }
    }

    private void loginByPhone(String phone, String password) {
        if (!privacyCB.isChecked()) {
            Toasty.normal(this, getString(R.string.app_login_privacy)).show();
            return;
        }
        if (!ValidUtil.isValidMobile(phone)) {
            Toasty.normal(this, R.string.app_login_mobile_wrong).show();
        } else if (!ValidUtil.isValidPassword(password)) {
            Toasty.normal(this, R.string.app_login_password_wrong).show();
        } else {
            LoadingManager.getInstance().showLoading();
            VerifyRepository.getInstance()
                    .loginByPhone(regionTV.getText().toString().replace("+", "").concat(phone), password)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> LoadingManager.getInstance().hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(loginResBean -> {
                        RouterUtil.getInstance().finishLogin(true, false);
                    }, e -> {
                        if(e instanceof ApiException && ((ApiException) e).getCode() == -100)
                            RouterUtil.getInstance().toLoginSetSex(this);
                        else
                            CommonUtil.toastThrowable(this, e);
                    });
        }
    }

    private void loginByQQ() {
        if (!privacyCB.isChecked()) {
            Toasty.normal(this, getString(R.string.app_login_privacy)).show();
            return;
        }
        if (Third.getInstance().isWechatAvailable()) {
            Toasty.normal(this, getString(R.string.app_third_qq_unavailable)).show();
            return;
        }
        LoadingManager.getInstance().showLoading();
        Single
                .<QQTokenBean>create(emitter -> {
                    Third.getInstance().qqLogin(new Third.QQLoginListener() {
                        @Override
                        public void onSuccess(QQTokenBean qqTokenBean) {
                            emitter.onSuccess(qqTokenBean);
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            emitter.onError(new Exception(msg));
                        }
                    });
                })
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(qqTokenBean -> VerifyRepository.getInstance()
                        .loginByTripartite(1, qqTokenBean.getUnionid(), qqTokenBean.getOpenid()))
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginResBean -> {
                    RouterUtil.getInstance().finishLogin(true, false);
                }, e -> {
                    if(e instanceof ApiException && ((ApiException) e).getCode() == -100)
                        RouterUtil.getInstance().toLoginSetSex(this);
                    else
                        CommonUtil.toastThrowable(this, new Exception(getString(R.string.app_login_failed)));
                });
    }

    private void loginByWeChat() {
        if (!privacyCB.isChecked()) {
            Toasty.normal(this, getString(R.string.app_login_privacy)).show();
            return;
        }
        if (Third.getInstance().isWechatAvailable()) {
            Toasty.normal(this, getString(R.string.app_third_wechat_unavailable)).show();
            return;
        }
        LoadingManager.getInstance().showLoading();
        Single
                .<WeChatTokenBean>create(emitter -> {
                    Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
                        @Override
                        public void onSuccess(WeChatTokenBean weChatTokenBean) {
                            emitter.onSuccess(weChatTokenBean);
                        }

                        @Override
                        public void onFailed(int errorCode, String msg) {
                            emitter.onError(new Exception(msg));
                        }
                    });

                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(weChatToken -> {
                    return VerifyRepository.getInstance().loginByTripartite(0, weChatToken.getUnionid(), weChatToken.getOpenid());
                })
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(loginResBean -> {
                    RouterUtil.getInstance().finishLogin(true, false);
                }, e -> {
                    if(e instanceof ApiException && ((ApiException) e).getCode() == -100)
                        RouterUtil.getInstance().toLoginSetSex(this);
                    else
                        CommonUtil.toastThrowable(this, new Exception(getString(R.string.app_login_failed)));
                });
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_password;
    }

    /*最终用户隐私政策对话框*/

    private void showLicenseDialog() {
        // showNow commits the fragment at once, so a second call finds the tag and does not stack
        // a second dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LICENSE) == null) {
            PrivacyPolicyDialog.newInstance().showNow(getSupportFragmentManager(), FRAGMENT_TAG_LICENSE);
        }
    }

    private void hideLicenseDialog() {
        PrivacyPolicyDialog licenseDialog = (PrivacyPolicyDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LICENSE);
        if (licenseDialog != null) {
            licenseDialog.dismiss();
        }
    }

    @Override
    public void onPrivacyPolicyDialogCancel() {
        // Declining the privacy policy closes the whole app rather than just this screen.
        AppUtils.exitApp();
    }

    @Override
    public void onPrivacyPolicyDialogConfirm() {
        // The order is dismiss, record agreement, then continue with the device id. This is the
        // same path onEnterAnimationComplete takes when agreement already exists.
        hideLicenseDialog();
        CommonRepository.getInstance().agreePrivacy();
        requireIMEI();
    }

    /*图形验证码对话框*/

    private void showCaptchaDialog(String phone, CaptchaBean captchaBean) {
        // Guarded by tag like the license dialog, so repeated code-6 errors do not open more than
        // one captcha dialog.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, captchaBean).showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
        // The code screen opens with the number the captcha dialog was created with, which is the
        // full number built in sendCode.
        RouterUtil.getInstance().toLoginCode(this, dialog.getPhone());
    }
}
