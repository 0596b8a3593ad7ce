/*
 * Drives the app's login screens end to end against the server that the shared test base starts,
 * checking both what the screens show and what the server and the local repositories hold
 * afterwards. Each test calls launch() first and then consent() or signIn(), so it starts from the
 * login screen. Phone numbers go to the server as region digits followed by the number: "86" by
 * default, or "852" after the region picker. Toasts, the top activity and server records are
 * polled with waitUntil/waitFor, because requests and screen changes finish asynchronously.
 */
package com.evdarex.sliao;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.common.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.CountryAndRegionActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginForgetPasswordActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneActivity;
import com.evdarex.sliao.ui.verify.widget.LoginCodeDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Signing in from the login screen that the start leads to: SMS code, password, reset, region, captcha. */
public class LoginTest extends AppTest {
    /**
     * The local number without region digits; the server's lookups prefix it with "86".
     */
    private static final String PHONE = "13800138000";

    @Test
    public void aNewPhoneSignsInByCodeSetsItsSexAndReachesTheMainScreen() {
        launch();
        signIn(PHONE);
        assertTrue(CommonRepository.getInstance().isPrivacyAgreed());
        // After sign-in, gender 1 must be on the server's account and on the locally cached user.
        assertEquals(1, server.store().accountByPhone("86" + PHONE).gender);
        assertEquals(1, SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender());
        // with the location allowed, the device's position is reported
        Store.Account me = server.store().accountByPhone("86" + PHONE);
        // The position reaches the server some time after sign-in, so the test waits for it before
        // comparing each coordinate within 1e-6.
        waitUntil(() -> me.latitude != null);
        assertEquals(39.9087, me.latitude, 1e-6);
        assertEquals(116.3975, me.longitude, 1e-6);
    }

    @Test
    public void theAgreementLinkOpensTheServersPage() {
        launch();
        consent();
        click(R.id.tv_login_user_agreement);
        waitFor(WebActivity.class);
        WebView page = view(R.id.web_view);
        // The agreement page is served by the test server, so the expected URL is built from its
        // base URL.
        assertEquals(server.baseUrl() + "files/static/user_agreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aWrongCodeIsRefused() {
        launch();
        consent();
        type(R.id.et_very_phone, PHONE);
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_get_verify_code);
        LoginCodeActivity codeScreen = waitFor(LoginCodeActivity.class);
        String code = server.lastSmsCode("86" + PHONE);
        // The typed code is always different from the one that was sent: if the real code is
        // "0000" the test types "1111", otherwise it types "0000".
        type(R.id.vet_code, code.equals("0000") ? "1111" : "0000");
        waitUntil(() -> app.getString(R.string.datacenter_http_code_auth_code_error).equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the same code screen instance on top and stores no token.
        assertTrue(current() == codeScreen);
        assertNull(SelfRepository.getInstance().getSelfTokenFromLocal());
    }

    @Test
    public void noCodeIsAskedForWithoutAMobileNumberOrTheAgreementTicked() {
        launch();
        consent();
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_get_verify_code);
        // With no number typed, the number check fires before the agreement check.
        assertEquals(app.getString(R.string.app_login_mobile_wrong), ShadowToast.getTextOfLatestToast());

        type(R.id.et_very_phone, PHONE);
        ((CheckBox) view(R.id.cb_privacy)).setChecked(false);
        sleep(1000); // the button takes one tap a second
        click(R.id.btn_get_verify_code);
        assertEquals(app.getString(R.string.app_login_privacy), ShadowToast.getTextOfLatestToast());
        // step() lets any pending navigation or request run, so the two checks below would catch a
        // code that went out anyway.
        step();
        assertTrue(current() instanceof LoginActivity);
        assertNull(server.lastSmsCode("86" + PHONE));
    }

    @Test
    public void aFourthCodeWithinTheWindowNeedsTheCaptchaFromTheServer() {
        launch();
        consent();
        // Three code requests go straight through the repository, so the tap below makes the
        // fourth request in the window.
        for (int i = 0; i < 3; i++) {
            await(CommonRepository.getInstance().getVerify("86" + PHONE, null, null));
        }
        type(R.id.et_very_phone, PHONE);
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_get_verify_code);
        LoginActivity login = (LoginActivity) current();
        // The captcha dialog is a fragment tagged with LoginActivity's class name plus "_captcha";
        // it appears only after the server's answer arrives.
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag(LoginActivity.class.getName() + "_captcha") != null);
        LoginCodeDialog dialog = (LoginCodeDialog) login.getSupportFragmentManager().findFragmentByTag(LoginActivity.class.getName() + "_captcha");
        ImageView image = view(R.id.iv_code);
        waitUntil(() -> image.getDrawable() != null);
        // The dialog's arguments carry the CaptchaBean under "captcha", and its id is what the
        // server uses to look up the answer.
        CaptchaBean captcha = dialog.requireArguments().getParcelable("captcha");
        type(R.id.et_code, server.captchaCode(captcha.getCaptchaId()));
        click(R.id.btn_confirm);
        waitFor(LoginCodeActivity.class);
        type(R.id.vet_code, server.lastSmsCode("86" + PHONE));
        // A new account may be sent to the sex screen before the main one, so either screen ends
        // the test.
        waitUntil(() -> current() instanceof MainActivity || current().getClass().getSimpleName().equals("LoginSetSexActivity"));
    }

    @Test
    public void theRegionPickedIsSentWithTheNumber() {
        launch();
        consent();
        click(R.id.tv_region);
        CountryAndRegionActivity picker = waitFor(CountryAndRegionActivity.class);
        RecyclerView list = view(R.id.rv_region_number);
        // The list is filled asynchronously; the test expects the region at adapter position 1 to
        // be +852.
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(LoginActivity.class);
        assertEquals("+852", ((TextView) view(R.id.tv_region)).getText().toString());
        type(R.id.et_very_phone, PHONE);
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_get_verify_code);
        waitFor(LoginCodeActivity.class);
        assertNotNull(server.lastSmsCode("852" + PHONE));
    }

    @Test
    public void aPasswordSignsInAKnownAccount() {
        server.createAccount("86" + PHONE, "secret1", 0);
        launch();
        consent();
        type(R.id.et_very_phone, PHONE);
        // The number typed on the code screen carries over to the password screen, as the next
        // assertion checks.
        click(R.id.tv_password_login);
        waitFor(LoginPhoneActivity.class);
        assertEquals(PHONE, ((TextView) view(R.id.et_login_phone)).getText().toString());
        type(R.id.et_login_password, "secret1");
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_login);
        waitFor(MainActivity.class);
    }

    @Test
    public void aResetPasswordSignsIn() {
        server.createAccount("86" + PHONE, "secret1", 0);
        launch();
        consent();
        click(R.id.tv_password_login);
        waitFor(LoginPhoneActivity.class);
        type(R.id.et_login_phone, PHONE);
        click(R.id.tv_forget_password);
        waitFor(LoginForgetPasswordActivity.class);
        click(R.id.ctv_code);
        waitUntil(() -> server.lastSmsCode("86" + PHONE) != null);
        type(R.id.vet_code, server.lastSmsCode("86" + PHONE));
        type(R.id.et_new_password, "secret2");
        click(R.id.btn_confirm);
        waitFor(LoginPhoneActivity.class);
        assertEquals(app.getString(R.string.app_login_reset_password_success), ShadowToast.getTextOfLatestToast());
        // The old password must now be refused with the server's message before the new one is
        // tried.
        type(R.id.et_login_password, "secret1");
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_login);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().equals("wrong phone number or password"));
        type(R.id.et_login_password, "secret2");
        // The pause keeps the second login tap from coming within a second of the first.
        sleep(1000);
        click(R.id.btn_login);
        waitFor(MainActivity.class);
    }
}
