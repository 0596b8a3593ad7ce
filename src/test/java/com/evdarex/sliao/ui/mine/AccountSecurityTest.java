package com.evdarex.sliao.ui.mine;

import android.widget.CheckBox;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account security (J2): the password set, then changed; the bound phone changed with codes. */
public class AccountSecurityTest extends AppTest {
    private static final String PHONE = "13800138000", NEW_PHONE = "13900139000";

    /** Signs in by code and opens Me → settings → account settings. */
    private AccountSettingsActivity accountSettings() {
        launch();
        signIn(PHONE);
        click(R.id.rb_mine);
        click(R.id.ibtn_setting);
        waitFor(MineSettingActivity.class);
        click(R.id.ll_account_setting);
        return waitFor(AccountSettingsActivity.class);
    }

    @Test
    public void aPasswordIsSetThenChangedAndSignsIn() {
        accountSettings();
        click(R.id.ll_login_pwd);
        waitFor(SetPwdActivity.class);
        type(R.id.et_set_pwd, "secret1");
        type(R.id.et_confirm_pwd, "secret1");
        click(R.id.btn_modify_confirm);
        waitFor(AccountSettingsActivity.class);
        click(R.id.ll_login_pwd);
        waitFor(ModifyPwdActivity.class);
        type(R.id.et_oldpwd, "secret1");
        type(R.id.et_newpwd, "secret2");
        type(R.id.et_confirm_newpwd, "secret2");
        click(R.id.btn_modify_confirm);
        waitFor(AccountSettingsActivity.class);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        current().finish();
        waitFor(MineSettingActivity.class);
        click(R.id.btn_out_login);
        waitFor(LoginActivity.class);
        type(R.id.et_very_phone, PHONE);
        click(R.id.tv_password_login);
        waitFor(LoginPhoneActivity.class);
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
        assertEquals(PHONE, ((TextView) view(R.id.et_phone)).getText().toString());
        click(R.id.ctv_code);
        waitUntil(() -> server.lastSmsCode("86" + PHONE) != null);
        type(R.id.et_code, "0000".equals(server.lastSmsCode("86" + PHONE)) ? "1111" : "0000");
        click(R.id.btn_phone_confirm);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null && !app.getString(R.string.app_login_code_send_success).equals(ShadowToast.getTextOfLatestToast()));
        BindPhoneActivity old = (BindPhoneActivity) current();
        type(R.id.et_code, server.lastSmsCode("86" + PHONE));
        sleep(1000);
        click(R.id.btn_phone_confirm);
        waitUntil(() -> current() instanceof BindPhoneActivity && current() != old);
        type(R.id.et_phone, NEW_PHONE);
        click(R.id.ctv_code);
        waitUntil(() -> server.lastSmsCode("86" + NEW_PHONE) != null);
        type(R.id.et_code, server.lastSmsCode("86" + NEW_PHONE));
        click(R.id.btn_phone_confirm);
        waitFor(AccountSettingsActivity.class);
        assertEquals(app.getString(R.string.app_bind_phone_change_success), ShadowToast.getTextOfLatestToast());
        assertEquals("861390****000", ((TextView) view(R.id.tv_phone)).getText().toString());
        assertNull(server.store().accountByPhone("86" + PHONE));
        assertNotNull(server.store().accountByPhone("86" + NEW_PHONE));
    }
}
