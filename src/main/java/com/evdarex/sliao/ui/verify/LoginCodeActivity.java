/*
 * Runs the code-entry step of phone login. It masks the phone passed through createBundle into a
 * "sent to" line, plays a muted background video and starts the resend countdown as soon as the
 * screen opens. When the code field reports complete input, onCodeComplete logs in through
 * VerifyRepository. Tapping the countdown calls sendCode, which fetches a captcha and opens
 * LoginCodeDialog when the server answers with error code 6. That dialog reports back through
 * loginCodeDialogSuccess, which restarts the countdown. Each request here shows the shared loading
 * overlay and is disposed at ON_DESTROY, so no callback reaches a destroyed activity.
 */
package com.evdarex.sliao.ui.verify;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.aliyun.player.IPlayer;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PathUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.PathUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.video.AlivcVideoPlayView;
import com.evdarex.sliao.ui.verify.widget.LoginCodeDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.view.CountdownTextView;
import com.evdarex.uikit.view.VerificationAction;
import com.evdarex.uikit.view.VerificationCodeEditText;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

@SuppressLint({"CheckResult"})
public class LoginCodeActivity extends BaseActivity implements LoginCodeDialog.LoginCodeDialogListener {
    // The class-name prefix keeps these tags apart from fragments other screens add, so the lookup
    // in showCaptchaDialog only matches this screen's dialog.
    private static final String FRAGMENT_TAG_PREFIX = LoginCodeActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_CAPTCHA = FRAGMENT_TAG_PREFIX + "captcha";

    private static final String EXT_PHONE = "phone";

    // Callers must put this bundle into the launch intent, because initBeforeView requires
    // non-null extras.
    public static Bundle createBundle(String phone) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_PHONE, phone);
        return bundle;
    }

    private String mPhone;
    private ImageView returnIV;
    private AlivcVideoPlayView videoAVPV;
    private TextView introductionTV;
    private VerificationCodeEditText vetCode;
    private CountdownTextView ctvTip;

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);

        // requireNonNull throws if the activity is started without extras. A bundle without the
        // phone key leaves mPhone null, which then fails at the substring calls in onViewCreated.
        mPhone = Objects.requireNonNull(getIntent().getExtras()).getString(EXT_PHONE);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);

        videoAVPV = findViewById(R.id.avpv_video);
        vetCode = findViewById(R.id.vet_code);
        ctvTip = findViewById(R.id.ctv_tip);
        introductionTV = findViewById(R.id.tv_introduction);

        vetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int beforeCount, int count) {
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Login fires as soon as the last digit is entered; there is no submit button.
                onCodeComplete(s.toString());
            }
        });

        // With a recorded text of "Resend" and 42 seconds left, this shows "Resend (42s)".
        ctvTip.setCountdownTextGenerator(ctv -> ctv.getRecordText() + " (" + ctv.getCurrentSecond() + "s)");
        // The throttled listener keeps rapid taps from firing several send requests at once.
        ctvTip.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                sendCode();
            }
        });
        // The countdown starts on open, before sendCode has run at all in this class.
        ctvTip.start();

        // As a lifecycle observer, the video view receives this activity's lifecycle events.
        getLifecycle().addObserver(videoAVPV);
        videoAVPV.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        videoAVPV.setVolume(0);
        // Loads the clip from the app's installed path rather than from resources.
        videoAVPV.setSource(Uri.parse(PathUtils.join(PathUtil.getInstalledPath(), "login_video.mp4")));

        // For "8613812345678" this yields "+86 138****5678": two leading digits, then three, then
        // the last four. The phone must have at least 5 characters, or substring(2, 5) throws.
        introductionTV.setText(String.format(Locale.getDefault(), "验证码已发送至 +%s %s****%s",
                mPhone.substring(0, 2),
                mPhone.substring(2, 5),
                mPhone.substring(mPhone.length() - 4, mPhone.length())));

    }

    // Requests a new code for mPhone. On success it restarts the countdown. An ApiException with
    // code 6 triggers a nested captcha fetch with its own loading show/hide pair. Any other error
    // is toasted.
    private void sendCode() {
        LoadingManager.getInstance().showLoading();
        CommonRepository.getInstance()
                .getVerify(mPhone, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        verifyBean -> {
                            // The countdown restarts only after the server confirms the send.
                            ctvTip.start();
                            Toasty.normal(this, getString(R.string.app_login_code_send_success)).show();
                        },
                        throwable -> {
                            if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == 6) {
                                LoadingManager.getInstance().showLoading();
                                CommonRepository.getInstance()
                                        .getCaptcha()
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doFinally(() -> {
                                            LoadingManager.getInstance().hideLoading();
                                        })
                                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                                        .subscribe(
                                                captchaBean -> {
                                                    // The captcha goes to the dialog together with the
                                                    // raw phone, and the dialog handles the resend from
                                                    // there.
                                                    showCaptchaDialog(mPhone, captchaBean);
                                                },
                                                t -> {
                                                    CommonUtil.toastThrowable(this, t);
                                                }
                                        );
                            } else {
                                CommonUtil.toastThrowable(this, throwable);
                            }
                        }
                );
    }

    // Logs in with mPhone and the completed code. Success finishes the login flow through
    // RouterUtil. An ApiException with code -100 routes to the sex-selection step instead of
    // showing an error.
    private void onCodeComplete(String code) {
        KeyboardUtils.hideSoftInput(LoginCodeActivity.this);
        LoadingManager.getInstance().showLoading();
        VerifyRepository.getInstance()
                .loginByPhoneCode(mPhone, code)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(
                        optional -> {
                            RouterUtil.getInstance().finishLogin(true, false);
                        },
                        throwable -> {
                            if (throwable instanceof ApiException && ((ApiException) throwable).getCode() == -100) {
                                RouterUtil.getInstance().toLoginSetSex(LoginCodeActivity.this);
                            } else {
                                CommonUtil.toastThrowable(LoginCodeActivity.this, throwable);
                            }
                        }
                );
    }

    private void showCaptchaDialog(String phone, CaptchaBean bean) {
        // The dialog is only shown if no fragment with this tag exists. showNow commits
        // synchronously, so a quick second failure finds the first dialog and does not stack
        // another.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_CAPTCHA) == null) {
            LoginCodeDialog.newInstance(phone, bean)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_CAPTCHA);
        }
    }

    // The captcha dialog calls this after it has sent the code itself, so the screen only needs to
    // confirm and restart the countdown.
    @Override
    public void loginCodeDialogSuccess(LoginCodeDialog dialog) {
        Toasty.normal(LoginCodeActivity.this, getString(R.string.app_login_code_send_success)).show();
        ctvTip.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_code;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

}
