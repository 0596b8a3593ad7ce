package com.evdarex.sliao.ui.mine;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ApplyVipDialog;
import com.evdarex.sliao.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.TUIKit;

import io.reactivex.Single;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Store;
import stubserver.StubServer;
import stubserver.WalletApi;

/**
 * Wallet, income and VIP (J6-J8): I am signed in; Bob acts through the server's HTTP API. Coins
 * come from test code only: billing never pays.
 */
public class WalletTest extends AppTest {
    private Store.Account me, bob;
    private String myToken, bobToken;

    /** Me, a returning user (male, no VIP bought), and Bob. */
    @Before
    public void accounts() {
        me = server.createAccount("8613800138000", null, 1);
        bob = server.createAccount("8613800138001", null, 2);
        bob.nickName = "Bob";
        bobToken = server.signIn(bob.userId);
        myToken = server.signIn(me.userId);
    }

    /** Starts the app signed in, on the "mine" tab. */
    private void start() {
        // Agreeing to privacy and storing my token before launch skips the login flow: the app
        // starts straight on MainActivity as me.
        CommonRepository.getInstance().agreePrivacy();
        SelfInfoProxy.getInstance().setToken(myToken);
        launch();
        waitFor(MainActivity.class);
        click(R.id.rb_mine);
    }

    /** A call to the app's server with a token; asserts code 0. */
    private void call(String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api" + path).openConnection();
        // POST is set explicitly, and the body stream is closed before the reply is read; the
        // reply is dropped once code 0 is asserted.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("authorization", token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** A TextView showing text under root, or null. */
    private static TextView find(View root, String text) {
        // Depth-first in child order; the text must match exactly.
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

    /** Waits until the list shows all the texts. */
    private void shows(int list, String... texts) {
        // Looks the list up on every poll and passes only when all the texts are found in the same
        // poll; their order is not checked.
        waitUntil(() -> {
            for (String t : texts) {
                if (find(view(list), t) == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private void back() {
        // Finishing the current screen and stepping once lets the screen beneath resume before the
        // next click.
        current().finish();
        step();
    }

    @Test
    public void theWalletShowsTheBalanceAndTheLogsOfAGiftAndAPacket() throws Exception {
        // 1000 stored coins of type 1 show as 10, as the +10 log line checks. The gift of id 1
        // then costs 1 shown unit and the 300-unit packet costs 3, leaving 10 - 1 - 3 = 6.
        server.store().change(me, 1, 1000, "test");
        call(myToken, "/hall/gift/shop", "{\"userId\":" + bob.userId + ",\"gift\":{\"id\":1,\"num\":1},\"isPrivateGift\":true}");
        call(myToken, "/chat/packet/send", "{\"target\":2,\"amount\":300,\"num\":3,\"desc\":\"hi\"}");
        start();
        waitUntil(() -> "6".equals(text(R.id.tv_user_account_num)));

        click(R.id.vw_user_account);
        waitFor(MyAccountActivity.class);
        // Balance 6 and one gift sent in total.
        waitUntil(() -> "余额6".equals(text(R.id.tv_balance)) && "总计1".equals(text(R.id.tv_send_gift)));
        click(R.id.tv_action_confirm);
        waitFor(MyAccountDetailActivity.class);
        // The log lists each change with its sign and the balance after it: 9 after the gift and 6
        // after the packet.
        shows(R.id.rv_account_detail, "发红包", "-3", "余额6钻石", "赠送礼物", "-1", "余额9钻石", "test", "+10");
        back();

        click(R.id.ll_send_gift);
        waitFor(MyAccountDiamondsDetailActivity.class);
        // The sent-gifts list counts one gift, with its name and count.
        shows(R.id.rv_send_reward, "累计:1", "玫瑰", "x1");
    }

    @Test
    public void incomeShowsTheGiftBobGaveMe() throws Exception {
        // Bob gets 500 stored units and sends me gift 2; my income shows it as 5, both as total
        // and as balance.
        server.store().change(bob, 1, 500, "test");
        call(bobToken, "/hall/gift/shop", "{\"userId\":" + me.userId + ",\"gift\":{\"id\":2,\"num\":1},\"isPrivateGift\":true}");
        start();
        click(R.id.vw_user_gift);
        waitFor(MyRewardActivity.class);
        waitUntil(() -> "5礼券".equals(text(R.id.tv_send_gift)) && "5礼券".equals(text(R.id.tv_balance)));
        click(R.id.ll_obtain_gift);
        waitFor(MyAccountDiamondsDetailActivity.class);
        shows(R.id.rv_send_reward, "累计:5礼券", "棒棒糖", "5礼券", "x1");
    }

    /** Picks the first pay channel of the dialog: an order is made and its pay page opened, never paid. */
    private WalletApi.Order payWithFirstChannel() {
        // The channel list is looked up afresh on each poll, and its first row is tapped once it
        // exists.
        waitUntil(() -> this.<ViewGroup>view(R.id.rv_recharge_channel).getChildCount() > 0);
        this.<ViewGroup>view(R.id.rv_recharge_channel).getChildAt(0).performClick();
        // Waits until the first stored order exists and has its channel set.
        waitUntil(() -> !server.store().wallet.orders.isEmpty() && server.store().wallet.orders.get(0).channelId != null);
        WalletApi.Order order = server.store().wallet.orders.get(0);
        assertEquals("unpaid", order.state);
        return order;
    }

    @Test
    public void aRechargeOrderIsSubmittedAndLeftUnpaid() throws Exception {
        start();
        click(R.id.vw_user_account);
        waitFor(MyAccountActivity.class);
        click(R.id.ll_recharge);
        // My balance reads 0, and four recharge amounts are offered.
        waitUntil(() -> "0".equals(text(R.id.tv_my_account)) && this.<ViewGroup>view(R.id.rv_recharge_price).getChildCount() == 4);
        click(R.id.btn_my_recharge);
        WalletApi.Order order = payWithFirstChannel();
        // The order is for goods 21, and my type-1 coins are unchanged. They may be absent from
        // the map, hence getOrDefault with 0.
        assertEquals(21L, order.goodsId);
        assertEquals(0L, (long) me.coins.getOrDefault(1, 0L));
        back();
        click(R.id.vw_user_account);
        waitFor(MyAccountActivity.class);
        // Reopening the account still shows a zero balance.
        waitUntil(() -> "余额0".equals(text(R.id.tv_balance)));
    }

    @Test
    public void aVipCardIsOrderedAndLeftUnpaid() throws Exception {
        start();
        click(R.id.btn_open_vip);
        UserMemberActivity member = waitFor(UserMemberActivity.class);
        assertEquals("匿名加入会员", text(R.id.tv_vip_title));
        click(R.id.btn_explain);
        // The explain dialog is a DialogFragment tagged with the activity's class name plus
        // "_explain"; its title is read from its own view.
        assertEquals(app.getString(R.string.app_explain_user_member_title), ((TextView) ((androidx.fragment.app.DialogFragment)
                member.getSupportFragmentManager().findFragmentByTag(UserMemberActivity.class.getName() + "_explain"))
                .requireView().findViewById(R.id.tv_title)).getText().toString());
        // This btn_confirm belongs to the explain dialog and closes it. The wait for its fragment
        // to go, then for the cards, makes the second btn_confirm the page's own.
        click(R.id.btn_confirm);
        waitUntil(() -> member.getSupportFragmentManager().findFragmentByTag(UserMemberActivity.class.getName() + "_explain") == null);
        waitUntil(() -> this.<ViewGroup>view(R.id.rv_vip_card).getChildCount() > 0);
        click(R.id.btn_confirm);
        // The VIP order is for goods 59, and no VIP was granted.
        assertEquals(59L, payWithFirstChannel().goodsId);
        assertNull(me.vip);
        back();
        // Back on the Me tab, the open-VIP button is still shown.
        waitUntil(() -> view(R.id.btn_open_vip).isShown());
    }

    @Test
    public void aWomanAskingForVipIsLedToTheRealPersonCertification() {
        // For a woman, asking for VIP shows ApplyVipDialog instead of the member page, and
        // applying leads to the real-person form.
        me.gender = 0;
        start();
        click(R.id.btn_open_vip);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ApplyVipDialog && ShadowDialog.getLatestDialog().isShowing());
        click(R.id.btn_apply);
        waitFor(SubmitVipUserInformationActivity.class);
    }

    /**
     * The server refuses the next call to path with code, as the backend does by rules of its own
     * (the route is put back after that call, and after the test).
     */
    @SuppressWarnings("unchecked")
    private void refuseOnce(String path, int code) throws Exception {
        // Reflection reaches the server's private routes map, keyed by full path such as
        // /api/user/account/stats.
        Field f = StubServer.class.getDeclaredField("routes");
        f.setAccessible(true);
        Map<String, Object> routes = (Map<String, Object>) f.get(server);
        // computeIfAbsent keeps the route found the first time a path is refused, so refusing a
        // path again never saves a refusing handler as the one to restore.
        Object route = restore.computeIfAbsent(path, routes::get);
        // The handler puts the saved route back before throwing, so only the next call to the path
        // fails, with the given code.
        StubServer.Handler refuse = c -> {
            routes.put(path, route);
            throw new StubServer.Fail(code, "refused");
        };
        // IM paths are registered through server.im, all others through server.auth.
        if (path.startsWith("/im/")) {
            server.im(path, refuse);
        } else {
            server.auth(path, refuse);
        }
        // After each test every saved route is put back, which also removes a refusal that was
        // never triggered.
        restoreRoutes = () -> routes.putAll(restore);
    }

    /**
     * Original routes by path, filled by refuseOnce().
     */
    private final Map<String, Object> restore = new HashMap<>();
    /**
     * Does nothing until refuseOnce() replaces it.
     */
    private Runnable restoreRoutes = () -> { };

    @After
    public void putRoutesBack() {
        restoreRoutes.run();
    }

    /** An ordinary call of the app whose answer no screen waits for. */
    private void fire(Single<?> call) {
        // Both outcomes are ignored, so any dialog must come from the app's own handling of the
        // reply, not from this subscriber.
        call.subscribe(v -> { }, e -> { });
    }

    /** Waits for the white prompt with the content, and taps its confirm button. */
    private void confirm(String text) {
        // Scans every dialog shown so far for one still showing with this tv_content text, then
        // taps btn_confirm.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.isShowing() ? d.findViewById(R.id.tv_content) : null;
                if (t != null && text.equals(t.getText().toString())) {
                    return true;
                }
            }
            return false;
        });
        click(R.id.btn_confirm);
    }

    @Test
    public void eachRefusalOfTheServerOpensItsDialog() throws Exception {
        start();
        // 9, not enough money: the prompt leads to the recharge dialog
        fire(WorldRepository.getInstance().sendPacket(2, null, 100, 1, "hi"));
        confirm(app.getString(R.string.app_dialog_not_enough_money_content));
        waitUntil(() -> this.<ViewGroup>view(R.id.rv_recharge_price).getChildCount() > 0);
        // Closing the recharge dialog leaves no stale dialog on top for the next step.
        ShadowDialog.getLatestDialog().dismiss();
        // 13, need VIP (a man without it publishes a task): to the member page
        fire(WorldRepository.getInstance().modifyUserTask(0, 0, "sing", 1, 100));
        confirm(app.getString(R.string.app_dialog_vip_male_content));
        waitFor(UserMemberActivity.class);
        back();
        // 10, need certification: to the certification screen
        refuseOnce("/api/user/account/stats", 10);
        fire(WorldRepository.getInstance().getAccountStats());
        confirm(app.getString(R.string.app_dialog_certify_content));
        waitFor(AuthenticationActivity.class);
        back();
        // 15, need a real person: by the certification state (0, not begun) to its first form
        refuseOnce("/api/user/account/stats", 15);
        fire(WorldRepository.getInstance().getAccountStats());
        confirm(app.getString(R.string.app_dialog_real_person_content));
        waitFor(SubmitVipUserInformationActivity.class);
        back();
        // IM refusals of a message: 120001 not enough money, 10101 need VIP
        refuseOnce("/im/message/send", 120001);
        TUIKit.sendMessage(false, V2TIMManager.getMessageManager().createTextMessage("hi"), StubServer.imId(bob.userId),
                null, 0, false, null, null);
        confirm(app.getString(R.string.app_dialog_not_enough_money_content));
        waitUntil(() -> this.<ViewGroup>view(R.id.rv_recharge_price).getChildCount() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        refuseOnce("/im/message/send", 10101);
        TUIKit.sendMessage(false, V2TIMManager.getMessageManager().createTextMessage("hi"), StubServer.imId(bob.userId),
                null, 0, false, null, null);
        confirm(app.getString(R.string.app_dialog_vip_male_content));
        waitFor(UserMemberActivity.class);
        back();
        // 11, need an upgrade: the version check runs again and offers the new version
        server.store().androidVersionCode = 9;
        server.store().androidVersionContent = "version 9";
        refuseOnce("/api/user/account/stats", 11);
        fire(WorldRepository.getInstance().getAccountStats());
        confirm("version 9");
    }
}
