/*
 * Drives the account-security screens end to end against the stub server, checking both the UI and
 * the server's store. Each test signs in by phone and walks to Me and its settings through
 * settings() or accountSettings() before acting. The first test sets a password, changes it after
 * one refused attempt, and signs in with the new one. The second moves the bound phone to a new
 * number, which needs a code sent to each number. The third saves three privacy switches, reads
 * them back from a reopened screen, and proves over raw HTTP that the closed master game refuses a
 * buyer.
 */
package com.evdarex.sliao.ui.mine;

import android.widget.CheckBox;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ProfileApi;
import stubserver.Store;

/** Account security and privacy (J2, J3): password, bound phone, privacy switches. */
public class AccountSecurityTest extends AppTest {
    /**
     * Phones are stored on the server with an "86" prefix, so every store lookup below uses "86" +
     * PHONE.
     */
    private static final String PHONE = "13800138000", NEW_PHONE = "13900139000";

    /** Signs in by code and opens Me → settings. */
    private void settings() {
        launch();
        signIn(PHONE);
        click(R.id.rb_mine);
        click(R.id.ibtn_setting);
        waitFor(MineSettingActivity.class);
    }

    /**
     * Builds on settings(); each step waits for the next activity so the following click lands on
     * the right screen.
     */
    private void accountSettings() {
        settings();
        click(R.id.ll_account_setting);
        waitFor(AccountSettingsActivity.class);
    }

    @Test
    public void aPasswordIsSetThenChangedAndSignsIn() {
        accountSettings();
        // With no password yet this entry opens SetPwdActivity; once one is set, the same entry
        // opens ModifyPwdActivity instead.
        click(R.id.ll_login_pwd);
        waitFor(SetPwdActivity.class);
        type(R.id.et_set_pwd, "secret1");
        type(R.id.et_confirm_pwd, "secret1");
        click(R.id.btn_modify_confirm);
        waitFor(AccountSettingsActivity.class);
        click(R.id.ll_login_pwd);
        waitFor(ModifyPwdActivity.class);
        // A wrong old password first: the server refuses it, its message comes back as a toast,
        // and the screen stays open with its fields still filled.
        type(R.id.et_oldpwd, "secret0");
        type(R.id.et_newpwd, "secret2");
        type(R.id.et_confirm_newpwd, "secret2");
        click(R.id.btn_modify_confirm);
        waitUntil(() -> "wrong old password".equals(ShadowToast.getTextOfLatestToast()));
        // Only the old password is retyped; the new and confirm fields still hold secret2.
        type(R.id.et_oldpwd, "secret1");
        click(R.id.btn_modify_confirm);
        waitFor(AccountSettingsActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        current().finish();
        waitFor(MineSettingActivity.class);
        // Signing out and back in by password proves the server kept secret2, not secret1.
        click(R.id.btn_out_login);
        waitFor(LoginActivity.class);
        type(R.id.et_very_phone, PHONE);
        click(R.id.tv_password_login);
        waitFor(LoginPhoneActivity.class);
        // Login needs the privacy box ticked, so after the password it is set directly on the view
        // rather than tapped.
        type(R.id.et_login_password, "secret2");
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_login);
        waitFor(MainActivity.class);
    }

    @Test
    public void theBoundPhoneIsChangedWithACodeToEachNumber() {
        accountSettings();
        click(R.id.ll_phone_bind);
        waitFor(BindPhoneActivity.class);
        // The form opens already filled with the currently bound number.
        assertEquals(PHONE, ((TextView) view(R.id.et_phone)).getText().toString());
        click(R.id.ctv_code);
        waitUntil(() -> server.lastSmsCode("86" + PHONE) != null);
        // Types a code sure to differ from the one sent: 1111 when the sent code is 0000,
        // otherwise 0000, so this first confirm must fail.
        type(R.id.et_code, "0000".equals(server.lastSmsCode("86" + PHONE)) ? "1111" : "0000");
        click(R.id.btn_phone_confirm);
        // The refusal is any toast other than the code-sent one.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !app.getString(R.string.app_login_code_send_success).equals(ShadowToast.getTextOfLatestToast()));
        // Kept to tell this first-step screen from the second BindPhoneActivity that opens for the
        // new number.
        BindPhoneActivity old = (BindPhoneActivity) current();
        type(R.id.et_code, server.lastSmsCode("86" + PHONE));
        sleep(1000);
        click(R.id.btn_phone_confirm);
        // The right code for the old number opens a fresh BindPhoneActivity instance, hence the
        // identity check against old.
        waitUntil(() -> current() instanceof BindPhoneActivity && current() != old);
        type(R.id.et_phone, NEW_PHONE);
        click(R.id.ctv_code);
        waitUntil(() -> server.lastSmsCode("86" + NEW_PHONE) != null);
        type(R.id.et_code, server.lastSmsCode("86" + NEW_PHONE));
        click(R.id.btn_phone_confirm);
        waitFor(AccountSettingsActivity.class);
        assertEquals(app.getString(R.string.app_bind_phone_change_success), ShadowToast.getTextOfLatestToast());
        // The masked display of "86" + NEW_PHONE: of 8613900139000, the first six characters stay,
        // four become stars, and the last three stay.
        assertEquals("861390****000", ((TextView) view(R.id.tv_phone)).getText().toString());
        // The account is moved, not copied: the old number no longer finds it.
        assertNull(server.store().accountByPhone("86" + PHONE));
        assertNotNull(server.store().accountByPhone("86" + NEW_PHONE));
    }

    @Test
    public void thePrivacySwitchesAreSavedReadBackAndTheClosedMasterGameRefused() throws Exception {
        settings();
        click(R.id.ll_privacy_setting);
        waitFor(PrivacySettingActivity.class);
        // The master-game switch starts on; waiting for it ensures the saved settings have loaded
        // before the taps change them.
        waitUntil(() -> ((IosLikeToggleButton) view(R.id.btn_switch_master_game)).isToggleOn());
        click(R.id.btn_switch_online_state);
        click(R.id.btn_switch_location);
        click(R.id.btn_switch_master_game);
        Store.Account me = server.store().accountByPhone("86" + PHONE);
        ProfileApi.Profile saved = ProfileApi.profile(server.store(), me.userId);
        // Each tap is saved to the server; the wait polls the stored profile until all three flags
        // are set.
        waitUntil(() -> saved.hideOnline && saved.hidePlace && saved.closeMaster);
        current().finish();
        waitFor(MineSettingActivity.class);
        click(R.id.ll_privacy_setting);
        waitFor(PrivacySettingActivity.class);
        // Reopening reads the settings back from the server: both hide switches show on and the
        // master game shows off.
        waitUntil(() -> ((IosLikeToggleButton) view(R.id.btn_switch_online_state)).isToggleOn());
        assertTrue(((IosLikeToggleButton) view(R.id.btn_switch_location)).isToggleOn());
        assertFalse(((IosLikeToggleButton) view(R.id.btn_switch_master_game)).isToggleOn());

        // another user can't become my master now
        Store.Account bob = server.createAccount("8613800138001", null, 1);
        // Bob posts a buy of me as master straight to the HTTP API; setDoOutput makes the request
        // a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/user/master/buy").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authorization", server.signIn(bob.userId));
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(("{\"userId\":" + me.userId + ",\"price\":1000}").getBytes(StandardCharsets.UTF_8));
        // The refusal comes in the body of the reply, whose text is searched for the message.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("closed the master game"));
    }
}
