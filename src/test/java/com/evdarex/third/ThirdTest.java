/*
 * Tests, under Robolectric, that the Third singleton's WeChat and QQ login and share calls report
 * failure to their listeners when the apps are missing. It also tests that with QQ installed,
 * those calls start QQ screens whose failure reaches the same listeners. Every listener writes
 * either "success" or "code message" into mResults, so a single list comparison checks both the
 * order and the content of the callbacks.
 */
package com.evdarex.third;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.blankj.utilcode.util.Utils;
import com.evdarex.third.beans.QQTokenBean;
import com.evdarex.third.beans.WeChatTokenBean;
import com.evlaren.eighthdayaweek.qqapi.QQLoginActivity;
import com.evlaren.eighthdayaweek.qqapi.QQShareQZoneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = Application.class)
public class ThirdTest {
    /**
     * Holds one string per callback, in the order the callbacks fired. JUnit makes a new test
     * instance for each test method, so this list starts empty in every test.
     */
    private final List<String> mResults = new ArrayList<>();
    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // utilcode's own provider does this at start on a device (AAR manifests are not merged here).
        Utils.init(mApp);
        // The singleton keeps its config across tests in the same process, so only the first test
        // to run initialises it. A second init is never attempted.
        if (Third.getInstance().getConfig() == null) {
            Config config = new Config();
            config.setWeChatAppId("wx0000000000000000");
            config.setWeChatAppSecret("secret");
            config.setQqAppId("100000000");
            Third.getInstance().init(config);
        }
    }

    private Third.QQLoginListener qqLoginListener() {
        return new Third.QQLoginListener() {
            @Override
            public void onSuccess(QQTokenBean token) {
                mResults.add("success");
            }

            @Override
            public void onFailed(int code, String message) {
                // Uses the same "code message" format the assertions build, e.g. the failed code,
                // a space, then the login-failed string.
                mResults.add(code + " " + message);
            }
        };
    }

    private Third.ShareListener shareListener() {
        return new Third.ShareListener() {
            @Override
            public void onSuccess() {
                mResults.add("success");
            }

            @Override
            public void onFailed(int code, String message) {
                mResults.add(code + " " + message);
            }
        };
    }

    @Test
    public void withoutWeChatOrQQInstalledLoginAndShareFailAtOnce() {
        Third.getInstance().weChatLogin(new Third.WeChatLoginListener() {
            @Override
            public void onFailed(int code, String message) {
                mResults.add(code + " " + message);
            }

            @Override
            public void onSuccess(WeChatTokenBean tokenBean) {
                mResults.add("success");
            }
        });
        // With neither app registered in Robolectric's package manager, the test expects both
        // listeners to have fired by the time the next line runs. No looper idling happens in
        // between.
        Third.getInstance().qqShareWebPageToSession("https://example.com", "t", "s", "https://example.com/i.png", shareListener());

        assertEquals(List.of(
                Constants.ERROR_CODE_FAILED + " " + mApp.getString(R.string.third_login_failed),
                Constants.ERROR_CODE_FAILED + " " + mApp.getString(R.string.third_share_failed)), mResults);
    }

    @Test
    public void withQQInstalledTheQQScreensReportTheSdkFailureAndFreeTheNextCall() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registers a package under this name so QQ counts as installed for the rest of this test.
        shadowOf(mApp.getPackageManager()).installPackage(qq);
        // Sets up a resumed activity before any QQ call starts a screen.
        Robolectric.buildActivity(Activity.class).setup();

        Third.getInstance().qqLogin(qqLoginListener());
        // Robolectric records started intents instead of launching them. Taking the next one both
        // checks it and removes it from the queue.
        Intent login = shadowOf(mApp).getNextStartedActivity();
        assertEquals(QQLoginActivity.class.getName(), login.getComponent().getClassName());
        // Only create() runs here. The QQ screen's login cannot succeed under Robolectric, so the
        // listener gets the login-failed result.
        Robolectric.buildActivity(QQLoginActivity.class, login).create();

        Third.getInstance().qqShareWebPageToQZone("https://example.com", "t", "s", "https://example.com/i.png", shareListener());
        Intent share = shadowOf(mApp).getNextStartedActivity();
        assertEquals(QQShareQZoneActivity.class.getName(), share.getComponent().getClassName());
        // The single image URL is carried as a one-element string list extra.
        assertEquals(List.of("https://example.com/i.png"), share.getStringArrayListExtra("imageUrl"));
        Robolectric.buildActivity(QQShareQZoneActivity.class, share).create();

        assertEquals(List.of(
                Constants.ERROR_CODE_FAILED + " " + mApp.getString(R.string.third_login_failed),
                Constants.ERROR_CODE_FAILED + " " + mApp.getString(R.string.third_share_failed)), mResults);

        // The failed login no longer blocks a new one.
        Third.getInstance().qqLogin(qqLoginListener());
        // A second qqLogin starts the login screen again. This shows the earlier failure did not
        // leave a login pending.
        assertEquals(QQLoginActivity.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
