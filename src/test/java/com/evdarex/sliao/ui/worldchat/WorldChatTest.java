/*
 * Tests the world chat group, covering the main screen's ticker, paged history, mentions, the
 * rendering of custom messages, and fireworks. The stub server's IM side is seeded with group
 * messages before launch, and `say` with `post` acts as a second client over HTTP. Rows are
 * checked by creating and binding holders through the adapter (`row`) and flattening visible text
 * (`text`), so assertions do not depend on which rows are on screen. The fireworks tests set the
 * store's timings and capture barrages with the `Barrages` subscriber on the repository's event
 * bus.
 */
package com.evdarex.sliao.ui.worldchat;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evdarex.datacenter.notify.world.WorldFireWorksBarrageNotify;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.club.ClubHomeActivity;
import com.evdarex.sliao.ui.im.FireworksRichTextViewHolder;
import com.evdarex.sliao.ui.im.GiftViewHolder;
import com.evdarex.sliao.ui.im.MasterBecomePromptViewHolder;
import com.evdarex.sliao.ui.im.PacketViewHolder;
import com.evdarex.sliao.ui.im.RankViewHolder;
import com.evdarex.sliao.ui.im.RichTextViewHolder;
import com.evdarex.sliao.ui.im.SharePartyCardViewHolder;
import com.evdarex.sliao.ui.im.TaskCompleteViewHolder;
import com.evdarex.sliao.ui.im.ClubUserTaskCompleteViewHolder;
import com.evdarex.sliao.ui.im.UnsupportedViewHolder;
import com.evdarex.sliao.ui.im.WorldAdventureViewHolder;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.worldchat.widget.FireWorksRedPackageDialog;
import com.evdarex.sliao.ui.worldchat.widget.ObtainFireWorksDialog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Im;
import stubserver.Store;
import stubserver.StubServer;

/** The world chat from the main screen's ticker, its custom messages, and the fireworks. */
public class WorldChatTest extends AppTest {
    private static final String PHONE = "13800138001";
    /**
     * The world group id is the platform code with "_world" appended; every message in these tests
     * goes to that group.
     */
    private static final String WORLD = StubServer.PLATFORM_CODE + "_world";
    /**
     * The chat list's id comes from the chat UI kit's resources, not the app's.
     */
    private static final int LIST = com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_chat_message_layout;

    @Test
    public void theTickerOpensTheWorldChatWithItsHistoryTextsAndMentions() throws Exception {
        Store.Account bob = server.createAccount("8613800138002", null, 1);
        server.im().ensureUser(bob);
        // Twenty messages are seeded before the app starts, so the ticker first shows the newest,
        // "old 20".
        for (int i = 1; i <= 20; i++) {
            server.im().send(StubServer.imId(bob.userId), null, WORLD, Im.text("old " + i));
        }
        launch();
        MainActivity main = signIn(PHONE);
        waitUntil(() -> ticker(main).equals("old 20"));
        // Bob mentions me from his own client: the ticker says so
        long me = server.store().accountByPhone("86" + PHONE).userId;
        say(bob, "hi @you", StubServer.imId(me));
        // For a message that mentions this account, the ticker shows the text followed by a marker
        // that the app appends.
        waitUntil(() -> ticker(main).equals("hi @you" + "[有人@我]"));

        click(R.id.fc_world_chat);
        waitFor(WorldChatActivity.class);
        // the newest page: 20 of the 21 messages, oldest first
        waitUntil(() -> this.<RecyclerView>view(LIST).getAdapter().getItemCount() == 20);
        assertEquals("old 2", text(row(0).itemView.findViewById(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_msg_content_frame)));
        // a long press on Bob's avatar mentions him
        RecyclerView list = view(LIST);
        View last = list.getChildAt(list.getChildCount() - 1);
        // The last child is the newest incoming message; a long press on its avatar puts a mention
        // of its sender into the input.
        last.findViewById(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_msg_left_avatar).performLongClick();
        EditText input = view(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_input_text);
        input.append("back");
        click(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_input_send);
        String sent = "@" + bob.nickName + " back";
        waitUntil(() -> text(row(list.getAdapter().getItemCount() - 1).itemView).contains(sent));
        waitUntil(() -> ticker(main).equals(sent));
        List<Im.Msg> stored = server.im().groupMessages(WORLD);
        Im.Msg msg = stored.get(stored.size() - 1);
        assertEquals(sent, msg.elems.get(0).getAsJsonObject().get("text").getAsString());
        // The stored message carries the mentioned user's IM id in atUserList.
        assertEquals(StubServer.imId(bob.userId), msg.atUserList.get(0).getAsString());
    }

    @Test
    public void customMessagesRenderThroughTheirHoldersAndUnknownOnesThroughTheFallback() {
        Store.Account bob = server.createAccount("8613800138002", null, 1);
        // The account serialized by Gson is reused as the user payload in every message, and task
        // is a shared task payload.
        String u = new Gson().toJson(bob), task = "{\"id\":1,\"type\":0,\"content\":\"sing\",\"images\":[]}";
        // Each row holds a custom type code, its data JSON, and the view holder class the chat is
        // expected to use for it; the last code must fall back to the unsupported holder.
        Object[][] messages = {
                {"002000002000", "{\"from\":" + u + ",\"gift\":{\"id\":1},\"num\":2}", GiftViewHolder.class},
                {"002000001000", "{\"from\":" + u + ",\"price\":100}", MasterBecomePromptViewHolder.class},
                {"002000003002", "{\"from\":" + u + ",\"task\":" + task + "}", TaskCompleteViewHolder.class},
                {"002000006001", "{\"from\":" + u + ",\"task\":" + task + "}", ClubUserTaskCompleteViewHolder.class},
                {"002000004000", "{\"creator\":" + u + "}", RichTextViewHolder.class},
                {"002000004005", "{\"creator\":" + u + ",\"club\":{\"id\":7,\"name\":\"Owls\"}}", RichTextViewHolder.class},
                {"002000005000", "{\"packet\":{\"id\":1,\"type\":2,\"desc\":\"luck\"}}", PacketViewHolder.class},
                {"002000008000", "{\"type\":1,\"user\":" + u + "}", RankViewHolder.class},
                {"002000009000", "{\"sender\":" + u + ",\"num\":10}", FireworksRichTextViewHolder.class},
                {"002000010008", "{\"party\":{\"id\":1,\"cover\":\"\",\"name\":\"Picnic\",\"userNum\":3}}", SharePartyCardViewHolder.class},
                {"002000011004", "{\"sender\":" + u + ",\"club\":{\"groupId\":1,\"groupName\":\"C\"},\"amount\":100}", WorldAdventureViewHolder.class},
                {"002000099999", "{}", UnsupportedViewHolder.class},
        };
        for (Object[] m : messages) {
            // Each message is wrapped in an envelope with type, time and data, and is sent by the
            // admin into the world group.
            server.im().send(Im.ADMIN, null, WORLD, Im.custom("{\"type\":\"" + m[0] + "\",\"time\":1,\"data\":" + m[1] + "}"));
        }
        launch();
        signIn(PHONE);
        click(R.id.fc_world_chat);
        waitFor(WorldChatActivity.class);
        waitUntil(() -> this.<RecyclerView>view(LIST).getAdapter().getItemCount() == messages.length);
        for (int i = 0; i < messages.length; i++) {
            RecyclerView.ViewHolder holder = row(i);
            assertEquals((String) messages[i][0], messages[i][2], holder.getClass());
            // Every holder must show some visible text; the type code is used as the failure
            // message.
            assertFalse(messages[i][0] + " shows nothing", text(holder.itemView).isEmpty());
        }
        assertEquals("[不支持的消息类型]", text(row(messages.length - 1).itemView));
        // the club's name in its creation notice opens the club
        TextView created = row(5).itemView.findViewById(R.id.info);
        ClickableSpan[] links = ((Spanned) created.getText()).getSpans(0, created.length(), ClickableSpan.class);
        links[1].onClick(created);
        step();
        assertEquals(7, waitFor(ClubHomeActivity.class).getIntent().getLongExtra("club_id", 0));
    }

    @Test
    public void fireworksWantCoinsThenGoOffForEveryoneAndAreGrabbed() {
        Store.Account me = server.createAccount("86" + PHONE, null, 0);
        // Short delay and grab times make the fireworks go off after 1 s and end their grab after
        // 5 s.
        server.store().hall.fireworksDelayMs = 1000;
        server.store().hall.fireworksGrabMs = 5000;
        Barrages barrages = new Barrages();
        launch();
        signIn(PHONE);
        // The subscriber is registered on the repository's bus after sign-in and collects the
        // barrage contents.
        WorldRepository.getInstance().getEventBus().register(barrages);
        click(R.id.fc_world_chat);
        WorldChatActivity chat = waitFor(WorldChatActivity.class);
        click(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_input_more);
        ViewGroup panel = view(com.tencent.qcloud.tim.uikit.R.id.tuikit_stub_input_more_panel);
        // The fireworks entry in the more panel is found by its label text.
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (text(panel.getChildAt(i)).equals(chat.getString(R.string.app_activity_world_chat_send_fireworks))) {
                panel.getChildAt(i).performClick();
            }
        }
        // 10 fireworks without coins: the app's prompt, nothing spent
        click(R.id.btn_confirm);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonWhiteDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(chat.getString(R.string.app_dialog_not_enough_money_title), text(view(R.id.tv_title)));
        click(R.id.btn_cancel);

        // Ten fireworks at 10_000 coins each: 100_000 coins are added under key 1, so spending
        // them leaves exactly 0.
        server.store().change(me, 1, 10 * 10_000, "test");
        // the button takes a second tap only after its throttle time
        sleep(1000);
        click(R.id.btn_confirm);
        waitUntil(() -> me.coins.get(1) == 0);
        waitUntil(() -> this.<RecyclerView>view(LIST).getAdapter().getItemCount() == 1);
        assertTrue(text(row(0).itemView).contains("放了10个烟花"));
        waitUntil(() -> view(R.id.fireworks_countdown).isShown());
        // they go off: the effect for all, the grab for women
        waitUntil(() -> fragment(chat, "open_fire_work") instanceof FireWorksRedPackageDialog);
        // `shows` looks at every dialog ever shown, so an effect dialog that has already closed
        // still counts.
        assertTrue(shows(R.id.iv_fireworks));
        click(R.id.iv_open);
        waitUntil(() -> fragment(chat, "obtain_fire_work") instanceof ObtainFireWorksDialog);
        // Grabbing puts coins back on the emptied balance.
        assertTrue(me.coins.get(1) > 0);
        // a thank-you label goes out as a barrage over MQTT and comes back
        ViewGroup labels = view(R.id.fbl_tips);
        waitUntil(() -> labels.getChildCount() > 0);
        String label = text(labels.getChildAt(0));
        labels.getChildAt(0).performClick();
        waitUntil(() -> barrages.contents.contains(label));

        // the grab time ends: the chat says who grabbed, and its link opens the details
        waitUntil(() -> this.<RecyclerView>view(LIST).getAdapter().getItemCount() == 2);
        TextView end = row(1).itemView.findViewById(R.id.content);
        // The end notice counts who grabbed; its last clickable span opens the details page, which
        // shows 1 of 10 taken.
        assertTrue(end.getText().toString().contains("1人"));
        ClickableSpan[] links = ((Spanned) end.getText()).getSpans(0, end.length(), ClickableSpan.class);
        links[links.length - 1].onClick(end);
        step();
        waitFor(FireWorksDetailActivity.class);
        waitUntil(() -> text(view(R.id.tv_red_package_num)).contains("1/10"));
    }

    @Test
    public void fireworksGoOffForAManWithoutTheGrab() {
        Store.Account bob = server.createAccount("8613800138002", null, 1);
        launch();
        signIn(PHONE);
        click(R.id.fc_world_chat);
        WorldChatActivity chat = waitFor(WorldChatActivity.class);
        // The go-off event is published straight to the world topic without a send from the app;
        // the effect shows, but no grab dialog fragment is added.
        server.publish(StubServer.topic("world"), "002002000002", Map.of("sender", bob, "id", 1));
        waitUntil(() -> shows(R.id.iv_fireworks));
        step();
        assertNull(fragment(chat, "open_fire_work"));
    }

    public static class Barrages {
        /**
         * The bus may deliver on another thread while the test thread polls contains, hence a
         * copy-on-write list.
         */
        final List<String> contents = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(WorldFireWorksBarrageNotify notify) {
            contents.add(notify.getData().getContent());
        }
    }

    /** Whether a dialog with this view was shown. */
    private static boolean shows(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    private static DialogFragment fragment(WorldChatActivity chat, String tag) {
        // Fragment tags are the activity's class name, an underscore, and the short tag.
        return (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(WorldChatActivity.class.getName() + "_" + tag);
    }

    /** What the main screen's ticker shows now. */
    private static String ticker(MainActivity main) {
        ViewGroup ticker = main.findViewById(R.id.fc_world_chat);
        // The ticker's newest line is its last child; an empty ticker reads as "".
        return ticker.getChildCount() == 0 ? "" : text(ticker.getChildAt(ticker.getChildCount() - 1));
    }

    /** Row i of the chat's list, as the list makes and binds it. */
    @SuppressWarnings("unchecked")
    private RecyclerView.ViewHolder row(int i) {
        RecyclerView list = view(LIST);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder is created and bound for position i, so this works for rows that are not
        // on screen; the list's visible children are not reused.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder;
    }

    /** The texts of the shown views, in order. */
    private static String text(View v) {
        // Hidden views add nothing, and neither do their children; the result is a depth-first
        // join of the TextView texts.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** The user's own client (another phone): signs in to IM and says text in the world chat. */
    private void say(Store.Account user, String text, String... atUserIds) throws Exception {
        // The helper goes through the steps a client takes: it gets IM credentials from the app
        // API with the user's token, logs in to IM for a session, joins the group, then sends.
        JsonObject login = post("api/chat/loginInfo", "authorization", server.signIn(user.userId), new JsonObject());
        JsonObject credentials = new JsonObject();
        credentials.add("userID", login.get("chatId"));
        credentials.add("userSig", login.get("password"));
        String session = post("im/login", null, null, credentials).get("session").getAsString();
        JsonObject message = new JsonObject();
        message.addProperty("groupID", WORLD);
        // The join goes out before elems are added, so its body carries only the groupID.
        post("im/group/join", "imsession", session, message);
        message.add("elems", new JsonArray());
        message.getAsJsonArray("elems").add(Im.text(text));
        message.add("atUserList", new Gson().toJsonTree(atUserIds));
        post("im/message/send", "imsession", session, message);
    }

    private JsonObject post(String path, String header, String value, JsonObject body) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(server.baseUrl() + path))
                .header("content-type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()));
        if (header != null) {
            request.header(header, value);
        }
        String answer = HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        JsonObject envelope = JsonParser.parseString(answer).getAsJsonObject();
        // Any non-zero code fails the test with the raw answer as the message; when data is
        // absent, an empty object is returned.
        assertEquals(answer, 0, envelope.get("code").getAsInt());
        return envelope.has("data") ? envelope.getAsJsonObject("data") : new JsonObject();
    }
}
