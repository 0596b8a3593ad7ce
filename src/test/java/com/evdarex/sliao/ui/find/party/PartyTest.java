/*
 * Drives the party screens end to end under Robolectric against a stub server, with the app signed
 * in as me while Bob and the organizer act through call. Tests seed the store and create parties,
 * clubs and applications through the API, then tap through screens and check the server's party,
 * club and IM records. home skips the first-run screens by agreeing to privacy and setting the
 * token before launch, and start then opens the find tab's party list. The view helpers wait until
 * rows, pages and dialogs exist before tapping them, since the screens load their data
 * asynchronously. release fills the create screen in a fixed order that several tests share.
 */
package com.evdarex.sliao.ui.find.party;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.CommonModifyActivity;
import com.evdarex.sliao.common.CommonMyFriendAndClubActivity;
import com.evdarex.sliao.ui.club.GroupMemberSelectActivity;
import com.evdarex.sliao.ui.find.AddressSearchActivity;
import com.evdarex.sliao.ui.main.MainActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ClubApi;
import stubserver.Im;
import stubserver.PartyApi;
import stubserver.Store;
import stubserver.StubServer;

/** Parties (P1-P7): the app is signed in as one account; Bob, the other, acts through the server's API. */
public class PartyTest extends AppTest {
    /**
     * Recreated before each test by accounts, so no test sees another's balances or parties.
     */
    private Store.Account me, bob;

    @Before
    public void accounts() {
        me = server.createAccount("8613800138000", null, 1);
        bob = server.createAccount("8613800138001", null, 2);
        // A nickname, so that the screens and member lists can show Bob.
        bob.nickName = "Bob";
    }

    private void home() {
        // Privacy agreement and a token set before launch let the app start straight on
        // MainActivity, signed in as me.
        CommonRepository.getInstance().agreePrivacy();
        SelfInfoProxy.getInstance().setToken(server.signIn(me.userId));
        launch();
        waitFor(MainActivity.class);
    }

    /** A returning user reaches the main screen and opens the parties of the find tab. */
    private void start() {
        home();
        click(R.id.rb_find);
        click(R.id.tv_active_party);
        waitFor(FindPartyActivity.class);
    }

    /** A call to the server's API with the token of an account, as its app makes it; returns its data. */
    private JsonElement call(String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api" + path).openConnection();
        // With output enabled and no method set, HttpURLConnection sends the request as POST.
        c.setDoOutput(true);
        c.setRequestProperty("authorization", token);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        JsonObject reply = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        // Fails the test with the whole reply as its message unless the API returns code 0, so
        // callers only ever see a successful reply's data.
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /** A party of the account in an hour at a place of the city (Beijing's, or Shanghai's), made through the API; its id. */
    private long party(Store.Account owner, String name, String city, String gift) throws Exception {
        // The start time is one hour from now (3,600,000 ms), so the party has not begun. The
        // Shanghai city string picks coordinates near Shanghai, and any other city gets Beijing's.
        // gift is spliced in raw, so it must be empty or begin with a comma, as in
        // ",\"gift\":{...}".
        return call(server.signIn(owner.userId), "/hall/party/create", "{\"name\":\"" + name + "\",\"startTime\":"
                + (System.currentTimeMillis() + 3_600_000) + ",\"userNum\":2,\"place\":{\"name\":\"Hall\",\"city\":\"" + city
                + "\",\"address\":\"1 Road\",\"coordinate\":" + (city.equals("上海市") ? "{\"latitude\":31.24,\"longitude\":121.49}"
                : "{\"latitude\":39.9055,\"longitude\":116.3976}") + "}" + gift + "}")
                .getAsJsonObject().get("id").getAsLong();
    }

    /** The party begins: its start time is passed. */
    private void begin(long id) {
        // Edits the store directly, putting the start one second in the past so the sign-in and
        // finish actions become available.
        server.store().parties.parties.get(id).startTime = System.currentTimeMillis() - 1000;
    }

    /**
     * Collects every view of the given type in depth-first pre-order, the root first; release
     * relies on this order to read the picker wheels by index.
     */
    private static <V extends View> List<V> all(View root, Class<V> cls, List<V> out) {
        if (cls.isInstance(root))
            out.add(cls.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                all(((ViewGroup) root).getChildAt(i), cls, out);
        return out;
    }

    private void tapRow(int list, int position) {
        tapRow((RecyclerView) view(list), position);
    }

    /** Taps the row once the list has it (not the empty view). */
    private void tapRow(RecyclerView rv, int position) {
        // BaseQuickAdapter shows an empty-view row at position 0 while it has no data, so a holder
        // alone is not enough; the item type must not be EMPTY_VIEW.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null
                && rv.getAdapter().getItemViewType(position) != BaseQuickAdapter.EMPTY_VIEW);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        step();
    }

    private Collection<PartyApi.Party> parties() {
        // A live view of the store's map; iterator().next() in the tests only picks a single party
        // because each creates one.
        return server.store().parties.parties.values();
    }

    /** Fills the create screen (a name, tomorrow, the first place near by, AA) and releases with the button of the release dialog. */
    private void release(int button) {
        // The name screen is a separate activity, so the test waits to return to the create screen
        // before each next field.
        waitFor(CreatePartyActivity.class);
        click(R.id.ll_party_name);
        waitFor(CommonModifyActivity.class);
        type(R.id.ed_nick_change, "Duck feast");
        click(R.id.tv_action_confirm);
        waitFor(CreatePartyActivity.class);
        // tomorrow, on the picker's wheels (year, month, day, hour, minute)
        click(R.id.ll_party_time);
        // The time picker is the dialog the tap just showed.
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        // The first five NumberPickers in tree order are taken as year, month, day, hour and
        // minute.
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE};
        List<NumberPicker> wheels = all(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        for (int i = 0; i < fields.length; i++)
            wheels.get(i).setValue(at.get(fields[i]) + (i == 1 ? 1 : 0));
        // Taps the picker's first TextView with the confirm text; get() throws if the dialog has
        // none.
        all(picker.getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .filter(t -> "确定".contentEquals(t.getText())).findFirst().get().performClick();
        click(R.id.ll_party_address);
        waitFor(AddressSearchActivity.class);
        tapRow(R.id.rv_address, 1);
        waitFor(CreatePartyActivity.class);
        click(R.id.ll_payment_method);
        // Row 0 of the payment list is the AA option named in the doc comment.
        tapRow(R.id.rv_title, 0);
        click(R.id.btn_release);
        // the release dialog offers the middle party gift (one for each of the two invited) or none
        click(button);
    }

    @Test
    public void createAPartyWithItsGift() {
        start();
        // 1000 of coin 1 is credited after launch, so the balance check below is 1000 minus the
        // escrow.
        server.store().change(me, 1, 1000, "test");
        click(R.id.ibtn_create_party);
        // the gift picker opens at one gift, the least there is: it cannot go lower
        release(R.id.ll_party_gift);
        // At one gift the reduce button is disabled.
        assertFalse(view(R.id.ibtn_reduce).isEnabled());
        click(R.id.tv_confirm);
        click(R.id.tv_release);
        waitFor(FindPartyActivity.class);
        PartyApi.Party party = parties().iterator().next();
        assertEquals(1, party.giftNum);
        assertEquals("Duck feast", party.name);
        assertEquals("北京市", party.place.get("city").getAsString());
        // Creating a party with a gift takes the escrow from coin 1 at once: 1000 − escrow is
        // left.
        assertTrue(party.escrow > 0);
        assertEquals(1000 - party.escrow, (long) me.coins.get(1));
    }

    @Test
    public void findAPartyByCityApplyAndSignInOnceAgreed() throws Exception {
        // The Shanghai party is created first, so the city list has two cities with parties.
        party(bob, "Bund walk", "上海市", "");
        long id = party(bob, "Beijing walk", "北京市", "");
        start();
        // the city screen: all cities, then the two with their parties
        click(R.id.tv_action_confirm);
        waitFor(PartyCityScreenActivity.class);
        RecyclerView cities = view(R.id.rv_party_city);
        // The test expects four city rows and treats the row at index 3 as Beijing, since
        // afterwards the list shows only Beijing walk.
        waitUntil(() -> cities.getAdapter().getItemCount() == 4);
        tapRow(R.id.rv_party_city, 3);
        waitFor(FindPartyActivity.class);
        // Page 0 of the pager holds the party list filtered by the chosen city.
        RecyclerView list = (RecyclerView) ((ViewGroup) view(R.id.vp_party)).getChildAt(0).findViewById(R.id.rv_party);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString().contains("Beijing walk"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        step();
        waitFor(FindPartyDetailActivity.class);
        // its place on the map; navigation needs a map app
        click(R.id.tv_party_address);
        waitFor(MapLocationActivity.class);
        assertEquals("Hall", ((TextView) view(R.id.tv_region)).getText().toString());
        // Navigation offers a choice of map apps; with none installed under Robolectric, the
        // chosen one only toasts the install prompt.
        click(R.id.btn_nav);
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.btn_gaode) != null));
        click(R.id.btn_gaode);
        assertEquals(app.getString(R.string.app_find_please_install_gaode_map), ShadowToast.getTextOfLatestToast());
        // Closing the map screen goes back to the party detail.
        current().finish();
        waitFor(FindPartyDetailActivity.class);
        click(R.id.btn_apply);
        waitFor(ApplyPartyActivity.class);
        click(R.id.ll_arrive_time);
        tapRow(R.id.rv_title, 1);
        type(R.id.et_input_remark, "I bring cake");
        click(R.id.btn_release);
        waitFor(FindPartyDetailActivity.class);
        // Bob, told over MQTT, agrees
        String bobToken = server.signIn(bob.userId);
        // Bob reads the first application on his party; its remark must match what was typed.
        JsonObject apply = call(bobToken, "/hall/party/apply/list", "{\"partyId\":" + id + ",\"pageSize\":20}")
                .getAsJsonObject().getAsJsonArray("applies").get(0).getAsJsonObject();
        assertEquals("I bring cake", apply.get("content").getAsString());
        call(bobToken, "/hall/party/apply/agree", "{\"applyId\":" + apply.get("id").getAsLong() + "}");
        begin(id);
        // Recreate reloads the detail, so it sees the agreement and the past start time and shows
        // the chat entry.
        current().recreate();
        waitUntil(() -> app.getString(R.string.app_activity_find_party_detail_right_title).contentEquals(((TextView) view(R.id.tv_action_confirm)).getText()));
        click(R.id.tv_action_confirm);
        waitFor(PartyChatActivity.class);
        waitUntil(() -> current().findViewById(R.id.btnSubmit) != null && app.getString(R.string.app_activity_party_sign_in)
                .contentEquals(((TextView) view(R.id.btnSubmit)).getText()));
        click(R.id.btnSubmit);
        waitUntil(() -> server.store().parties.parties.get(id).signed.contains(me.userId));
        // The party's group id is the platform code, the party id and "_party", joined by
        // underscores.
        server.im().send(StubServer.imId(bob.userId), null, StubServer.PLATFORM_CODE + "_" + id + "_party", Im.text("welcome"));
        waitUntil(() -> all(current().getWindow().getDecorView(), TextView.class, new ArrayList<>()).stream()
                .anyMatch(t -> "welcome".contentEquals(t.getText())));
        // @ asks whom to mention: Bob, after "all"
        ((EditText) view(R.id.tuikit_stub_input_text)).append("@");
        // Typing @ opens the member picker; row 1 is Bob, because the "all" entry comes first.
        step();
        waitFor(GroupMemberSelectActivity.class);
        tapRow(R.id.rv_people, 1);
        waitFor(PartyChatActivity.class);
        ((EditText) view(R.id.tuikit_stub_input_text)).append("see you");
        click(R.id.tuikit_stub_input_send);
        // The sent group message must list Bob's IM id among those mentioned.
        waitUntil(() -> server.im().groupMessages(StubServer.PLATFORM_CODE + "_" + id + "_party").stream()
                .anyMatch(m -> String.valueOf(m.atUserList).contains(StubServer.imId(bob.userId))));
        // the party chat's info: a participant leaves it
        waitUntil(() -> view(R.id.tuikit_stub_title_right).hasOnClickListeners());
        // The click handler appears only once the chat has loaded, which is why the line above
        // waits for it.
        click(R.id.tuikit_stub_title_right);
        waitFor(PartyInfoActivity.class);
        waitUntil(() -> view(R.id.btn_exit_or_dissolution).hasOnClickListeners());
        click(R.id.btn_exit_or_dissolution);
        confirm();
        // After leaving, me is gone from the party's chat members on the server.
        waitUntil(() -> !server.store().parties.parties.get(id).chat.contains(me.userId));
    }

    /** A view of the pager's page (its fragment) on the current screen. */
    private <V extends View> V page(int index, int id) {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // page position.
        waitUntil(() -> ((FragmentActivity) current()).getSupportFragmentManager().findFragmentByTag("f" + index) != null);
        // requireView throws if the fragment's view has not been created yet.
        return ((FragmentActivity) current()).getSupportFragmentManager().findFragmentByTag("f" + index).requireView().findViewById(id);
    }

    /** Taps the confirm button of the dialog that the app shows. */
    private void confirm() {
        // Waits for any showing dialog with a confirm button before clicking, so the click does
        // not run before the dialog is up.
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.btn_confirm) != null));
        click(R.id.btn_confirm);
    }

    /** Taps the child view of the list's row. */
    private void tapIn(RecyclerView rv, int position, int id) {
        // Waits until the row has been bound and holds the child view, because the list fills
        // asynchronously.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null
                && rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        step();
    }

    @Test
    public void theOrganizerAgreesSharesToAClubGivesTheGiftAndFinishes() throws Exception {
        // BUILD_FEE plus 1000, so that 1000 is left after the club is built; the last assertion
        // relies on this.
        server.store().change(me, 1, ClubApi.BUILD_FEE + 1000, "test");
        String myToken = server.signIn(me.userId);
        long clubId = call(myToken, "/chat/club/build", "{\"name\":\"Owls\",\"desc\":\"night\"}").getAsJsonObject().get("id").getAsLong();
        long id = party(me, "Duck feast", "北京市", ",\"gift\":{\"id\":1,\"num\":1}");
        // The escrow for the gift is read right after creation, before any gift is given.
        long escrow = server.store().parties.parties.get(id).escrow;
        start();
        click(R.id.tv_my_party);
        // Page 1 of the pager lists the user's own parties.
        RecyclerView mine = page(1, R.id.rv_party);
        tapRow(mine, 0);
        waitFor(FindPartyDetailActivity.class);
        // Bob applies; the organizer is told over MQTT
        String bobToken = server.signIn(bob.userId);
        call(bobToken, "/hall/party/apply", "{\"partyId\":" + id + ",\"joinTime\":1,\"content\":\"hi\"}");
        // The unread badge shows "+1" once the application notice arrives.
        waitUntil(() -> "+1".contentEquals(((TextView) view(R.id.tv_unread_num)).getText()) && view(R.id.tv_unread_num).isShown());
        click(R.id.btn_apply);
        waitFor(ApplyPartyListActivity.class);
        // Agreeing to the first application on page 0 puts Bob into the party's chat.
        tapIn(page(0, R.id.rv_apply), 0, R.id.tv_agree);
        waitUntil(() -> server.store().parties.parties.get(id).chat.contains(bob.userId));
        current().finish();
        waitFor(FindPartyDetailActivity.class);
        // the invitation goes to the club's chat
        click(R.id.ibtn_right);
        // Row 0 of the share menu opens the friend and club picker; the tap after it switches to
        // the club page.
        tapRow(R.id.rv_title, 0);
        waitFor(CommonMyFriendAndClubActivity.class);
        click(R.id.tv_my_party);
        // a pull on the club page refreshes it and ends
        SmartRefreshLayout refresh = page(1, R.id.srl_refresh);
        // autoRefresh returns true when a refresh starts; the wait for the None state shows that
        // it also ended.
        assertTrue(refresh.autoRefresh());
        waitUntil(() -> refresh.getState() == RefreshState.None);
        tapRow(page(1, R.id.rv_user), 0);
        click(R.id.btn_invitation);
        waitFor(FindPartyDetailActivity.class);
        List<Im.Msg> club = server.im().groupMessages(StubServer.PLATFORM_CODE + "_" + clubId);
        // The club's last message is the party invitation card, which carries this type code.
        assertTrue(club.get(club.size() - 1).elems.toString().contains("002000010008"));
        // at the party Bob signs in; finishing offers to give the gifts first
        begin(id);
        // Bob signs in at coordinates close to the Beijing place.
        call(bobToken, "/hall/party/sign", "{\"partyId\":" + id + ",\"coordinate\":{\"latitude\":39.906,\"longitude\":116.398}}");
        current().recreate();
        // Once someone has signed in to a begun party, the apply button becomes the finish button;
        // finishing first offers to give the gifts.
        waitUntil(() -> app.getString(R.string.app_activity_find_party_detail_finish).contentEquals(((TextView) view(R.id.btn_apply)).getText()));
        click(R.id.btn_apply);
        confirm();
        waitFor(PartySendGiftActivity.class);
        // Gives the gift to the first listed participant, Bob, who is then recorded as confirmed
        // and credited in coin 2.
        tapIn(view(R.id.rv_party_user), 0, R.id.btn_state);
        waitUntil(() -> server.store().parties.parties.get(id).confirmed.contains(bob.userId));
        assertTrue(bob.coins.get(2) > 0);
        // the party chat is told who gave the gift: the organizer
        List<Im.Msg> party = server.im().groupMessages(server.store().parties.parties.get(id).imId);
        // The first element's data field is itself a JSON string and is parsed a second time.
        JsonObject sent = JsonParser.parseString(party.get(party.size() - 1).elems.get(0).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
        assertEquals("002000010007", sent.get("type").getAsString());
        assertEquals(me.userId, sent.getAsJsonObject("data").getAsJsonObject("user").get("userId").getAsLong());
        current().finish();
        waitFor(FindPartyDetailActivity.class);
        click(R.id.btn_apply);
        confirm();
        waitUntil(() -> server.store().parties.parties.get(id).state == 1);
        // The test expects 1000 − escrow/2: the escrow paid for two gifts, only one was given, and
        // finishing returned the other half.
        assertEquals(1000 - escrow / 2, (long) me.coins.get(1));
    }

    @Test
    public void aPartySentToAClubInvitesItsMembers() throws Exception {
        // Exactly BUILD_FEE for Bob, enough to build the club.
        server.store().change(bob, 1, ClubApi.BUILD_FEE, "test");
        String bobToken = server.signIn(bob.userId);
        long clubId = call(bobToken, "/chat/club/build", "{\"name\":\"Owls\",\"desc\":\"night\"}").getAsJsonObject().get("id").getAsLong();
        // me is added to the club's members directly in the store, so the invitation reaches the
        // app.
        server.store().clubs.clubs.get(clubId).members.add(me.userId);
        // The app is started before the party is created, so the club invitation arrives while it
        // is running and shows as a dialog.
        home();
        long id = party(bob, "Owl dinner", "北京市", ",\"source\":1,\"sourceId\":" + clubId);
        // it begins at half past noon tomorrow, an afternoon time
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DAY_OF_MONTH, 1);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 30);
        // Moves the start to 12:30 tomorrow in the store; the detail screen must show it as an
        // afternoon time ending in 12:30.
        server.store().parties.parties.get(id).startTime = noon.getTimeInMillis();
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.tv_context) != null));
        // The invitation text names the club and the party.
        assertEquals("Owls邀请你参加【Owl dinner】聚会", ((TextView) view(R.id.tv_context)).getText().toString());
        click(R.id.btn_confirm);
        waitFor(FindPartyDetailActivity.class);
        waitUntil(() -> ((TextView) view(R.id.tv_party_name)).getText().toString().contains("Owl dinner"));
        assertTrue(((TextView) view(R.id.tv_party_time)).getText().toString().endsWith("下午12:30"));
    }

    @Test
    public void signInIsRefusedAwayFromTheParty() throws Exception {
        long id = party(bob, "Bund walk", "上海市", "");
        call(server.signIn(me.userId), "/hall/party/apply", "{\"partyId\":" + id + ",\"joinTime\":1,\"content\":\"hi\"}");
        String bobToken = server.signIn(bob.userId);
        // The application is the only one in the store, so it is the first.
        call(bobToken, "/hall/party/apply/agree", "{\"applyId\":" + server.store().parties.applies.get(0).id + "}");
        begin(id);
        start();
        click(R.id.tv_my_party);
        // The party the user joined appears on the page of their own parties.
        tapRow(page(1, R.id.rv_party), 0);
        waitFor(FindPartyDetailActivity.class);
        waitUntil(() -> view(R.id.tv_action_confirm).hasOnClickListeners());
        click(R.id.tv_action_confirm);
        waitFor(PartyChatActivity.class);
        waitUntil(() -> current().findViewById(R.id.btnSubmit) != null && app.getString(R.string.app_activity_party_sign_in)
                .contentEquals(((TextView) view(R.id.btnSubmit)).getText()));
        // The toast count from before the tap tells a new toast apart from older ones.
        int toasts = ShadowToast.shownToastCount();
        click(R.id.btnSubmit);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The refusal toast starts with the distance text; the shown message is used as the
        // assertion message.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("距离聚会地点10"));
        // A refused sign-in records nobody as signed.
        assertTrue(server.store().parties.parties.get(id).signed.isEmpty());
    }

    @Test
    public void aPartyCancelledBeforeItBeginsGivesItsGiftsBack() throws Exception {
        server.store().change(me, 1, 1000, "test");
        long id = party(me, "Duck feast", "北京市", ",\"gift\":{\"id\":1,\"num\":1}");
        // Creating the party with a gift already took coins from the balance.
        assertTrue(me.coins.get(1) < 1000);
        start();
        click(R.id.tv_my_party);
        tapRow(page(1, R.id.rv_party), 0);
        waitFor(FindPartyDetailActivity.class);
        waitUntil(() -> view(R.id.ibtn_right).hasOnClickListeners());
        click(R.id.ibtn_right);
        // Row 1 of the menu cancels the party, after a confirm.
        tapRow(R.id.rv_title, 1);
        confirm();
        waitFor(FindPartyActivity.class);
        // A party cancelled before it begins gets state 2, and the full 1000 is back.
        assertEquals(2, server.store().parties.parties.get(id).state);
        assertEquals(1000L, (long) me.coins.get(1));
    }

    @Test
    public void aPartySentFromAClubChatIsSharedThere() throws Exception {
        server.store().change(me, 1, ClubApi.BUILD_FEE, "test");
        long clubId = call(server.signIn(me.userId), "/chat/club/build", "{\"name\":\"Owls\",\"desc\":\"night\"}").getAsJsonObject().get("id").getAsLong();
        home();
        click(R.id.rb_club);
        // Row 0 of the club tab is the club just built.
        tapRow(R.id.rv_conversation, 0);
        waitFor(com.evdarex.sliao.ui.club.ClubChatActivity.class);
        // The more button opens a panel; the party entry's clickable view is the parent of its
        // label.
        click(R.id.tuikit_stub_input_more);
        waitUntil(() -> all(view(R.id.tuikit_stub_input_more_panel), TextView.class, new ArrayList<>()).stream()
                .anyMatch(t -> app.getString(R.string.app_club_send_party).contentEquals(t.getText())));
        ((View) all(view(R.id.tuikit_stub_input_more_panel), TextView.class, new ArrayList<>()).stream()
                .filter(t -> app.getString(R.string.app_club_send_party).contentEquals(t.getText())).findFirst().get().getParent()).performClick();
        step();
        // Released without a gift, so no escrow is needed beyond the club fee already spent.
        release(R.id.tv_no_gift);
        waitFor(com.evdarex.sliao.ui.club.ClubChatActivity.class);
        PartyApi.Party party = parties().iterator().next();
        // A party made from the club chat records that club as its source, and its card is posted
        // to the club's group.
        assertEquals(clubId, (long) party.sourceId);
        List<Im.Msg> club = server.im().groupMessages(StubServer.PLATFORM_CODE + "_" + clubId);
        assertTrue(club.get(club.size() - 1).elems.toString().contains("002000010008"));
    }
}
