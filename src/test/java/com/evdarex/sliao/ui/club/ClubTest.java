/*
 * Exercises the club screens end to end against the stub server: creating a club and paying for
 * it, finding and applying to one, and the owner's handling of members, managers, name,
 * description and apply rules. It also covers the daily reward and task settings and liking a task
 * card in the club chat. Clubs, members and balances are set up either through the same HTTP API
 * the app calls (api, buildClub, join, apply, upload) or by writing straight into server.store().
 * Assertions read the live Club and Account objects the store holds, so values the app changes
 * show up without reloading. The window and view-tree helpers reach views an activity's own lookup
 * misses, such as popup menus and dialog contents.
 */
package com.evdarex.sliao.ui.club;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.view.WindowManagerGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.CommonModifyActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.view.IosLikeToggleButton;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.io.FileOutputStream;
import java.io.File;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.PictureSelector;
import android.graphics.Bitmap;
import android.app.Activity;
import java.nio.charset.StandardCharsets;
import java.net.URLEncoder;
import java.net.URL;
import java.net.HttpURLConnection;
import java.io.InputStreamReader;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonElement;
import androidx.recyclerview.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ClubApi;
import stubserver.Im;
import stubserver.MomentApi;
import stubserver.StubServer;
import stubserver.Store;

public class ClubTest extends AppTest {
    /**
     * The bare number the UI signs in with; the tests that build the owner's club pass "86" +
     * OWNER, so the signed-in user and the club's owner are the same account.
     */
    private static final String OWNER = "13800138000";

    /** A view in any window, popups included (their content is a root namespace of its own). */
    @SuppressWarnings("unchecked")
    private View windowView(int id) throws Exception {
        // Reads the private list of root views that WindowManagerGlobal keeps for every window
        // added, including popups that sit outside the activity's hierarchy.
        Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(WindowManagerGlobal.getInstance());
        // Walks from the end of the list so the most recently added window, usually the popup just
        // opened, wins when several windows hold the same id.
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = find(views.get(i), id);
            if (v != null)
                return v;
        }
        return null;
    }

    /**
     * Depth-first, pre-order search that returns the first view with the id, checking a group
     * itself before its children; null when nothing matches.
     */
    private static View find(View v, int id) {
        if (v.getId() == id)
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Lets the app's clock run on, past the click throttle of a button just tapped. */
    private void pause() {
        // The deadline is fixed once, before waiting, so every poll compares against the same
        // moment 1100 ms after the tap.
        long until = SystemClock.uptimeMillis() + 1100;
        waitUntil(() -> SystemClock.uptimeMillis() > until);
    }

    /**
     * The server's answer (its data) to a call by the holder of the token, as the app makes it:
     * with form fields, or one JSON body.
     */
    private JsonElement api(String token, String path, String... params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authorization", token);
        // A single parameter is sent as a raw JSON body; any other count is read as name/value
        // pairs and form-encoded.
        c.setRequestProperty("Content-Type", params.length == 1 ? "application/json" : "application/x-www-form-urlencoded");
        // With one parameter the body starts as that JSON text, and the loop below never runs
        // because 0 + 1 < 1 is false.
        StringBuilder body = new StringBuilder(params.length == 1 ? params[0] : "");
        // Pairs are joined with "&" and each value is URL-encoded, so ("name", "Night Owls")
        // becomes name=Night+Owls. An unpaired last parameter is left out because the loop needs i
        // + 1 within bounds.
        for (int i = 0; i + 1 < params.length; i += 2)
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // HttpURLConnection throws on an HTTP error status when the input stream is requested, so
        // such a reply fails the test here before the JSON is parsed.
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // A code of 0 is the only accepted answer; the whole reply is the failure message, so a
        // refusal shows the server's reason.
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /** A club built by a user of its own, through the server's API. */
    private long buildClub(String phone, String name) throws Exception {
        Store.Account a = server.createAccount(phone, null, 1);
        // Credits exactly the build fee in coin 1, so building leaves that balance at zero.
        server.store().change(a, 1, ClubApi.BUILD_FEE, "test");
        // The builder's own token makes the builder the club's owner; the id is read from the data
        // object of the build reply.
        return api(server.signIn(a.userId), "chat/club/build", "name", name, "desc", "for owls").getAsJsonObject().get("id").getAsLong();
    }

    private Im.Msg last(long clubId) {
        // The group id is PLATFORM_CODE, an underscore and the club id; an empty list makes the
        // get below throw, so callers only use this inside waitUntil or after a message has surely
        // arrived.
        List<Im.Msg> messages = server.im().groupMessages(StubServer.PLATFORM_CODE + "_" + clubId);
        return messages.get(messages.size() - 1);
    }

    /**
     * True only for a TextView whose whole text equals the given one and which is shown, searching
     * the tree below v depth-first.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown())
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    /** The user picks a file of the type in the gallery: a small picture made for it. */
    private void pick(Activity picker, String mimeType) throws Exception {
        // A real 64x48 PNG is written to the cache directory so the app can read and upload an
        // actual image file.
        File file = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType(mimeType);
        // The width and height given to LocalMedia match the bitmap written above.
        media.setWidth(64);
        media.setHeight(48);
        // The picker activity is completed from outside with RESULT_OK and a single-item list
        // wrapped the way PictureSelector wraps its own result, so the activity that opened it
        // gets that result once the picker finishes.
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        picker.finish();
    }

    @Test
    public void createAClubPaysTheFee() throws Exception {
        launch();
        signIn(OWNER);
        // The store keys accounts by the number with "86" in front, while the UI signs in with the
        // bare number.
        Store.Account owner = server.store().accountByPhone("86" + OWNER);
        click(R.id.rb_club);
        click(R.id.ibtn_more);
        // The create entry lives in a popup window, out of reach of view(), so the wait and the
        // click both go through windowView.
        waitUntil(() -> windowView(R.id.tv_create_club) != null);
        click(windowView(R.id.tv_create_club));
        waitFor(CreateClubActivity.class);
        type(R.id.et_club_name, "Night Owls");
        type(R.id.et_club_desc, "we talk late");
        click(R.id.btn_create_confirm);
        // The account has no coins yet, so the first confirm must be refused with the
        // not-enough-money dialog rather than creating anything.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.app_dialog_not_enough_money_title), ((TextView) view(R.id.tv_title)).getText().toString());
        click(R.id.btn_cancel);
        // Cancelling the dialog leaves the store without any club, proving the refused attempt
        // wrote nothing.
        assertTrue(server.store().clubs.clubs.isEmpty());
        server.store().change(owner, 1, ClubApi.BUILD_FEE, "test");
        // Without this pause the second tap on the same button would come within the click
        // throttle and be dropped.
        pause();
        click(R.id.btn_create_confirm);
        waitFor(MainActivity.class);
        // The store holds exactly one club at this point, so the first value is the one just
        // created.
        ClubApi.Club club = server.store().clubs.clubs.values().iterator().next();
        assertEquals("we talk late", club.desc);
        // The fee credited above equals the build fee, so a successful build leaves coin 1 at
        // exactly 0.
        assertEquals(0, (long) owner.coins.get(1));
    }

    @Test
    public void findAClubApplyWithAPhotoAndChatOnceAgreed() throws Exception {
        // The club belongs to a separate user, so OWNER enters as an outsider who must apply.
        long clubId = buildClub("8613900139000", "Night Owls");
        launch();
        signIn(OWNER);
        click(R.id.rb_club);
        click(R.id.ibtn_more);
        waitUntil(() -> windowView(R.id.tv_join_club) != null);
        click(windowView(R.id.tv_join_club));
        waitFor(SearchClubActivity.class);
        RecyclerView latest = view(R.id.rv_club);
        // Before any search the latest-clubs list must already show the single club in the store.
        waitUntil(() -> latest.getAdapter().getItemCount() == 1);
        type(R.id.et_search, "Owls");
        ((TextView) view(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = view(R.id.rv_search_club);
        waitUntil(() -> found.isShown() && found.getAdapter().getItemCount() == 1);
        // The search result list is kept in found and reused after the owner agrees, since
        // finishing the club home screen returns to this same search screen.
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(ClubHomeActivity.class);
        waitUntil(() -> ((TextView) view(R.id.tv_club_name)).getText().toString().equals("Night Owls"));
        click(R.id.btn_confirm);
        waitFor(ApplyClubActivity.class);
        // the picture is asked for once the club's way to apply is known
        waitUntil(() -> view(R.id.iv_video_cover).hasOnClickListeners());
        click(R.id.iv_video_cover);
        // waitFor hands back the picker activity, which pick completes at once with the made-up
        // image.
        pick(waitFor(PictureSelectorActivity.class), "image/png");
        waitFor(ApplyClubActivity.class);
        click(R.id.btn_club_apply);
        waitFor(ClubHomeActivity.class);
        // the owner finds it among the club's notices, with the picture (the server takes only an
        // uploaded one), and agrees
        String ownerToken = server.signIn(server.store().clubs.clubs.get(clubId).owner);
        // The application is the only notice the owner has, so the first entry of the list is
        // OWNER's.
        JsonObject notice = api(ownerToken, "chat/club/notices", "pageSize", "20").getAsJsonObject()
                .getAsJsonArray("notices").get(0).getAsJsonObject();
        assertTrue(notice.getAsJsonObject("image").has("url"));
        // The notice's own id is passed back as requestId, together with opType "0".
        api(ownerToken, "chat/club/operateRequest", "requestId", notice.get("id").getAsString(), "opType", "0");
        current().finish();
        waitFor(SearchClubActivity.class);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(ClubHomeActivity.class);
        // Reopening the club home reloads OWNER's membership, which turns the confirm button's
        // text into the enter label.
        waitUntil(() -> ((TextView) view(R.id.btn_confirm)).getText().toString().equals(app.getString(R.string.app_club_home_enter)));
        click(R.id.btn_confirm);
        ClubChatActivity chat = waitFor(ClubChatActivity.class);
        // On a first entry the chat shows a fragment tagged with the activity's class name plus
        // "_first_join"; waiting for it keeps it from covering the input below.
        waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag(ClubChatActivity.class.getName() + "_first_join") != null);
        // @ asks whom to mention: the owner
        ((EditText) view(R.id.tuikit_stub_input_text)).append("@");
        // step() lets the app react to the typed "@" character, which opens the member picker.
        step();
        waitFor(GroupMemberSelectActivity.class);
        RecyclerView members = view(R.id.rv_people);
        // The club has exactly two members now: the owner and OWNER.
        waitUntil(() -> members.getAdapter().getItemCount() == 2);
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(ClubChatActivity.class);
        ((EditText) view(R.id.tuikit_stub_input_text)).append("hello");
        click(R.id.tuikit_stub_input_send);
        String owner = StubServer.imId(server.store().clubs.clubs.get(clubId).owner);
        // The message text is read from the last group message in the store, the mention followed
        // by the typed word.
        waitUntil(() -> last(clubId).elems.toString().contains("@用户10001 hello"));
        // atUserList must hold exactly the owner's id in the form StubServer.imId produces, so the
        // mention was sent as data and not only as text.
        assertEquals("[\"" + owner + "\"]", String.valueOf(last(clubId).atUserList));
        // and the owner's answer shows
        server.im().send(owner, null, "sl_" + clubId, Im.text("welcome"));
        // The message sent under the owner's id must appear as a visible text anywhere in the chat
        // window.
        waitUntil(() -> shows(chat.getWindow().getDecorView(), "welcome"));
        // then leaves the club from its info
        click(R.id.tuikit_stub_title_right);
        waitFor(ClubInfoActivity.class);
        // Waiting for the button's text means the info screen has loaded the member's role before
        // the exit is tapped.
        waitUntil(() -> ((TextView) view(R.id.btn_exit_or_dissolution)).getText().toString().equals("删除并退出"));
        click(R.id.btn_exit_or_dissolution);
        // The second click confirms the dialog the exit button raises.
        click(R.id.btn_confirm);
        // Only the owner remains once OWNER has left.
        waitUntil(() -> server.store().clubs.clubs.get(clubId).members.size() == 1);
        waitFor(ClubChatActivity.class);
    }

    /** A new user joins the club, invited by its owner. */
    private Store.Account join(ClubApi.Club club, String phone) throws Exception {
        Store.Account a = server.createAccount(phone, null, 1);
        // userIds goes as JSON array text inside a form field, e.g. "[10002]" for a single user.
        api(server.signIn(club.owner), "chat/club/invite", "groupId", "" + club.id, "userIds", "[" + a.userId + "]");
        String token = server.signIn(a.userId);
        // The fresh account has only this invitation among its notices, so the first entry is
        // taken and accepted with opType "0".
        JsonObject invite = api(token, "chat/club/notices", "pageSize", "20").getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject();
        api(token, "chat/club/operateRequest", "requestId", invite.get("id").getAsString(), "opType", "0");
        return a;
    }

    /** The path of a picture that the holder of the token uploads as the app does. */
    private String upload(String token) throws Exception {
        // The upload slot answer carries both a url to PUT the bytes to and a path that later
        // calls send as the image url.
        JsonObject slot = api(token, "base/uploadUrl", "file", "me.png", "contentType", "image/png").getAsJsonObject();
        HttpURLConnection c = (HttpURLConnection) new URL(slot.get("url").getAsString()).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        c.getOutputStream().write(new byte[]{1, 2, 3});
        // The store of the slot must answer 200 before the path is worth returning.
        assertEquals(200, c.getResponseCode());
        return slot.get("path").getAsString();
    }

    /** A new user applies to the club with a picture uploaded as the app does. */
    private Store.Account apply(ClubApi.Club club, String phone) throws Exception {
        Store.Account a = server.createAccount(phone, null, 1);
        String token = server.signIn(a.userId);
        // A single JSON string goes as an application/json body because api sends one parameter
        // that way.
        api(token, "chat/club/apply", "{\"groupId\":" + club.id + ",\"image\":{\"url\":\"" + upload(token) + "\"}}");
        return a;
    }

    /** The owner signs in and opens the club tab. */
    private MainActivity ownerSignsIn() {
        launch();
        // signIn returns the main activity, which later helpers use to read its window.
        MainActivity main = signIn(OWNER);
        click(R.id.rb_club);
        return main;
    }

    /** The owner opens the info of the club from its chat. */
    private void toOwnClubInfo(MainActivity main) {
        // The club's name in the conversation list shows that the list has loaded, so row 0 is the
        // club's chat.
        waitUntil(() -> shows(main.getWindow().getDecorView(), "Night Owls"));
        tapRow(R.id.rv_conversation, 0);
        waitFor(ClubChatActivity.class);
        click(R.id.tuikit_stub_title_right);
        waitFor(ClubInfoActivity.class);
    }

    /** The views of the class under v. */
    private static <V extends View> List<V> all(View v, Class<V> cls, List<V> out) {
        if (cls.isInstance(v))
            out.add(cls.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                all(((ViewGroup) v).getChildAt(i), cls, out);
        return out;
    }

    /** The row of the list at the position, as the user taps it. */
    private void tapRow(int listId, int position) {
        RecyclerView list = view(listId);
        // The row only gets a view holder once the list has laid it out, so the wait guards
        // against a null holder.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // step() lets the app handle the click before the caller goes on.
        step();
    }

    @Test
    public void ownerAgreesRenamesSetsAManagerRemovesAMemberAndDissolves() throws Exception {
        long clubId = buildClub("86" + OWNER, "Night Owls");
        ClubApi.Club club = server.store().clubs.clubs.get(clubId);
        // b joins by invitation and is a member at once, while m's application, sent with a
        // picture, stays pending until the owner agrees below.
        Store.Account b = join(club, "8613900139001"), m = apply(club, "8613900139002");
        MainActivity main = ownerSignsIn();
        // the owner agrees to the application among the club notices
        click(R.id.ll_club_notice);
        waitFor(ClubNoticeActivity.class);
        // m's nickname showing means the notice list has loaded, so row 0 is m's application.
        waitUntil(() -> shows(current().getWindow().getDecorView(), m.nickName));
        RecyclerView notices = view(R.id.rv_club_notice);
        notices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_agree).performClick();
        // club is the live object in the store, so the membership the app's agreement adds is
        // visible here directly.
        waitUntil(() -> club.members.contains(m.userId));
        current().finish();
        waitFor(MainActivity.class);
        toOwnClubInfo(main);
        // the club asks for a video now
        click(R.id.ll_club_apply_task);
        waitFor(EditClubApplyActivity.class);
        // The counter reading "0/100" signals that the screen has loaded the empty apply text
        // before anything is typed.
        waitUntil(() -> ((TextView) view(R.id.tv_input_num)).getText().toString().equals("0/100"));
        ((RadioButton) view(R.id.btn_video)).setChecked(true);
        type(R.id.et_apply_context, "sing for us");
        click(R.id.btn_club_apply);
        waitFor(ClubInfoActivity.class);
        // The store records applyWay 1 for the video choice saved here.
        assertEquals(1, club.applyWay);
        click(R.id.ll_club_apply_task);
        waitFor(EditClubApplyActivity.class);
        waitUntil(() -> ((TextView) view(R.id.et_apply_context)).getText().toString().equals("sing for us"));
        assertEquals(R.id.btn_video, ((RadioGroup) view(R.id.rg_apply_type)).getCheckedRadioButtonId());
        current().finish();
        waitFor(ClubInfoActivity.class);
        // rename
        waitUntil(() -> ((TextView) view(R.id.tv_cumulative)).getText().toString().equals("Night Owls"));
        click(R.id.ll_cumulative);
        waitFor(CommonModifyActivity.class);
        type(R.id.ed_nick_change, "Larks");
        click(R.id.tv_action_confirm);
        waitFor(ClubInfoActivity.class);
        waitUntil(() -> ((TextView) view(R.id.tv_club_name)).getText().toString().equals("Larks"));
        assertEquals("Larks", club.name);
        // the description, in the big input
        click(R.id.cl_club_desc);
        waitFor(CommonModifyActivity.class);
        type(R.id.et_bg_change, "owls who talk late into the night");
        click(R.id.tv_action_confirm);
        waitFor(ClubInfoActivity.class);
        // The description is checked in the store directly, since the long text is the thing
        // saved.
        waitUntil(() -> "owls who talk late into the night".equals(club.desc));
        // a manager
        click(R.id.ll_club_secretary);
        waitFor(ClubManagerActivity.class);
        // The confirm action on the manager screen opens the people picker used to choose
        // managers.
        click(R.id.tv_action_confirm);
        waitFor(CommonMyFriendsActivity.class);
        waitUntil(() -> shows(current().getWindow().getDecorView(), m.nickName));
        // Row 0 is b, as the managers assertion below proves, although the wait above was for m's
        // name.
        tapRow(R.id.rv_people, 0);
        click(R.id.btn_club_confirm);
        waitFor(ClubManagerActivity.class);
        waitUntil(() -> shows(current().getWindow().getDecorView(), b.nickName));
        assertEquals(Collections.singleton(b.userId), club.managers);
        current().finish();
        waitFor(ClubInfoActivity.class);
        // Waiting for the creator label's text means the info screen has reloaded after the
        // manager change.
        waitUntil(() -> ((TextView) view(R.id.tv_creator_name)).getText().toString().equals("1人"));
        // removing the member: the manager is offered first
        RecyclerView members = view(R.id.rv_club_member);
        // The last cell of the member grid opens the people picker for removal.
        tapRow(R.id.rv_club_member, members.getAdapter().getItemCount() - 1);
        waitFor(CommonMyFriendsActivity.class);
        RecyclerView people = view(R.id.rv_people);
        // Both other members are offered, with the manager first, so row 1 is m.
        waitUntil(() -> people.getAdapter().getItemCount() == 2);
        tapRow(R.id.rv_people, 1);
        click(R.id.btn_club_confirm);
        click(R.id.btn_confirm);
        waitFor(ClubInfoActivity.class);
        // Members are copied into a list so their order is compared too: the owner, then b, with m
        // gone.
        assertEquals(Arrays.asList(club.owner, b.userId), new ArrayList<>(club.members));
        // The removal must reach the group chat as a message whose elements contain the literal
        // checked here.
        waitUntil(() -> String.valueOf(last(clubId).elems).contains("002000004004"));
        // the owner dissolves the club: its chat closes too
        waitUntil(() -> ((TextView) view(R.id.btn_exit_or_dissolution)).getText().toString().equals(app.getString(R.string.app_activity_club_info_club_close_club)));
        click(R.id.btn_exit_or_dissolution);
        click(R.id.btn_confirm);
        waitFor(MainActivity.class);
        // Dissolving removes the club from the store altogether.
        assertTrue(server.store().clubs.clubs.isEmpty());
    }

    @Test
    public void dailyRewardAndTaskSettingsAreSavedAndReadBack() throws Exception {
        long clubId = buildClub("86" + OWNER, "Night Owls");
        ClubApi.Club club = server.store().clubs.clubs.get(clubId);
        Store.Account b = join(club, "8613900139001");
        toOwnClubInfo(ownerSignsIn());
        // the daily reward: on, 40 roses each, at 21:30
        click(R.id.btn_everyday_gift);
        waitFor(ClubEveryDayRewardActivity.class);
        // The default reward label appears before anything is changed, showing the screen has
        // loaded the stored settings.
        waitUntil(() -> ((TextView) view(R.id.tv_reward_num)).getText().toString().equals("×10/人"));
        click(R.id.btn_everyday_reward);
        waitUntil(() -> view(R.id.ll_club_reward_num).isShown());
        click(R.id.ll_club_reward_num);
        // Row 1 of the amount list is the 40 per person the test checks later.
        tapRow(R.id.rv_num, 1);
        click(R.id.ll_club_reward_time);
        // The time dialog's number pickers are found in pre-order: the first is taken as the hour
        // and the second as the minute.
        List<NumberPicker> wheels = all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
        wheels.get(0).setValue(21);
        wheels.get(1).setValue(30);
        // The dialog's confirm button is found by its label, 确定, among every Button in the dialog.
        for (Button button : all(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Button.class, new ArrayList<>()))
            if (button.getText().toString().equals("确定"))
                button.performClick();
        // The store keeps the time with seconds, "21:30:00", and the amount as 4000 while the
        // screen shows ×40.
        waitUntil(() -> "21:30:00".equals(club.rewardTime) && club.rewardNum == 4000 && club.rewardOpen);
        current().finish();
        waitFor(ClubInfoActivity.class);
        click(R.id.btn_everyday_gift);
        waitFor(ClubEveryDayRewardActivity.class);
        // Reopening the screen must show the saved amount, time and switch state, read back from
        // the server.
        waitUntil(() -> ((TextView) view(R.id.tv_reward_num)).getText().toString().equals("×40/人"));
        assertTrue(((TextView) view(R.id.tv_reward_time)).getText().toString().contains("21:30"));
        assertTrue(((IosLikeToggleButton) view(R.id.btn_everyday_reward)).isToggleOn());
        current().finish();
        // the daily task: on, the member spared, a custom video task
        waitFor(ClubInfoActivity.class);
        click(R.id.btn_everyday_task);
        waitFor(ClubEveryDayTaskActivity.class);
        // A new club starts with the system-sent task mode, shown by the label before the switch
        // is touched.
        waitUntil(() -> ((TextView) view(R.id.tv_club_task_mode)).getText().toString().equals(app.getString(R.string.app_activity_everyday_task_system_send)));
        click(R.id.btn_everyday_task);
        waitUntil(() -> club.taskOpen && view(R.id.ll_club_task_mode).isShown());
        // switched on, the screen lists the member who may be spared
        waitUntil(() -> ((RecyclerView) view(R.id.rv_list)).getAdapter().getItemCount() == 1);
        click(R.id.ll_club_task_mode);
        // Row 1 of the mode list opens the custom task screen.
        tapRow(R.id.rv_title, 1);
        waitFor(CustomTaskActivity.class);
        // today's system task is filled in first
        waitUntil(() -> ((TextView) view(R.id.et_task_content)).getText().length() > 0);
        ((RadioButton) view(R.id.rb_video_task)).setChecked(true);
        type(R.id.et_task_content, "sing a song");
        click(R.id.btn_confirm);
        waitFor(ClubEveryDayTaskActivity.class);
        waitUntil(() -> ((TextView) view(R.id.tv_club_task_mode)).getText().toString().equals(app.getString(R.string.app_activity_everyday_task_custom_send)));
        RecyclerView white = view(R.id.rv_list);
        waitUntil(() -> white.getAdapter().getItemCount() == 1 && white.findViewHolderForAdapterPosition(0) != null);
        // The per-user switch in row 0 spares b, which adds b to club.white.
        white.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ios_everyday_task_user).performClick();
        waitUntil(() -> club.white.contains(b.userId));
        // Custom mode and the video type are both stored as 1.
        assertEquals(1, club.taskMode);
        assertEquals(1, club.taskType);
        assertEquals("sing a song", club.taskContent);
        current().finish();
        waitFor(ClubInfoActivity.class);
        click(R.id.btn_everyday_task);
        waitFor(ClubEveryDayTaskActivity.class);
        RecyclerView reread = view(R.id.rv_list);
        waitUntil(() -> reread.findViewHolderForAdapterPosition(0) != null);
        assertTrue(((IosLikeToggleButton) view(R.id.btn_everyday_task)).isToggleOn());
        // Row 0's switch must read back as on for b after the screen reloads.
        assertTrue(((IosLikeToggleButton) reread.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ios_everyday_task_user)).isToggleOn());
        // the custom task is read back on its screen
        click(R.id.ll_club_task_mode);
        waitFor(CustomTaskActivity.class);
        waitUntil(() -> ((TextView) view(R.id.et_task_content)).getText().toString().equals("sing a song"));
        assertEquals(R.id.rb_video_task, ((RadioGroup) view(R.id.rg_task_type)).getCheckedRadioButtonId());
    }

    @Test
    public void theClubChatReopensAfterBackAndATaskCardIsLikedForDiamonds() throws Exception {
        long clubId = buildClub("86" + OWNER, "Night Owls");
        ClubApi.Club club = server.store().clubs.clubs.get(clubId);
        Store.Account b = join(club, "8613900139001");
        // The task settings are written straight into the store object so the submission below is
        // accepted without going through the UI.
        club.taskOpen = true;
        club.taskMode = 1;
        club.taskType = 0;
        club.taskContent = "draw an owl";
        String token = server.signIn(b.userId);
        // b submits a picture task through the API with a JSON body, which gives the club chat a
        // task card.
        api(token, "chat/club/task/submit", "{\"groupId\":" + clubId + ",\"type\":0,\"images\":[{\"url\":\"" + upload(token) + "\"}]}");
        MainActivity main = ownerSignsIn();
        // Back from the chat, then the same club again
        waitUntil(() -> shows(main.getWindow().getDecorView(), "Night Owls"));
        tapRow(R.id.rv_conversation, 0);
        // The chat opened from row 0 is closed with Back, then the same row must open the chat
        // again.
        waitFor(ClubChatActivity.class).onBackPressed();
        waitFor(MainActivity.class);
        tapRow(R.id.rv_conversation, 0);
        waitFor(ClubChatActivity.class);
        // b's task card: a like costs as a moment's, refused without diamonds
        RecyclerView messages = view(R.id.tuikit_stub_chat_message_layout);
        // The chat lists three items once loaded, and the task card is taken to be the one at
        // position 2.
        waitUntil(() -> messages.getAdapter().getItemCount() == 3);
        // Scrolling binds position 2 so the card's like button exists in the view tree.
        messages.scrollToPosition(2);
        // The presence check on the current activity comes first so the wait keeps polling until
        // the card is bound.
        waitUntil(() -> current().findViewById(R.id.iv_like_state) != null && view(R.id.iv_like_state).isShown());
        click(R.id.iv_like_state);
        // The click on btn_confirm accepts the cost the like asks for.
        click(R.id.btn_confirm);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && app.getString(R.string.app_dialog_not_enough_money_title).equals(((TextView) view(R.id.tv_title)).getText().toString()));
        click(R.id.btn_cancel);
        Store.Account owner = server.store().account(club.owner);
        // Credits exactly one like's price in coin 1, so a successful like leaves it at 0.
        server.store().change(owner, 1, MomentApi.LIKE_PRICE, "test");
        pause();
        click(R.id.iv_like_state);
        click(R.id.btn_confirm);
        waitUntil(() -> owner.coins.get(1) == 0);
        // b, the author of the card, receives the like income in coin 2.
        assertEquals(MomentApi.LIKE_INCOME, (long) b.coins.get(2));
    }
}
