/*
 * Tests friends, gifts and private chat with the app signed in as one stub-server account while a
 * second account acts through the server's HTTP API and IM endpoints. start must run first in
 * every test: it fills me, bob and bobToken and brings the app to the message tab with a token set
 * directly, without the login screen. chatWithBob walks from that tab to the chat; the other
 * helpers find views by their text, open the input bar's more panel, and look up the chat screen's
 * dialogs by tag, while texts reads back what the IM service stored between two accounts.
 */
package com.evdarex.sliao.ui.message;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.CommonModifyActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Friends, gifts and private chat (D1-D5): the app is signed in as one account; Bob, the other,
 * acts through the server's HTTP API and IM service.
 */
public class FriendsChatTest extends AppTest {
    /**
     * Set by start for each test; the tests read both accounts' coin balances and ids from these
     * fields.
     */
    private Store.Account me, bob;
    private String bobToken;

    /** A returning user reaches the main screen; Bob exists, and is a friend if asked. */
    private void start(boolean friends) {
        me = server.createAccount("8613800138000", null, 1);
        bob = server.createAccount("8613800138001", null, 2);
        bob.nickName = "Bob";
        // Bob's token is taken before launch, so he can act on the server at any point in a test.
        bobToken = server.signIn(bob.userId);
        if (friends) {
            // The friendship is made only in the IM service, as the app's friend list reads it.
            server.im().addFriends(imId(me), imId(bob));
        }
        // Agreeing to the privacy terms and storing a fresh token beforehand lets launch land on
        // the main screen without the login flow.
        CommonRepository.getInstance().agreePrivacy();
        SelfInfoProxy.getInstance().setToken(server.signIn(me.userId));
        launch();
        waitFor(MainActivity.class);
        click(R.id.rb_message);
    }

    private static String imId(Store.Account a) {
        return StubServer.imId(a.userId);
    }

    /** A call to the app's server with a token (Bob's, or the app's); returns the answer {code, data}. */
    private JsonObject call(String token, String path, String json) throws Exception {
        // The path gets the "api" prefix, so callers pass paths that begin with "/".
        return post("authorization", token, "api" + path, json);
    }

    /**
     * Returns the answer without checking its code; callers that need success assert it
     * themselves.
     */
    private JsonObject post(String header, String value, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty(header, value);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Bob signs in to IM as his app would and sends me a text. */
    private void bobSends(String text) throws Exception {
        // The same sequence the app uses: credentials from the app server, then an IM login that
        // yields the session for sending.
        JsonObject info = call(bobToken, "/chat/loginInfo", "{}").getAsJsonObject("data");
        JsonObject login = new JsonObject();
        login.addProperty("userID", info.get("chatId").getAsString());
        login.addProperty("userSig", info.get("password").getAsString());
        String session = post("x", "", "im/login", login.toString()).getAsJsonObject("data").get("session").getAsString();
        // The text is put into the JSON unescaped, so it must contain no quote or backslash.
        assertEquals(0, post("imsession", session, "im/message/send", "{\"userID\":\"" + imId(me)
                + "\",\"elems\":[{\"type\":\"text\",\"text\":\"" + text + "\"}]}").get("code").getAsInt());
    }

    /** The message tab → contacts → Bob → the chat with him. */
    private PrivateChatActivity chatWithBob() {
        click(R.id.tv_mail_list);
        waitFor(MailListActivity.class);
        waitUntil(() -> find(view(R.id.rv_user), "Bob") != null);
        ((View) find(view(R.id.rv_user), "Bob").getParent()).performClick();
        step();
        PrivateChatActivity chat = waitFor(PrivateChatActivity.class);
        // The chat counts as ready only once its title bar shows Bob's name.
        waitUntil(() -> find(view(R.id.tuikit_stub_chat_title_bar), "Bob") != null);
        return chat;
    }

    /** A TextView showing text under root, or null. */
    private static TextView find(View root, String text) {
        // Matches the whole text exactly, depth-first, and returns the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private boolean chatShows(String text) {
        return find(view(R.id.tuikit_stub_chat_message_layout), text) != null;
    }

    /** Opens the input bar's "more" panel and taps the action. */
    private void moreAction(int title) {
        click(R.id.tuikit_stub_input_more);
        ((View) find(view(R.id.tuikit_stub_input_more_panel), app.getString(title)).getParent()).performClick();
        step();
    }

    private DialogFragment shown(String name) {
        // The cast holds only while the chat screen is on top; dialog waits for that before
        // calling this.
        return (DialogFragment) ((PrivateChatActivity) current()).getSupportFragmentManager()
                .findFragmentByTag(PrivateChatActivity.class.getName() + "_" + name);
    }

    private DialogFragment dialog(String name) {
        waitUntil(() -> current() instanceof PrivateChatActivity && shown(name) != null);
        return shown(name);
    }

    /** Picks the first gift (a rose, 1.00 coin) of the gift dialog, which opens the send-gift screen. */
    private SendGiftActivity pickRose() {
        // The gift pager's first child is its RecyclerView of pages; the first page's first child
        // is the first gift.
        RecyclerView pages = (RecyclerView) ((ViewGroup) dialog("send_gift").requireView().findViewById(R.id.vp_gift)).getChildAt(0);
        waitUntil(() -> pages.getChildCount() > 0 && ((ViewGroup) pages.getChildAt(0)).getChildCount() > 0);
        ((ViewGroup) pages.getChildAt(0)).getChildAt(0).performClick();
        step();
        return waitFor(SendGiftActivity.class);
    }

    private List<String> texts(Store.Account from, Store.Account to) {
        return server.im().c2cTexts(imId(from), imId(to));
    }

    @Test
    public void aFriendRequestAgreedOnNewFriendsLetsTheTwoChat() throws Exception {
        start(false);
        // Bob gets 100 of coin type 1 so he can pay for the gift he attaches to his request.
        server.store().change(bob, 1, 100, "test");
        assertEquals(0, call(bobToken, "/user/relation/friend/apply/send", "{\"userId\":" + me.userId
                + ",\"content\":\"hi, I'm Bob\",\"gift\":{\"id\":1,\"num\":1},\"isPrivateGift\":true}").get("code").getAsInt());
        click(R.id.tv_new_friend);
        waitFor(NewFriendActivity.class);
        waitUntil(() -> find(view(R.id.rv_new_friend), "hi, I'm Bob") != null);
        click(R.id.tv_agree);
        waitUntil(() -> server.im().areFriends(imId(me), imId(bob)));
        // The request's row changes to its agreed label only after the server accepts, so this is
        // awaited before leaving.
        waitUntil(() -> find(view(R.id.rv_new_friend), "已同意") != null);
        // Finishing the new-friends screen returns to the main screen's message tab, where
        // chatWithBob starts.
        current().finish();
        step();

        chatWithBob();
        type(R.id.tuikit_stub_input_text, "hello Bob");
        click(R.id.tuikit_stub_input_send);
        waitUntil(() -> texts(me, bob).contains("hello Bob"));
        bobSends("hi there");
        waitUntil(() -> chatShows("hi there"));
    }

    @Test
    public void aGiftIsRefusedWithoutCoinsAndSentWithThem() throws Exception {
        start(true);
        chatWithBob();
        moreAction(R.string.app_gift);
        pickRose();
        // This button sends the picked gift.
        click(R.id.btn_get_verify_code);
        // code 9: the prompt to recharge, nothing given
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> app.getString(R.string.app_dialog_not_enough_money_content).equals(
                ((TextView) view(R.id.tv_content)).getText().toString()));
        click(R.id.btn_cancel);
        // Bob received nothing of coin type 2, so the refused gift moved no coins.
        assertEquals(0L, (long) bob.coins.getOrDefault(2, 0L));

        // 100 units is the rose's 1.00 coin, so after sending the balance is 0 and Bob receives
        // 100 of type 2.
        server.store().change(me, 1, 100, "test");
        click(R.id.btn_get_verify_code);
        waitFor(PrivateChatActivity.class);
        assertEquals(0L, (long) me.coins.get(1));
        assertEquals(100L, (long) bob.coins.get(2));
        // the gift's card in the chat, sent through the server
        waitUntil(() -> chatShows("玫瑰 x1"));
    }

    @Test
    public void aMessageToANonFriendFailsWithATipThatLeadsToAFriendRequest() throws Exception {
        start(true);
        chatWithBob();
        // The friendship is removed after the chat is open, so the app only learns of it when the
        // send fails.
        server.im().removeFriends(imId(me), imId(bob));
        type(R.id.tuikit_stub_input_text, "still there?");
        click(R.id.tuikit_stub_input_send);
        String tip = app.getString(R.string.app_custom_message_c2c_not_friend);
        waitUntil(() -> chatShows(tip));
        // The failed message never reached the IM service.
        assertTrue(texts(me, bob).isEmpty());

        TextView tipView = find(view(R.id.tuikit_stub_chat_message_layout), tip);
        Spanned text = (Spanned) tipView.getText();
        // The tip's first clickable span is invoked directly; it leads to the gift dialog used for
        // a friend request.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tipView);
        server.store().change(me, 1, 100, "test");
        SendGiftActivity request = pickRose();
        // In this path the send-gift screen shows the remark field, whose text becomes the
        // request's content.
        assertTrue(request.findViewById(R.id.et_input_remark).isShown());
        type(R.id.et_input_remark, "friends again?");
        click(R.id.btn_get_verify_code);
        waitFor(PrivateChatActivity.class);
        // Bob reads his own application list to confirm the request arrived with the remark and a
        // state of 0.
        JsonObject apply = call(bobToken, "/user/relation/friend/apply/list", "{\"pageSize\":20}")
                .getAsJsonObject("data").getAsJsonArray("applies").get(0).getAsJsonObject();
        assertEquals("friends again?", apply.get("content").getAsString());
        assertEquals(0, apply.get("state").getAsInt());
    }

    @Test
    public void theSettingsNameBobByTheRemarkPinAndMuteHimAndDeletingHimEndsTheChat() throws Exception {
        start(true);
        chatWithBob();
        click(R.id.tuikit_stub_title_right);
        waitFor(PrivateChatSettingActivity.class);
        waitUntil(() -> "Bob".equals(((TextView) view(R.id.tv_user_name)).getText().toString()));
        click(R.id.tv_remark_modify);
        waitFor(CommonModifyActivity.class);
        type(R.id.ed_nick_change, "Bobby");
        click(R.id.tv_action_confirm);
        waitFor(PrivateChatSettingActivity.class);
        waitUntil(() -> "Bobby".equals(((TextView) view(R.id.tv_user_name)).getText().toString()));
        // The remark is also stored on the server, where the user-info call returns it for the
        // signed-in account.
        assertEquals("Bobby", call(SelfRepository.getInstance().getSelfTokenFromLocal(), "/user/info/userInfo",
                "{\"userIds\":[" + bob.userId + "]}").getAsJsonObject("data").getAsJsonArray("users")
                .get(0).getAsJsonObject().get("remark").getAsString());

        // pin and mute, kept by IM: on when the settings open again
        click(R.id.btn_switch_chat_top);
        click(R.id.btn_switch_disturb);
        // Leaving the settings and opening them again shows that both switches were kept, not just
        // toggled on screen.
        current().finish();
        step();
        click(R.id.tuikit_stub_title_right);
        waitFor(PrivateChatSettingActivity.class);
        waitUntil(() -> this.<IosLikeToggleButton>view(R.id.btn_switch_chat_top).isToggleOn()
                && this.<IosLikeToggleButton>view(R.id.btn_switch_disturb).isToggleOn());

        click(R.id.btn_delete_friend);
        // Deleting needs the confirmation before the friendship ends.
        click(R.id.btn_confirm);
        // the settings and the chat close: back on the main screen
        waitFor(MainActivity.class);
        assertFalse(server.im().areFriends(imId(me), imId(bob)));
    }

    @Test
    public void theMasterGameFromAPrivateChatExplainsItselfThenMakesMeBobsMaster() throws Exception {
        start(true);
        chatWithBob();
        moreAction(R.string.app_master_game);
        // The explanation is shown first; confirming it opens the game dialog.
        dialog("explain").requireView().findViewById(R.id.btn_confirm).performClick();
        DialogFragment game = dialog("master_game");
        // The dialog names Bob and the number 10 through the app's robbing string.
        assertEquals(app.getString(R.string.app_master_game_robbing_no, "Bob", 10),
                ((TextView) game.requireView().findViewById(R.id.tv_content)).getText().toString());
        // Coins are added only after the dialog opened, before confirming, so the confirmation can
        // be paid for.
        server.store().change(me, 1, 1000, "test");
        game.requireView().findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> shown("master_game") == null);
        // The server sets the master some time after the dialog closes, so the test polls Bob's
        // master info until it is not null.
        waitUntil(() -> !call(bobToken, "/user/master/info", "{\"userId\":" + bob.userId + "}")
                .getAsJsonObject("data").get("master").isJsonNull());
        assertEquals(me.userId, call(bobToken, "/user/master/info", "{\"userId\":" + bob.userId + "}")
                .getAsJsonObject("data").getAsJsonObject("master").get("userId").getAsLong());
    }
}
