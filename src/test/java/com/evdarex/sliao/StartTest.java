/*
 * Drives the app from its launcher entry against the stub server and checks where the splash
 * screen leads. It goes to login when no token or an unknown token is stored, and to the main
 * screen when the token was issued by the server. An upgrade dialog or a retry dialog comes first
 * when the server advertises a version of its own or cannot be reached. Each test sets up server
 * or local state before launch(), then waits for the screen it expects.
 */
package com.evdarex.sliao;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.PathUtil;
import com.evdarex.sliao.ui.SplashActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start from the launcher: splash (install, version, configs), then login or the main screen. */
public class StartTest extends AppTest {
    @Test
    public void withoutATokenTheStartInstallsAndOpensTheLoginScreenAskingForConsent() {
        // No token and no consent are stored here, so the splash has nothing to check against the
        // server and must end on login.
        launch();
        LoginActivity login = waitFor(LoginActivity.class);
        // The splash installs files before leaving; the login video is one of them and must be a
        // regular file once login shows.
        assertTrue(new File(PathUtil.getInstalledPath(), "login_video.mp4").isFile());
        // The consent dialog is looked up by its fragment tag, the activity's class name plus
        // "_license".
        waitUntil(() -> login.getSupportFragmentManager().findFragmentByTag(LoginActivity.class.getName() + "_license") != null);
    }

    @Test
    public void aValidTokenGoesOnToTheMainScreenSignedIn() {
        // a returning user: consent given, the token of the last session stored
        long userId = server.createAccount("8613800138000", null, 1).userId;
        // Consent is recorded beforehand so no license dialog stands between the splash and the
        // main screen.
        CommonRepository.getInstance().agreePrivacy();
        SelfInfoProxy.getInstance().setToken(server.signIn(userId));
        launch();
        waitFor(MainActivity.class);
        assertTrue(VerifyRepository.getInstance().isLogined());
    }

    @Test
    public void aTokenTheServerDoesNotKnowLeadsToTheLoginScreen() {
        // Any string the stub server never issued is rejected, so the splash falls back to login
        // and the user stays signed out.
        SelfInfoProxy.getInstance().setToken("gone");
        launch();
        waitFor(LoginActivity.class);
        assertFalse(VerifyRepository.getInstance().isLogined());
    }

    @Test
    public void aNewerVersionOffersTheUpgradeAndCancellingGoesOn() {
        server.store().androidVersionCode = 100;
        server.store().androidVersionContent = "1.1: new gifts";
        launch();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1.1: new gifts", ((TextView) view(R.id.tv_content)).getText().toString());
        click(R.id.btn_cancel);
        waitFor(LoginActivity.class);
    }

    @Test
    public void anUnreachableServerShowsTheRetryDialogAndARetryGoesOn() throws Exception {
        // Stopping the server makes every splash request fail, which keeps the app on
        // SplashActivity with the retry dialog up.
        server.stop();
        try {
            launch();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(current() instanceof SplashActivity);
            assertNotNull(view(R.id.uikit_dialog_message));
        } finally {
            // The restart sits in finally so a failed assertion never leaves the server down for
            // the tests that follow.
            server.start();
        }
        // The retry only succeeds because the server is running again by now.
        click(R.id.uikit_dialog_positive);
        waitFor(LoginActivity.class);
    }
}
