/*
 * Signs a user in with a region calling code, phone number and password, and holds QQ and WeChat
 * sign-in paths that hand the SDK's unionid and openid to VerifyRepository.loginByTripartite. The
 * region label regionTV always holds text of the form "+code", and the phone field holds the raw
 * number. Those two values are packed into a LoginPhoneBean whenever the screen hands off: to the
 * forgot-password screen, and back to the caller from returnFinish. Every login path opens the
 * sex-setting screen when the server answers with code -100, and finishes login on success. A
 * muted background video is bound to the activity lifecycle.
 */
package com.evdarex.sliao.ui.verify;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.aliyun.player.IPlayer;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PathUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.PathUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.video.AlivcVideoPlayView;
import com.evdarex.sliao.ui.verify.bean.LoginPhoneBean;
import com.evdarex.sliao.ui.verify.widget.PrivacyPolicyDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.ValidUtil;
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

/**
 * Acts as the privacy dialog's listener: cancelling the dialog exits the app, and confirming it
 * only dismisses the dialog.
 */
public class LoginPhoneActivity extends BaseActivity implements PrivacyPolicyDialog.PrivacyPolicyDialogListener {
    /**
     * The tags are prefixed with the class name so that findFragmentByTag only matches fragments
     * this screen added. The license tag is shared by showLicenseDialog and hideLicenseDialog.
     */
    private static final String FRAGMENT_TAG_PREFIX = LoginPhoneActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_LICENSE = FRAGMENT_TAG_PREFIX + "license";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";
    /**
     * These request codes tell apart the two screens whose results come back in onActivityResult.
     * RETURN_DATA is the extra key for the picked region code, for the bean the forgot-password
     * screen returns, and for the bean returnFinish returns.
     */
    private static final int RETURN_REQ = 100;
    private static final String RETURN_DATA = "return_data";
    private static final int PHONE_FORGET = 102;

    /**
     * Extra key for the optional LoginPhoneBean that prefills the form; it is read in
     * initBeforeView.
     */
    private static final String EXT_LOGIN_PHONE = "login_phone";

    private ActionBar actionBar;
    private EditText loginPhoneET;
    private ImageView clearPhoneIBTN;
    private TextView regionTV;
    private EditText loginPasswordET;
    private Button loginBTN;
    private TextView verifyLoginTV;
    private AlivcVideoPlayView videoAVPV;
    private CheckBox privacyCB;
    private FrameLayout cbPrivacyRoot;
    private TextView forgetPasswordTV;
    private TextView userAgreementTV;
    private TextView userPrivacyTV;
    private ImageView loginPasswordVisibleIBTN;

    private LoginPhoneBean loginPhoneBean;
    /**
     * The eye button flips this flag after each click. Starting from false, the first click
     * applies masking and sets it to true, and the second click reveals the text and sets it back
     * to false.
     */
    private boolean isShowPassword = false;//默认不显示密码

    /**
     * A null bean yields an empty bundle, so loginPhoneBean stays null and the form keeps its
     * defaults.
     */
    public static Bundle createBundle(LoginPhoneBean bean) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putParcelable(EXT_LOGIN_PHONE, bean);
        }
        return bundle;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_phone_login;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // This is null when the caller passed no bean, and onViewCreated checks for that before
        // prefilling.
        loginPhoneBean = getIntent().getParcelableExtra(EXT_LOGIN_PHONE);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setStatusBarDark(false);

        actionBar = findViewById(R.id.action_bar);
        loginPhoneET = findViewById(R.id.et_login_phone);
        clearPhoneIBTN = findViewById(R.id.ibtn_clear_phone);
        regionTV = findViewById(R.id.tv_region);
        loginPasswordET = findViewById(R.id.et_login_password);
        loginPasswordVisibleIBTN = findViewById(R.id.ibtn_login_password_visible);
        forgetPasswordTV = findViewById(R.id.tv_forget_password);
        loginBTN = findViewById(R.id.btn_login);
        verifyLoginTV = findViewById(R.id.tv_verify_login);
        videoAVPV = findViewById(R.id.avpv_video);
        privacyCB = findViewById(R.id.cb_privacy);
        cbPrivacyRoot = findViewById(R.id.cb_privacy_root);
        // Tapping anywhere in the surrounding frame flips the consent checkbox, which gives it a
        // larger touch target. The login methods read its state before doing anything.
        cbPrivacyRoot.setOnClickListener(v -> privacyCB.setChecked(!privacyCB.isChecked()));
        userAgreementTV = findViewById(R.id.tv_login_user_agreement);
        userPrivacyTV = findViewById(R.id.tv_login_user_privacy);

        actionBar.setLeftOnclickListener((ThrottleClickListener) v -> returnFinish());

        // The default label is "+" followed by the first region's code, so code 86 gives "+86". A
        // bean passed in, or a result from the region picker, replaces it later.
        regionTV.setText(String.format(Locale.getDefault(), "+%d", CommonRepository.getInstance().getRegionPhoneCode().getRegions()[0].getCode()));
        // The picker's answer arrives in onActivityResult under RETURN_REQ, as a bare code string
        // stored in the RETURN_DATA extra.
        regionTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toCountryAndRegionActivity(this, RETURN_REQ, RETURN_DATA));

        loginPasswordVisibleIBTN.setOnClickListener(v -> {
            if (isShowPassword){
                // 密码可见
                loginPasswordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_visible);
                loginPasswordET.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }else {
                // 密码不可见
                loginPasswordVisibleIBTN.setImageResource(R.mipmap.app_login_ic_password_invisible);
                loginPasswordET.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            isShowPassword = !isShowPassword;
            // Moving the selection to the end keeps the caret after the last character once the
            // transformation method has been swapped.
            Spannable spanText = loginPasswordET.getText();
            if (spanText != null) Selection.setSelection(spanText, spanText.length());
        });

        forgetPasswordTV.setOnClickListener((ThrottleClickListener) v -> {
            // The forgot-password screen gets the current number and the region text, "+"
            // included, so it can prefill. Its result comes back under PHONE_FORGET.
            LoginPhoneBean loginPhoneBean1 = new LoginPhoneBean();
            loginPhoneBean1.setPhoneNumber(loginPhoneET.getText().toString());
            loginPhoneBean1.setCode(regionTV.getText().toString());
            RouterUtil.getInstance().toForgetPassword(this, PHONE_FORGET, loginPhoneBean1);
        });


        loginBTN.setOnClickListener((ThrottleClickListener) v -> {
            // 登录请求
            loginByPhone(loginPhoneET.getText().toString().trim(),loginPasswordET.getText().toString().trim());
        });
        // The verify-login link, the action bar's left button and the back key all leave through
        // returnFinish, so the caller always gets the current entry back.
        verifyLoginTV.setOnClickListener((ThrottleClickListener) v -> returnFinish());

        loginPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is shown only while the phone text is non-empty. The watcher
                // also fires on setText, so prefilling and clearing update it too.
                clearPhoneIBTN.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
            }

        });
        clearPhoneIBTN.setOnClickListener(v -> loginPhoneET.setText(""));

        // This runs after the watcher is registered, so a prefilled number also shows the clear
        // button. The bean's code is displayed as it is, since returnFinish stores the label text
        // with its "+".
        if (loginPhoneBean != null){
            loginPhoneET.setText(loginPhoneBean.getPhoneNumber());
            regionTV.setText(loginPhoneBean.getCode());
        }

        userAgreementTV.setOnClickListener((ThrottleClickListener) v -> {
            // The locally cached config is read at click time. An empty link means the tap does
            // nothing.
            ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
            if (!TextUtils.isEmpty(configBean.getUserAgreement())) {
                RouterUtil.getInstance().toWeb(this, configBean.getUserAgreement(), getString(R.string.app_login_user_agreement2));
            }
        });
        userPrivacyTV.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
            if (!TextUtils.isEmpty(configBean.getPrivacyPolicy())) {
                RouterUtil.getInstance().toWeb(this, configBean.getPrivacyPolicy(), getString(R.string.app_login_user_privacy_agreement2));
            }
        });

        // 绑定视频生命周期
        LifecycleOwner lifecycleOwner = this;
        // The player observes this activity's lifecycle, so its playback state follows the
        // screen's lifecycle events.
        lifecycleOwner.getLifecycle().addObserver(videoAVPV);
        videoAVPV.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        videoAVPV.setVolume(0);
        // The video file is looked up by name under the installed path.
        Uri videoUri = Uri.parse(PathUtils.join(PathUtil.getInstalledPath(), "login_video.mp4"));
        videoAVPV.setSource(videoUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK is ignored, including backing out of the region picker,
        // and the field values stay unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RETURN_REQ){
            String regionCode = data.getStringExtra(RETURN_DATA);
            // The picker returns a bare code, so "+" is prepended to match the default label: "86"
            // becomes "+86".
            regionTV.setText(String.format(Locale.getDefault(), "+%s", regionCode));
        }else if (requestCode == PHONE_FORGET){
            // The forgot-password screen returns a LoginPhoneBean under the same key. Its code
            // string is shown unchanged because it already carries the "+".
            LoginPhoneBean loginPhoneBean2 = data.getParcelableExtra(RETURN_DATA);
            if (loginPhoneBean2 != null){
                loginPhoneET.setText(loginPhoneBean2.getPhoneNumber());
                regionTV.setText(loginPhoneBean2.getCode());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The back key sets a result and finishes the screen instead of only closing it.
        returnFinish();
    }

    /**
     * The result is always RESULT_OK, even with empty fields. It carries the label text with "+"
     * and the untrimmed phone text, and the caller reads them back under RETURN_DATA.
     */
    private void returnFinish(){
        String phoneNumber = loginPhoneET.getText().toString();
        LoginPhoneBean loginPhoneBean = new LoginPhoneBean();
        loginPhoneBean.setCode(regionTV.getText().toString());
        loginPhoneBean.setPhoneNumber(phoneNumber);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(RETURN_DATA, loginPhoneBean);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Checks run in a fixed order: consent, then phone format, then password format. The first
     * failure shows a toast and returns before the loading indicator or any request starts.
     */
    private void loginByPhone(String phoneStr, String passwordStr) {
        if (!privacyCB.isChecked()) {
            Toasty.normal(this, getString(R.string.app_login_privacy)).show();
            return;
        }
        if (!ValidUtil.isValidMobile(phoneStr)) {
            Toasty.normal(this, R.string.app_login_mobile_wrong).show();
            return;
        }
        if (!ValidUtil.isValidPassword(passwordStr)){
            Toasty.normal(this, R.string.app_login_password_wrong).show();
            return;
        }
        // The loading indicator shows before the request, and doFinally hides it on success, on
        // error or on disposal.
        LoadingManager.getInstance().showLoading();
        // The account string is the region label without "+" joined directly to the phone, so "+1"
        // and "5550100" become "15550100". AutoDispose ends the subscription at ON_DESTROY, so the
        // callbacks do not run on a destroyed screen.
        VerifyRepository.getInstance().loginByPhone(regionTV.getText().toString().replace("+", "").concat(phoneStr), passwordStr)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        b -> RouterUtil.getInstance().finishLogin(true, false),
                        e -> {
                            // Server code -100 leads to the sex-setting screen instead of an error
                            // toast. Any other error is toasted with its own message.
                            if (e instanceof ApiException && ((ApiException) e).getCode() == -100) {
                                RouterUtil.getInstance().toLoginSetSex(this);
                            } else {
                                CommonUtil.toastThrowable(this, e);
                            }
                        });
    }

    /**
     * Same consent gate and result handling as phone login, but the account comes from the QQ SDK,
     * and type 1 is sent to loginByTripartite where WeChat sends 0.
     */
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
        // The SDK callback is wrapped in a Single that emits the token on success. The token is
        // moved to the main thread before flatMap issues the repository call with its unionid and
        // openid.
        Single
                .create(emitter -> Third.getInstance().qqLogin(new Third.QQLoginListener() {
                    @Override
                    public void onSuccess(QQTokenBean token) {
                        emitter.onSuccess(token);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Only the SDK's message is kept and the error code is dropped. Unless the
                        // server answers -100, the toast shows a generic failure text anyway.
                        emitter.onError(new Exception(errorMsg));
                    }
                }))
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(token -> VerifyRepository.getInstance().loginByTripartite(1, ((QQTokenBean) token).getUnionid(), ((QQTokenBean) token).getOpenid()))
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        b -> RouterUtil.getInstance().finishLogin(true, false),
                        e -> {
                            if (e instanceof ApiException && ((ApiException) e).getCode() == -100) {
                                RouterUtil.getInstance().toLoginSetSex(this);
                            } else {
                                // Unlike phone login, the real cause is replaced by the generic
                                // login-failed message.
                                CommonUtil.toastThrowable(this, new Exception(getString(R.string.app_login_failed)));
                            }
                        });
    }

    /**
     * Mirrors loginByQQ with the WeChat SDK, and passes type 0 to loginByTripartite.
     */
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
        // subscribeOn(main thread) means the SDK login call inside create starts on the main
        // thread.
        Single
                .create(emitter -> Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
                    @Override
                    public void onSuccess(WeChatTokenBean token) {
                        emitter.onSuccess(token);
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        emitter.onError(new Exception(errorMsg));
                    }
                }))
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap((token) -> VerifyRepository.getInstance().loginByTripartite(0, ((WeChatTokenBean) token).getUnionid(), ((WeChatTokenBean) token).getOpenid()))
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        b -> RouterUtil.getInstance().finishLogin(true, false),
                        e -> {
                            if (e instanceof ApiException && ((ApiException) e).getCode() == -100) {
                                RouterUtil.getInstance().toLoginSetSex(this);
                            } else {
                                CommonUtil.toastThrowable(this, new Exception(getString(R.string.app_login_failed)));
                            }
                        });
    }

    /**
     * The dialog is added only when none exists under the tag, so repeated calls do not stack
     * copies. showNow commits at once, so a lookup right after finds it.
     */
    private void showLicenseDialog() {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LICENSE) == null) {
            PrivacyPolicyDialog
                    .newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_LICENSE);
        }
    }

    private void hideLicenseDialog() {
        // The cast holds because only showLicenseDialog adds a fragment under this tag.
        PrivacyPolicyDialog dialog = (PrivacyPolicyDialog) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LICENSE);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPrivacyPolicyDialogCancel() {
        // Declining the privacy policy closes the whole app, not just this screen.
        AppUtils.exitApp();
    }

    @Override
    public void onPrivacyPolicyDialogConfirm() {
        // Confirming only dismisses the dialog and leaves the consent checkbox unchanged.
        hideLicenseDialog();
    }
}
