/*
 * Checks the invitation screens, and the help and about pages reached from the Me tab, against the
 * stub server. Accounts and invitation bindings are set up over raw HTTP with call() before the
 * app launches, so the screens only have to read them. find() then searches the view tree for the
 * names shown. The second test follows the help and privacy-policy entries and checks which server
 * URL each WebView loaded.
 */
package com.evdarex.sliao.ui.mine;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.WebActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Invitations (J9), help and about (J10), from the Me tab. */
public class InvitationHelpTest extends AppTest {
    private static final String PHONE = "13800138000";

    /** A call to the server as the user with the token; returns its data. */
    private JsonObject call(String token, String path, String json) throws Exception {
        // POSTs json, since setDoOutput makes it a POST, with the token in the authorization
        // header. Unless the reply's code is 0, the test fails with the whole reply as its
        // message; otherwise the data member is returned.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authorization", token);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        JsonObject o = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(o.toString(), 0, o.get("code").getAsInt());
        return o.getAsJsonObject("data");
    }

    private String inviteCode(String token) throws Exception {
        // Each account's own code, read from its invitation info.
        return call(token, "/user/invitation/info", "{}").get("inviteCode").getAsString();
    }

    /** The first TextView under root that shows text, or null. */
    private static TextView find(View root, String text) {
        // Depth-first in child order, so the first match is the one reached earliest in that walk.
        // A ViewGroup is searched through its children, and the text must match exactly.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView t = find(((ViewGroup) root).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void anInvitationBoundByAnotherAccountIsListedAsValid() throws Exception {
        Store.Account me = server.createAccount("86" + PHONE, null, 1);
        Store.Account bob = server.createAccount("8613800138001", null, 1), alice = server.createAccount("8613800138002", null, 0);
        bob.nickName = "Bob";
        alice.nickName = "Alice";
        String myToken = server.signIn(me.userId);
        call(server.signIn(bob.userId), "/user/invitation/bind", "{\"code\":\"" + inviteCode(myToken) + "\"}");
        call(myToken, "/user/invitation/bind", "{\"code\":\"" + inviteCode(server.signIn(alice.userId)) + "\"}");
        launch();
        signIn(PHONE);
        click(R.id.rb_mine);
        click(R.id.ll_invitation_friend);
        InvitationShareActivity screen = waitFor(InvitationShareActivity.class);
        // Bob's name appears in the pager of invited users once the list arrives from the server.
        waitUntil(() -> find(screen.findViewById(R.id.vp2_user), "Bob") != null);

        // The title opens the reward explanation, which ibtn_right closes again.
        click(R.id.tv_title);
        waitUntil(() -> find(view(R.id.tv_diamonds_title), "10%奖励") != null);
        assertEquals("邀请好友注册", ((TextView) view(R.id.tv_diamonds_explain)).getText().toString());
        click(R.id.ibtn_right);

        click(R.id.btn_invitation);
        // The invitation dialog draws its QR code into iv_code once it is ready.
        ImageView qr = view(R.id.iv_code);
        waitUntil(() -> qr.getDrawable() != null);
        // The share button only toasts that the service is unavailable.
        click(R.id.iv_share_wx);
        assertEquals(app.getString(R.string.app_third_wechat_unavailable), ShadowToast.getTextOfLatestToast());
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(InvitationShareActivity.class.getName() + "_invitation")).dismiss();

        // The invitation dialog, tagged with the activity's class name plus "_invitation", has
        // been dismissed by that tag, so this confirm opens the inviter list where Alice appears.
        click(R.id.tv_action_confirm);
        waitFor(MyInviterActivity.class);
        RecyclerView list = view(R.id.rv_user);
        waitUntil(() -> find(list, "Alice") != null);
    }

    @Test
    public void helpAndAgreementsOpenTheServersPages() {
        launch();
        signIn(PHONE);
        click(R.id.rb_mine);
        click(R.id.ll_help_center);
        waitFor(WebActivity.class);
        WebView page = view(R.id.web_view);
        // Help is served by the stub server under files/static, so the last URL loaded into the
        // WebView is compared with that path.
        waitUntil(() -> (server.baseUrl() + "files/static/help.html").equals(shadowOf(page).getLastLoadedUrl()));
        // Finishing the page returns to MainActivity, still on the Me tab where the settings
        // button is.
        current().finish();
        waitFor(MainActivity.class);
        click(R.id.ibtn_setting);
        waitFor(MineSettingActivity.class);
        click(R.id.ll_about_us);
        waitFor(AboutUsActivity.class);
        click(R.id.btn_privacy_policy);
        waitFor(WebActivity.class);
        WebView policy = view(R.id.web_view);
        waitUntil(() -> (server.baseUrl() + "files/static/privacy_policy.html").equals(shadowOf(policy).getLastLoadedUrl()));
    }
}
