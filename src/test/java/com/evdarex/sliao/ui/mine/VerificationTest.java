package com.evdarex.sliao.ui.mine;

import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ProfileApi;

/** Real-name (J4) and real-person (J5) verification, from the Me tab's certification centre. */
public class VerificationTest extends AppTest {
    private static final String PHONE = "13800138000";

    private AuthenticationCenterActivity center(int gender) {
        server.createAccount("86" + PHONE, null, gender);
        launch();
        signIn(PHONE);
        click(R.id.rb_mine);
        click(R.id.ll_authentication_center);
        return waitFor(AuthenticationCenterActivity.class);
    }

    @Test
    public void realNameVerificationEndsInTheFaceChecksRefusal() {
        center(1);
        click(R.id.ll_real_name);
        AuthenticationActivity screen = waitFor(AuthenticationActivity.class);
        type(R.id.et_real_name, "张三");
        type(R.id.et_certificates_num, "11010519491231002X");
        click(R.id.btn_next);
        waitUntil(() -> app.getString(R.string.datacenter_authentication_failed).equals(ShadowToast.getTextOfLatestToast()));
        ProfileApi.Profile p = ProfileApi.profile(server.store(), server.store().accountByPhone("86" + PHONE).userId);
        assertEquals("张三", p.certName);
        assertEquals("11010519491231002X", p.certNumber);
        assertFalse(server.store().accountByPhone("86" + PHONE).isCertified);
        step();
        assertEquals(screen, current());
    }
}
