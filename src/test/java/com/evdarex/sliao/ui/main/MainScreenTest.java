/*
 * Drives the signed-in main screen under Robolectric against a stub server. Each test seeds
 * accounts, clubs or sessions in the server's store, launches the app, signs in through the
 * inherited helpers, then acts on views and waits for the screen or the server to change. The
 * private helpers read state back: names and list dig through the home tab's child fragments to
 * one page's RecyclerView, badge records the text the message tab draws, and post calls the
 * server's HTTP API directly and fails the test unless the answer's code is 0. Fragments are found
 * by tags made of a class name plus a suffix, so those suffixes must match the ones the activity
 * and its fragments use.
 */
package com.evdarex.sliao.ui.main;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.video.videolist.VideoListAdapter;
import com.evdarex.sliao.ui.club.ClubChatActivity;
import com.evdarex.sliao.ui.club.ClubFragment;
import com.evdarex.sliao.ui.find.FindFragment;
import com.evdarex.sliao.ui.find.TaskHallActivity;
import com.evdarex.sliao.ui.find.WorldRankListActivity;
import com.evdarex.sliao.ui.find.party.FindPartyActivity;
import com.evdarex.sliao.ui.find.party.FindPartyDetailActivity;
import com.evdarex.sliao.common.widget.SendGiftDialog;
import com.evdarex.sliao.ui.home.HomeFragment;
import com.evdarex.sliao.ui.home.NearbyFragment;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.user.UserHomeActivity;
import com.evdarex.sliao.ui.message.MessageFragment;
import com.evdarex.sliao.ui.mine.MineFragment;
import com.evdarex.sliao.ui.mine.MineSettingActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.ClubApi;
import stubserver.Store;
import stubserver.StubServer;

/** The main screen from the start with a signed-in account (a new man). */
public class MainScreenTest extends AppTest {
    /**
     * Every account made here gets the same coordinates (30.0, 120.0), so none of them is nearer
     * the user than another; only the gender and nickname tell them apart.
     */
    private Store.Account located(String phone, int gender, String name) {
        Store.Account a = server.createAccount(phone, null, gender);
        a.nickName = name;
        a.latitude = 30.0;
        a.longitude = 120.0;
        return a;
    }

    @Test
    public void theHomeListShowsTheOtherSexThenAllAsFiltered() {
        // Gender 0 is the other sex for the signed-in man, so only this account passes the default
        // filter.
        located("8613800000001", 0, "Ann");
        located("8613800000002", 1, "Bob");
        launch();
        MainActivity main = signIn("13800138000");
        // Pages 0 and 2 load on their own, so both are awaited: page 0 must be exactly Ann and
        // page 2 must have loaded something before its content is checked.
        waitUntil(() -> names(main, 0).equals(List.of("Ann")) && !names(main, 2).isEmpty());
        assertEquals(List.of("Ann"), names(main, 2));

        click(R.id.iv_screen);
        // The filter's entries are laid out by hand at 1000x1000, because a RecyclerView that has
        // never been measured and laid out has no child views for getChildAt to return.
        RecyclerView items = view(R.id.rv_title);
        items.measure(1000, 1000);
        items.layout(0, 0, 1000, 1000);
        // The third entry widens the filter, after which both pages hold both accounts.
        items.getChildAt(2).performClick();
        waitUntil(() -> names(main, 0).size() == 2 && names(main, 2).size() == 2);
        // Bob, created after Ann, comes first, so the new-users page is ordered newest first.
        assertEquals(List.of("Bob", "Ann"), names(main, 2));
    }

    @Test
    public void theHomeListLoadsMoreByPagesOfTen() {
        // With i from 10 to 21 the suffix always has two digits, so the twelve phone numbers have
        // the same length as the other tests' numbers.
        for (int i = 10; i < 22; i++) {
            located("86138000000" + i, 0, "W" + i);
        }
        launch();
        MainActivity main = signIn("13800138000");
        // The first page stops at ten of the twelve, beginning with W21, the newest.
        waitUntil(() -> names(main, 2).size() == 10);
        assertEquals("W21", names(main, 2).get(0));
        SmartRefreshLayout refresh = (SmartRefreshLayout) list(main, 2).getParent();
        // The second page brings the remaining two, so the list reaches 12 and ends with W10, the
        // oldest.
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> names(main, 2).size() == 12);
        assertEquals("W10", names(main, 2).get(11));
        // autoLoadMore only starts from the None state, so without this wait the false below could
        // come from a load still running.
        waitUntil(() -> refresh.getState() == RefreshState.None);
        // the short page ended loading more
        assertFalse(refresh.autoLoadMore());
    }

    @Test
    public void aHomeEntryShowsFriendAndOnlineStateAndLeadsToChatProfileAndGift() {
        // The signed-in account is created here so its id is known for the IM friendship; its
        // phone 8613800138000 is the number that signIn("13800138000") uses.
        Store.Account me = server.createAccount("8613800138000", null, 1);
        Store.Account ann = located("8613800000001", 0, "Ann");
        located("8613800000002", 0, "Amy");
        server.im().addFriends(StubServer.imId(me.userId), StubServer.imId(ann.userId));
        // Giving Ann a server session makes her the online one; Amy never signs in.
        server.signIn(ann.userId);
        launch();
        MainActivity main = signIn("13800138000");
        // Amy, the newer account, is at position 0 and Ann at position 1.
        waitUntil(() -> names(main, 2).equals(List.of("Amy", "Ann")));
        RecyclerView list = list(main, 2);
        View amy = list.findViewHolderForAdapterPosition(0).itemView;
        String online = app.getString(R.string.app_activity_user_home_title_online);
        // Amy is neither online nor a friend, so her row shows the add button.
        assertFalse(online.equals(((TextView) amy.findViewById(R.id.tv_online)).getText().toString()));
        assertEquals(View.VISIBLE, amy.findViewById(R.id.tv_add).getVisibility());
        // Each tap opens a screen; finishing it and waiting for MainActivity again puts the main
        // screen back on top before the next tap.
        amy.findViewById(R.id.tv_chat).performClick();
        waitFor(PrivateChatActivity.class).finish();
        waitFor(MainActivity.class);
        amy.performClick();
        waitFor(UserHomeActivity.class).finish();
        waitFor(MainActivity.class);
        amy.findViewById(R.id.tv_gift).performClick();
        // step lets the gift dialog's fragment transaction run before the lookup.
        step();
        // The dialog's tag is built from NearbyFragment's class name even though the row sits on
        // page 2.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(NearbyFragment.class.getName() + "_send_gift") instanceof SendGiftDialog);

        // Row 1 may not be bound yet, so the list scrolls to it and the test waits for its view
        // holder.
        list.scrollToPosition(1);
        waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        View annView = list.findViewHolderForAdapterPosition(1).itemView;
        // Ann is online and already a friend, so her row shows the online text and hides the add
        // button.
        assertEquals(online, ((TextView) annView.findViewById(R.id.tv_online)).getText().toString());
        assertEquals(View.GONE, annView.findViewById(R.id.tv_add).getVisibility());
    }

    @Test
    public void theTabsSwitchAndFindLeadsToItsScreens() {
        launch();
        MainActivity main = signIn("13800138000");
        // Home is the last tab, so the loop ends back on the tab it started from.
        Object[][] tabs = {{R.id.rb_find, FindFragment.class}, {R.id.rb_club, ClubFragment.class},
                {R.id.rb_message, MessageFragment.class}, {R.id.rb_mine, MineFragment.class}, {R.id.rb_home, HomeFragment.class}};
        for (Object[] tab : tabs) {
            click((Integer) tab[0]);
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only fragments tagged with the tab prefix count, so dialogs and other fragments
                // do not affect the check that exactly one tab is visible.
                if (!f.isHidden() && f.getTag().startsWith(MainActivity.class.getName() + "_tab_")) shown.add(f.getClass());
            }
            assertEquals(List.of(tab[1]), shown);
        }
        click(R.id.rb_find);
        // Both avatars lead to the same world rank list.
        Object[][] entries = {{R.id.tv_task_hall, TaskHallActivity.class}, {R.id.tv_active_party, FindPartyActivity.class},
                {R.id.iv_user_avatar, WorldRankListActivity.class}, {R.id.iv_active_user_avatar, WorldRankListActivity.class}};
        for (Object[] entry : entries) {
            click((Integer) entry[0]);
            // asSubclass turns the table's plain Class into the Activity subtype waitFor takes.
            Activity opened = waitFor(((Class<?>) entry[1]).asSubclass(Activity.class));
            opened.finish();
            waitFor(MainActivity.class);
        }
    }

    @Test
    public void theMessageBadgeCountsAFriendRequest() throws Exception {
        Store.Account ann = located("8613800000001", 0, "Ann");
        // Ann gets 1000 of coin type 1 so she can pay for the gift attached to her request.
        ann.coins.put(1, 1000L);
        launch();
        MainActivity main = signIn("13800138000");
        // An empty list means the badge drew no text.
        assertEquals(List.of(), badge(main));
        long me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        // The request is sent as Ann, with Ann's own session token, to the signed-in user's id
        // read from the app's local store.
        post("authorization", server.signIn(ann.userId), "api/user/relation/friend/apply/send", "{\"userId\":" + me + ",\"gift\":{\"id\":1,\"num\":1}}");
        waitUntil(() -> badge(main).equals(List.of("1")));
        click(R.id.rb_message);
        // The new-friend entry shows the same count of 1, through the formatted unread string.
        assertEquals(app.getString(R.string.app_message_entry_unread, app.getString(R.string.app_message_new_friend), "1"),
                ((TextView) view(R.id.tv_new_friend)).getText().toString());
    }

    @Test
    public void theMessageTabListsAConversationUntilItIsRead() throws Exception {
        Store.Account me = server.createAccount("8613800138000", null, 1);
        Store.Account ann = located("8613800000001", 0, "Ann");
        server.im().addFriends(StubServer.imId(me.userId), StubServer.imId(ann.userId));
        launch();
        MainActivity main = signIn("13800138000");
        click(R.id.rb_message);
        String annToken = server.signIn(ann.userId);
        // Ann's IM credentials come from the app API; im/login needs no session, so a placeholder
        // header with an empty value is sent.
        JsonObject info = post("authorization", annToken, "api/chat/loginInfo", "{}").getAsJsonObject("data");
        String session = post("x", "", "im/login", "{\"userID\":\"" + info.get("chatId").getAsString()
                + "\",\"userSig\":\"" + info.get("password").getAsString() + "\"}").getAsJsonObject("data").get("session").getAsString();
        post("imsession", session, "im/message/send", "{\"userID\":\"" + StubServer.imId(me.userId) + "\",\"elems\":[{\"type\":\"text\",\"text\":\"hello\"}]}");
        RecyclerView list = view(R.id.rv_conversation);
        // The row is awaited until its brief shows the sent text, because the conversation can
        // appear before its last message is bound.
        waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_brief) != null
                && "hello".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_brief)).getText().toString()));
        View row = list.getChildAt(0);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_unread)).getText().toString());
        assertEquals(List.of("1"), badge(main));

        // Opening the conversation and coming back must clear both the tab badge and the row's
        // unread count.
        row.performClick();
        waitFor(PrivateChatActivity.class).finish();
        waitFor(MainActivity.class);
        waitUntil(() -> badge(main).isEmpty() && list.getChildAt(0).findViewById(R.id.tv_unread).getVisibility() == View.GONE);
    }

    @Test
    public void theClubTabListsMyClubAndLeadsToItsChat() throws Exception {
        Store.Account me = server.createAccount("8613800138000", null, 1);
        // The account is given exactly the club build fee in coin type 1, and the club is built
        // through the API before launch, so the club tab lists it from the start.
        server.store().change(me, 1, ClubApi.BUILD_FEE, "test");
        post("authorization", server.signIn(me.userId), "api/chat/club/build", "{\"name\":\"Night Owls\",\"desc\":\"owls\"}");
        launch();
        signIn("13800138000");
        click(R.id.rb_club);
        RecyclerView list = view(R.id.rv_conversation);
        waitUntil(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.tv_name) != null
                && "Night Owls".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString()));
        list.getChildAt(0).performClick();
        waitFor(ClubChatActivity.class);
    }

    @Test
    public void logOutFromSettingsLeadsBackToLogin() {
        launch();
        signIn("13800138000");
        // The token is read before logging out so the server side and the local side can both be
        // checked afterwards.
        String token = SelfRepository.getInstance().getSelfTokenFromLocal();
        click(R.id.rb_mine);
        click(R.id.ibtn_setting);
        waitFor(MineSettingActivity.class);
        click(R.id.btn_out_login);
        waitFor(LoginActivity.class);
        // Logging out ends the session on the server as well as clearing the local token.
        assertFalse(server.store().sessions.containsKey(token));
        assertEquals(null, SelfRepository.getInstance().getSelfTokenFromLocal());
    }

    @Test
    public void signingInElsewhereLogsOutWithATip() {
        launch();
        signIn("13800138000");
        long me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        // A second server sign-in for the same user displaces the app's session, which sends it to
        // the login screen with the outdated tip.
        server.signIn(me);
        waitFor(LoginActivity.class);
        assertEquals(app.getString(R.string.app_login_tip_outdated), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExpiredTokenOnARequestLogsOut() {
        launch();
        signIn("13800138000");
        // The session is dropped only on the server; the Find tab's next request is refused and
        // the app logs out and clears its token.
        server.store().sessions.remove(SelfRepository.getInstance().getSelfTokenFromLocal());
        click(R.id.rb_find);
        waitFor(LoginActivity.class);
        assertEquals(null, SelfRepository.getInstance().getSelfTokenFromLocal());
    }

    @Test
    public void theChampionAndPartyInvitationsPopUpOneAtATime() {
        Store.Account ann = located("8613800000001", 0, "Ann");
        // Ann gets 1500 of coin type 2 with the reason "gift", which puts her on the rank shown in
        // the pop-up with that number.
        server.store().change(ann, 2, 1500, "gift");
        launch();
        MainActivity main = signIn("13800138000");
        waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName() + "_rank_hot") != null);
        assertEquals("Ann", ((TextView) view(R.id.tv_user_name)).getText().toString());
        assertEquals("1500", ((TextView) view(R.id.tv_gift_num)).getText().toString());
        click(R.id.iv_close);
        // once a day: signing in again shows it no more
        click(R.id.rb_mine);
        click(R.id.ibtn_setting);
        click(R.id.btn_out_login);
        // The logout above leaves the app on the login screen, where signIn can run again.
        MainActivity again = signIn("13800138000");
        // The home list is awaited first, so the missing pop-up is not checked before the main
        // screen has loaded.
        waitUntil(() -> names(again, 0).equals(List.of("Ann")));
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName() + "_rank_hot"));

        long me = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        for (String club : new String[]{"Club A", "Club C"}) {
            // Both invitations are published before either is shown, so the second must wait for
            // the first.
            server.publish(StubServer.userTopic(me), "002001004000", Map.of("partyId", 5, "groupName", club, "partyName", "Party B"));
        }
        // one at a time: the second waits until the first is answered and the screen is back
        for (String club : new String[]{"Club A", "Club C"}) {
            // Each round waits for the invitation dialog, checks that it names the right club and
            // party, confirms it, and returns from the party detail screen before the next one can
            // appear.
            waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName() + "_party_invitation") != null);
            String text = ((TextView) view(R.id.tv_context)).getText().toString();
            assertTrue(text, text.contains(club) && text.contains("Party B"));
            click(R.id.btn_confirm);
            waitFor(FindPartyDetailActivity.class).finish();
            waitFor(MainActivity.class);
        }
    }

    /** The names in a home list: 0 nearby, 1 active, 2 new users. */
    private static List<String> names(MainActivity main, int page) {
        // Page 0 is the nearby list, 1 the active list and 2 new users.
        VideoListAdapter adapter = (VideoListAdapter) list(main, page).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).getUser().getShowName());
        }
        return names;
    }

    private static RecyclerView list(MainActivity main, int page) {
        // The home tab is the fragment tagged with suffix _tab_0; each page is its child fragment
        // tagged "f" plus the page index, and requireView throws if that page has no view yet.
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(MainActivity.class.getName() + "_tab_0");
        return find(home.getChildFragmentManager().findFragmentByTag("f" + page).requireView());
    }

    /**
     * Depth-first search that returns the first RecyclerView at or under v, or null when there is
     * none.
     */
    private static RecyclerView find(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = find(((ViewGroup) v).getChildAt(i));
            if (r != null) return r;
        }
        return null;
    }

    /** The text the message tab draws as its badge (none when hidden). */
    private static List<String> badge(MainActivity main) {
        List<String> texts = new ArrayList<>();
        // The view is drawn onto a Canvas with no bitmap whose drawText override records each
        // string, so only text drawn through that overload is captured.
        main.findViewById(R.id.rb_message).draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    /** A call to the server's HTTP API (the app's or the IM service's) that must succeed; returns {code, data}. */
    private JsonObject post(String header, String value, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty(header, value);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Any nonzero code fails the test, with the whole answer as the message.
        assertEquals(answer.toString(), 0, answer.get("code").getAsInt());
        return answer;
    }
}
