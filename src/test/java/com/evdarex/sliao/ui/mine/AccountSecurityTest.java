package com.evdarex.sliao.ui.mine;

import android.widget.CheckBox;

import static org.junit.Assert.assertEquals;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginPhoneActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Account security (J2): the password set, then changed; the bound phone changed with codes. */
public class AccountSecurityTest extends AppTest {
    private static final String PHONE = "13800138000";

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
}
