/*
 * Runs red packets and the truth-or-dare game through the chat screens against the stub server and
 * its IM side. clubChat() funds and builds a club for the signed-in owner, adds the members
 * straight into the store and the IM group, then opens the club chat. more() taps an action of the
 * chat's + panel, and tapLastPacket() opens the newest packet bubble once the chat holds all of
 * the group's messages. Other accounts act through api() over raw HTTP. Each test checks coin
 * balances in the store, the receivers listed on the detail screen, or messages posted to the
 * group.
 */
package com.evdarex.sliao.ui.redpackage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.club.ClubChatActivity;
import com.evdarex.sliao.ui.club.game.AdventureGameActivity;
import com.evdarex.sliao.ui.club.game.GameRedPackageDetailActivity;
import com.evdarex.sliao.ui.club.game.GameRedPackageDialog;
import com.evdarex.sliao.ui.club.game.SendGameRedPackageActivity;
import com.evdarex.sliao.ui.worldchat.WorldChatActivity;
import com.evdarex.sliao.util.AppUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ClubApi;
import stubserver.Im;
import stubserver.Store;
import stubserver.StubServer;

/** Red packets and the truth-or-dare game in club and world chats. */
public class RedPackageTest extends AppTest {
    /**
     * Ids of the chat library's input and message views, from which the chat screen is built.
     */
    private static final int MORE = com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_input_more;
    private static final int LIST = com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_chat_message_layout;

    /** The server's whole reply to a form (or JSON) call by the holder of the token. */
    private JsonObject api(String token, String path, String form) throws Exception {
        // Posts form as JSON when it starts with a brace, otherwise as URL-encoded; the reply is
        // returned whole, code included, so callers can check refusals.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authorization", token);
        c.setRequestProperty("Content-Type", form.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The signed-in user's club (built with test coins), the others its members; its chat opened from the club tab. */
    private ClubChatActivity clubChat(Store.Account owner, Store.Account... members) throws Exception {
        // Funds the owner with exactly the build fee so the build call can pay for the club.
        server.store().change(owner, 1, ClubApi.BUILD_FEE, "test");
        // The new club's id comes from the reply's data.
        long id = api(server.signIn(owner.userId), "chat/club/build", "name=Owls").getAsJsonObject("data").get("id").getAsLong();
        for (Store.Account m : members) {
            // Members are added on both sides: to the store's club, and as ROLE_MEMBER to the IM
            // group whose id StubServer.imId gives; each IM user is ensured first.
            server.store().clubs.clubs.get(id).members.add(m.userId);
            server.im().ensureUser(m);
            server.im().addMember(StubServer.imId(id), StubServer.imId(m.userId), Im.ROLE_MEMBER);
        }
        launch();
        // Stored phones carry a two-character prefix, dropped here for the login form.
        signIn(owner.phone.substring(2));
        click(R.id.rb_club);
        RecyclerView list = view(R.id.rv_conversation);
        // Waits for the first conversation row to be bound with its name view before tapping it.
        waitUntil(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.tv_name) != null);
        list.getChildAt(0).performClick();
        return waitFor(ClubChatActivity.class);
    }

    /** Taps an action of the chat's "+" panel by its title. */
    private void more(int title) {
        // Opens the + panel, then polls its items until one titled with the title string exists
        // and taps it inside the poll, so it is tapped exactly once.
        click(MORE);
        ViewGroup panel = view(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_input_more_panel);
        waitUntil(() -> {
            for (int i = 0; i < panel.getChildCount(); i++) {
                View item = panel.getChildAt(i);
                TextView t = item.findViewById(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_action_title);
                if (t.getText().toString().equals(app.getString(title))) {
                    item.performClick();
                    return true;
                }
            }
            return false;
        });
        step();
    }

    /** Taps the newest packet message of the chat once all of the group's messages are in. */
    private void tapLastPacket(Activity chat, String group) {
        RecyclerView messages = chat.findViewById(LIST);
        waitUntil(() -> {
            // Scrolling to the end on each poll makes the list bind its newest rows; the wait ends
            // once the adapter holds at least as many items as the server has messages for the
            // group.
            messages.scrollToPosition(messages.getAdapter().getItemCount() - 1);
            return messages.getAdapter().getItemCount() >= server.im().groupMessages(group).size();
        });
        step();
        // Among the rows laid out, the last one with a cl_bg bubble is the newest packet, and its
        // parent takes the click.
        View last = null;
        for (int i = 0; i < messages.getChildCount(); i++)
            if (messages.getChildAt(i).findViewById(R.id.cl_bg) != null)
                last = messages.getChildAt(i).findViewById(R.id.cl_bg);
        ((View) last.getParent()).performClick();
        step();
    }

    private boolean shown(Class<? extends Dialog> cls) {
        // True when any dialog shown so far is of cls and is still showing.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (cls.isInstance(d) && d.isShowing())
                return true;
        return false;
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aClubPacketIsPaidSplitAndOpenedOnceByEach() throws Exception {
        Store.Account me = server.createAccount("8613800138001", null, 1), bob = server.createAccount("8613800138002", null, 0);
        ClubChatActivity chat = clubChat(me, bob);
        // The packet is 30 shown units in 2 pieces.
        more(R.string.app_club_reward);
        waitFor(SendRedPackageActivity.class);
        type(R.id.et_input_coin, "30");
        type(R.id.et_input_num, "2");
        click(R.id.btn_play);
        // no coins: refused
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.app_dialog_not_enough_money_title), ((TextView) view(R.id.tv_title)).getText().toString());
        click(R.id.btn_cancel);
        // Funding after the refusal lets the same filled form be sent again.
        server.store().change(me, 1, 100_000, "test");
        sleep(1100);
        click(R.id.btn_play);
        waitFor(ClubChatActivity.class);
        // The stored charge is the shown amount times the display ratio, so 30 shown units cost 30
        // × ratio.
        long amount = AppUtil.getCoinDisplayRatio() * 30L;
        assertEquals(100_000 - amount, (long) me.coins.get(1));
        // Bob opens it from his client, then I do from the chat
        String bobToken = server.signIn(bob.userId);
        // packetId=1 is the first packet in a fresh store, and the reply's num is Bob's stored
        // share.
        long bobShare = api(bobToken, "chat/packet/receive", "packetId=1").getAsJsonObject("data").get("num").getAsLong();
        // The club's IM group id comes from the only club in the store.
        tapLastPacket(chat, StubServer.imId(server.store().clubs.clubs.keySet().iterator().next()));
        waitUntil(() -> shown(RedPackageDialog.class));
        click(R.id.iv_open);
        RedPackageDetailActivity detail = waitFor(RedPackageDetailActivity.class);
        RecyclerView receivers = detail.findViewById(R.id.rv_obtain_user);
        // Both pieces are taken: Bob's and mine.
        waitUntil(() -> receivers.getChildCount() == 2);
        double sum = 0;
        for (int i = 0; i < 2; i++)
            sum += Double.parseDouble(((TextView) receivers.getChildAt(i).findViewById(R.id.tv_obtain_money)).getText().toString());
        // Shares are shown in display units and sum to the 30 sent.
        assertEquals(30.0, sum, 0.001);
        assertTrue(text(detail, R.id.tv_red_package_num).startsWith("已领取2/2个"));
        assertEquals(100_000 - bobShare, (long) me.coins.get(1));
        assertEquals(bobShare, (long) bob.coins.get(1));
        // a second open is refused and pays nothing
        JsonObject again = api(bobToken, "chat/packet/receive", "packetId=1");
        assertEquals(1, again.get("code").getAsInt());
        assertEquals(bobShare, (long) bob.coins.get(1));
    }

    @Test
    public void theGameIsPlayedAndItsTaskSubmitted() throws Exception {
        Store.Account me = server.createAccount("8613800138001", null, 1), bob = server.createAccount("8613800138002", null, 0);
        ClubChatActivity chat = clubChat(me, bob);
        server.store().change(me, 1, 100_000, "test");
        more(R.string.app_club_game);
        waitFor(AdventureGameActivity.class);
        click(R.id.btn_next);
        SendGameRedPackageActivity send = waitFor(SendGameRedPackageActivity.class);
        // the packet's gift (its price) comes from the server first
        Field gift = SendGameRedPackageActivity.class.getDeclaredField("giftShopItemBean");
        gift.setAccessible(true);
        waitUntil(() -> gift.get(send) != null);
        type(R.id.et_input_coin, "100");
        type(R.id.et_input_num, "1");
        click(R.id.btn_play);
        waitFor(ClubChatActivity.class);
        // 100 shown units cost 100 × ratio stored units.
        assertEquals(100_000 - AppUtil.getCoinDisplayRatio() * 100L, (long) me.coins.get(1));
        // Bob gets all of it, and so the task
        long clubId = server.store().clubs.clubs.keySet().iterator().next();
        String bobToken = server.signIn(bob.userId);
        api(bobToken, "chat/packet/receive", "packetId=1");
        // The task list is queried with group type 0 and the club's id, the same ids the play call
        // below uses.
        assertEquals(1, api(bobToken, "hall/truth_dare/task/list", "groupType=0&groupId=" + clubId)
                .getAsJsonObject("data").getAsJsonArray("tasks").size());
        // then Bob plays a truth with a photo to send
        server.store().change(bob, 1, 10_000, "test");
        api(bobToken, "hall/truth_dare/play", "{\"gameType\":0,\"groupType\":0,\"groupId\":" + clubId
                + ",\"punishNum\":1,\"taskType\":0,\"taskContent\":\"a selfie\",\"giftNum\":10000,\"packetNum\":1}");
        // I open it: all of it is mine, and so is the task
        tapLastPacket(chat, StubServer.imId(clubId));
        waitUntil(() -> shown(GameRedPackageDialog.class));
        click(R.id.iv_game_open);
        GameRedPackageDetailActivity detail = waitFor(GameRedPackageDetailActivity.class);
        RecyclerView receivers = detail.findViewById(R.id.rv_obtain_user);
        waitUntil(() -> receivers.getChildCount() == 1);
        // The only receiver is shown with a rank.
        assertEquals(View.VISIBLE, receivers.getChildAt(0).findViewById(R.id.tv_rank).getVisibility());
        assertEquals(100_000 - AppUtil.getCoinDisplayRatio() * 100L + 10_000, (long) me.coins.get(1));
        detail.finish();
        waitFor(ClubChatActivity.class);
        // The task bar appears in the chat once the task is mine; tapping its parent opens the
        // photo picker.
        waitUntil(() -> chat.findViewById(R.id.second_task_title) != null && chat.findViewById(R.id.second_task_title).isShown());
        ((View) chat.findViewById(R.id.second_task_title).getParent()).performClick();
        step();
        Activity picker = waitFor(PictureSelectorActivity.class);
        // A 64 by 48 PNG is written to the cache and returned as the picker's result, the way a
        // real pick would return it.
        File file = new File(app.getCacheDir(), "selfie.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType("image/png");
        media.setWidth(64);
        media.setHeight(48);
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        picker.finish();
        waitFor(ClubChatActivity.class);
        // the submission is posted into the club chat, and the task is done
        waitUntil(() -> server.im().groupMessages(StubServer.imId(clubId)).stream().anyMatch(m -> m.elems.toString().contains("002000011002")));
        waitUntil(() -> chat.findViewById(R.id.second_task_title) == null || !chat.findViewById(R.id.second_task_title).isShown());
    }

    @Test
    public void aWorldPacketOpenedShowsTheShareAndTheEmptiedPacketIsTold() throws Exception {
        Store.Account me = server.createAccount("8613800138001", null, 1), bob = server.createAccount("8613800138002", null, 0);
        // Bob is made known to the IM side, as the members are in clubChat().
        server.im().ensureUser(bob);
        server.store().change(me, 1, 100_000, "test");
        launch();
        signIn("13800138001");
        // The world chat opens from the main screen; its IM group is the platform code plus
        // "_world".
        click(R.id.fc_world_chat);
        WorldChatActivity chat = waitFor(WorldChatActivity.class);
        more(R.string.app_club_reward);
        waitFor(SendRedPackageActivity.class);
        type(R.id.et_input_coin, "200");
        type(R.id.et_input_num, "2");
        click(R.id.btn_play);
        waitFor(WorldChatActivity.class);
        long amount = AppUtil.getCoinDisplayRatio() * 200L;
        // Bob takes a piece first, so my open gets the rest of the 200 shown units.
        long bobShare = api(server.signIn(bob.userId), "chat/packet/receive", "packetId=1").getAsJsonObject("data").get("num").getAsLong();
        tapLastPacket(chat, StubServer.PLATFORM_CODE + "_world");
        waitUntil(() -> shown(RedPackageDialog.class));
        click(R.id.iv_open);
        // My share shows in a dialog fragment tagged with the activity's class name plus
        // "_obtain_red_package".
        waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag(WorldChatActivity.class.getName() + "_obtain_red_package") != null);
        View obtained = chat.getSupportFragmentManager().findFragmentByTag(WorldChatActivity.class.getName() + "_obtain_red_package").requireView();
        // The share shown is (amount - bobShare) divided by the ratio, with two decimals; for
        // example, 7655 stored units at a ratio of 100 read 76.55.
        assertEquals(String.format("%.2f", (amount - bobShare) / (double) AppUtil.getCoinDisplayRatio()),
                ((TextView) obtained.findViewById(R.id.tv_obtain_money)).getText().toString());
        assertEquals(100_000 - bobShare, (long) me.coins.get(1));
        List<Im.Msg> world = server.im().groupMessages(StubServer.PLATFORM_CODE + "_world");
        // With both pieces taken, the world group's newest message carries this marker.
        assertTrue(world.get(world.size() - 1).elems.toString().contains("002000005002"));
    }
}
