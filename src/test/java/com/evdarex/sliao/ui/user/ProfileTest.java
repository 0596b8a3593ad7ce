/*
 * Drives the app's profile screens with Robolectric and checks both what the screens show and what
 * the stub server's store records. Each test signs in a fresh phone number, moves through the
 * screens with the private helpers, and reads or pre-seeds `server.store()` objects directly.
 * Loads, activity starts and server answers arrive asynchronously, so the helpers poll with
 * `waitUntil` instead of assuming a screen is ready. `renameTo` leaves the fee dialog open so the
 * caller chooses cancel or confirm. `clickText` and `showing` find dialog content through
 * `ShadowDialog`.
 */
package com.evdarex.sliao.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.CommonModifyActivity;
import com.evdarex.sliao.common.VideoPlayerDetailedActivity;
import com.evdarex.sliao.common.widget.video.AlivcVideoPlayView;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MailListActivity;
import com.evdarex.sliao.ui.mine.MineSettingActivity;
import com.evdarex.sliao.ui.mine.MyBlackListActivity;
import com.google.gson.JsonArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MomentApi;
import stubserver.ProfileApi;
import stubserver.Store;
import stubserver.StubServer;

/** Profiles (C1-C3, J1, J11): the home page, editing one's profile, report, block, media. */
public class ProfileTest extends AppTest {
    @Test
    public void editedNameSignAndLabelsShowOnTheHomePageAlsoToAnotherAccount() {
        launch();
        signIn("13800000021");
        // The store keys accounts by the phone with the "86" prefix, while sign-in takes the bare
        // number; the userId is kept to check the store and to derive the IM id later.
        long me = server.store().accountByPhone("8613800000021").userId;
        openOwnHomePage();
        click(R.id.tv_action_confirm);
        waitFor(EditUserInformationActivity.class);
        // the name (the first change is free), then the sign
        waitUntil(() -> view(R.id.ll_user_name).hasOnClickListeners());
        click(R.id.ll_user_name);
        waitFor(CommonModifyActivity.class);
        type(R.id.ed_nick_change, "Alice");
        click(R.id.tv_action_confirm);
        waitFor(EditUserInformationActivity.class);
        // Waiting for the store to hold the new name makes sure the first save has finished before
        // the sign edit starts.
        waitUntil(() -> "Alice".equals(server.store().account(me).nickName));
        click(R.id.ll_user_sign);
        waitFor(CommonModifyActivity.class);
        type(R.id.ed_nick_change, "hello there");
        click(R.id.tv_action_confirm);
        waitFor(EditUserInformationActivity.class);
        // labels: the "add" item, then three of the preset tags
        RecyclerView labels = view(R.id.rv_my_label);
        // With no labels yet the list holds one child, and that child opens the label editor.
        waitUntil(() -> labels.getChildCount() == 1);
        labels.getChildAt(0).performClick();
        waitFor(EditUserLabelActivity.class);
        // The label view's first child is the container that lays out the chips, so indices into
        // it are the chips in order.
        ViewGroup chips = (ViewGroup) ((ViewGroup) view(R.id.label_view)).getChildAt(0);
        // they wrap into rows that all start at the same left edge
        View wrapped = chips.getChildAt(0);
        // Scanning from the end finds a chip whose top is below the first chip's, that is, one on
        // a later row; the assertions then require such a row to exist and to start at the first
        // chip's left edge.
        for (int i = chips.getChildCount() - 1; i > 0; i--) {
            if (chips.getChildAt(i).getTop() > chips.getChildAt(0).getTop())
                wrapped = chips.getChildAt(i);
        }
        assertTrue(wrapped != chips.getChildAt(0));
        assertEquals(chips.getChildAt(0).getLeft(), wrapped.getLeft());
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            chips.getChildAt(i).performClick();
            // The texts of the clicked chips go into picked; the home page is later compared as a
            // set, so order does not matter.
            picked.add(((TextView) chips.getChildAt(i)).getText().toString());
        }
        // and one of one's own
        click(R.id.add_custom_label);
        waitUntil(() -> showing(R.id.et_label));
        type(R.id.et_label, "hiking");
        click(R.id.btn_create);
        picked.add("hiking");
        click(R.id.tv_action_confirm);
        waitFor(EditUserInformationActivity.class);
        // After saving, the list holds five children, one more than the four labels picked.
        waitUntil(() -> labels.getChildCount() == 5);
        // the height picker opens at 165 cm
        click(R.id.ll_body_height);
        // The height picker is confirmed without being moved, so its initial value is what gets
        // saved; the assertion below expects 165cm.
        clickText("确定");
        click(R.id.tv_action_confirm);
        UserHomeActivity home = waitFor(UserHomeActivity.class);
        assertEquals(new HashSet<>(picked), homePageShows(home, "Alice", "hello there"));
        assertEquals("165cm", text(home, R.id.tv_user_body));
        signOut();

        // a friend opens it from the contacts
        signIn("13800000022");
        long other = server.store().accountByPhone("8613800000022").userId;
        // The friendship is made directly in the stub IM server, so the second account finds the
        // first in its contacts without any request.
        server.im().addFriends(StubServer.imId(me), StubServer.imId(other));
        home = openHomePageOf("Alice");
        assertEquals(new HashSet<>(picked), homePageShows(home, "Alice", "hello there"));
    }

    @Test
    public void aReportWithAnImageReachesTheServer() throws Exception {
        // `befriendBob` signs in the given phone and leaves the app at the main screen with the
        // friend in the contacts.
        Store.Account bob = befriendBob("13800000023");
        // Bob has posted a moment: his page shows it, and the chat and the gift
        MomentApi.Moment moment = new MomentApi.Moment();
        moment.id = 1;
        moment.userId = bob.userId;
        moment.content = "at the lake";
        moment.images = new JsonArray();
        // The moment is put straight into the store before the page opens, so the page's load
        // picks it up.
        server.store().moments.moments.put(moment.id, moment);
        UserHomeActivity home = openHomePageOf("Bob");
        RecyclerView moments = home.findViewById(R.id.rv_my_dynamic);
        // The list counts two items once the moment has loaded; position 1 is scrolled into view
        // so its row is bound and its text can be found.
        waitUntil(() -> moments.getAdapter().getItemCount() == 2);
        moments.scrollToPosition(1);
        waitUntil(() -> findText(moments, "at the lake") != null);
        assertTrue(home.findViewById(R.id.fl_send_message).isShown() && home.findViewById(R.id.fl_send_gift).isShown());
        click(R.id.ibtn_right);
        clickText(app.getString(R.string.app_activity_user_home_title_report));
        RecyclerView images = waitFor(ReportActivity.class).findViewById(R.id.recycler);
        waitUntil(() -> images.getChildCount() == 1);
        // The report screen's image list starts with a single child, and clicking it opens the
        // gallery, whose activity class lives in the picker library's package.
        images.getChildAt(0).performClick();
        step();
        waitUntil(() -> current().getClass().getName().startsWith("com.luck.picture"));
        // Instead of driving the gallery screens, the test hands a generated picture to the
        // picker's static result listener and closes the gallery itself.
        PictureSelectionConfig.listener.onResult(List.of(picture()));
        current().finish();
        step();
        waitUntil(() -> images.getChildCount() == 2);
        type(R.id.et_report, "he keeps sending me spam");
        click(R.id.btn_next);
        // The report's title is expected to be the first report type string, which the test never
        // selects.
        waitUntil(() -> server.store().profiles.reports.size() == 1);
        ProfileApi.Report report = server.store().profiles.reports.get(0);
        assertEquals(bob.userId, report.userId);
        assertEquals(app.getString(R.string.app_user_report_type_1), report.title);
        assertEquals("he keeps sending me spam", report.content);
        assertEquals(1, report.images.size());
        // After the report is sent, the report screen closes back to the home page.
        waitFor(UserHomeActivity.class);
    }

    @Test
    public void aBlockedUserIsListedInTheSettingsAndUnblockedThere() {
        Store.Account bob = befriendBob("13800000025");
        String me = StubServer.imId(server.store().accountByPhone("8613800000025").userId);
        UserHomeActivity home = openHomePageOf("Bob");
        click(R.id.ibtn_right);
        clickText(app.getString(R.string.app_activity_user_home_title_add_black_list));
        // Blocking shows the add-friend button on the page, and the stub IM no longer has the two
        // accounts as friends.
        waitUntil(() -> home.findViewById(R.id.fl_add_friend).isShown());
        assertFalse(server.im().areFriends(me, StubServer.imId(bob.userId)));
        // The test backs out through the home page and the contacts to the main screen before it
        // navigates to the settings.
        home.finish();
        waitFor(MailListActivity.class).finish();
        waitFor(MainActivity.class);
        click(R.id.rb_mine);
        click(R.id.ibtn_setting);
        click(R.id.ll_black_list);
        RecyclerView list = waitFor(MyBlackListActivity.class).findViewById(R.id.rv_black_list);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Bob", text(list.getChildAt(0), R.id.tv_user_name));
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        waitUntil(() -> list.getChildCount() == 0);
        // the server's list is empty too
        current().finish();
        waitFor(MineSettingActivity.class);
        click(R.id.ll_black_list);
        RecyclerView again = waitFor(MyBlackListActivity.class).findViewById(R.id.rv_black_list);
        sleep(500);
        step();
        assertEquals(0, again.getAdapter().getItemCount());
    }

    @Test
    public void aNicknameChangeAfterTheFirstAsksForTheFeeAndCharges() {
        // The account is seeded with one name change already used and 5000 coins under key 1, so
        // the next rename is not free and can be paid.
        Store.Account me = server.createAccount("8613800000027", null, 1);
        ProfileApi.profile(server.store(), me.userId).nameChanges = 1;
        me.coins.put(1, 5000L);
        launch();
        signIn("13800000027");
        openOwnHomePage();
        click(R.id.tv_action_confirm);
        waitFor(EditUserInformationActivity.class);
        // cancelled: the name stays
        renameTo("Carol");
        // Cancelling the fee dialog returns to the editor; the test then renames again and
        // confirms, and only the confirmed rename must appear.
        click(R.id.btn_cancel);
        waitFor(EditUserInformationActivity.class);
        renameTo("Carol");
        click(R.id.btn_confirm);
        waitFor(EditUserInformationActivity.class);
        waitUntil(() -> "Carol".equals(me.nickName));
        // Example: 5000 coins before, minus `ProfileApi.NAME_FEE` taken from key 1 of the coins
        // map.
        assertEquals(5000L - ProfileApi.NAME_FEE, (long) me.coins.get(1));
        assertEquals("Carol", text(current(), R.id.tv_user_name));
    }

    @Test
    public void aProfileVideoIsUploadedFromTheHomePageAndPlaysThere() throws Exception {
        launch();
        signIn("13800000029");
        // The profile object is taken from the store so the test can watch the upload fill its
        // `videoUrl` and `videoDuration`.
        ProfileApi.Profile profile = ProfileApi.profile(server.store(), server.store().accountByPhone("8613800000029").userId);
        openOwnHomePage();
        // no video yet: the gallery, which answers with a clip
        click(R.id.ibtn_user_video);
        waitUntil(() -> current().getClass().getName().startsWith("com.luck.picture"));
        File file = new File(app.getCacheDir(), "clip.mp4");
        // The file only has to exist with a few bytes; the LocalMedia built below carries the mime
        // type and the 3000 ms duration that the upload reports.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        LocalMedia clip = new LocalMedia();
        clip.setPath(file.getPath());
        clip.setRealPath(file.getPath());
        clip.setMimeType("video/mp4");
        clip.setDuration(3000);
        // The gallery's answer is delivered as an activity result built by the picker's own
        // helper, and the gallery is finished so the home page receives it.
        current().setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(clip))));
        current().finish();
        step();
        waitUntil(() -> profile.videoUrl != null);
        assertEquals(3000, profile.videoDuration);
        // the page reloads: its button plays the video now
        ImageButton button = view(R.id.ibtn_user_video);
        // The button's drawable switches to the has-video icon once the reloaded page sees the
        // profile's video.
        waitUntil(() -> shadowOf(button.getDrawable()).getCreatedFromResId() == R.mipmap.app_user_home_have_video_icon);
        click(button);
        waitFor(VideoPlayerDetailedActivity.class).finish();
        waitFor(UserHomeActivity.class);
        // the page again: the video
        current().finish();
        waitFor(MainActivity.class);
        // Reopening the page from the main screen checks that the video is read back from the
        // server and not kept by the previous page.
        openOwnHomePage();
        click(R.id.ibtn_user_video);
        VideoPlayerDetailedActivity player = waitFor(VideoPlayerDetailedActivity.class);
        // The player receives the video address in an extra that ends with the stored `videoUrl`.
        assertTrue(player.getIntent().getStringExtra(VideoPlayerDetailedActivity.CAMERA_VIDEO_PATH).endsWith(profile.videoUrl));
        // it plays at once; a tap pauses it and shows the play icon, another plays on
        AlivcVideoPlayView video = player.findViewById(R.id.exo_play_context_id);
        assertTrue(video.isPlay());
        click(R.id.exo_play_context_id);
        assertTrue(!video.isPlay() && player.findViewById(R.id.iv_video_icon).isShown());
        click(R.id.exo_play_context_id);
        assertTrue(video.isPlay() && !player.findViewById(R.id.iv_video_icon).isShown());
    }

    @Test
    public void fewerThanThreeLabelsAndAReportReasonUnderTenCharactersAreRefused() {
        befriendBob("13800000031");
        openOwnHomePage();
        click(R.id.tv_action_confirm);
        RecyclerView labels = waitFor(EditUserInformationActivity.class).findViewById(R.id.rv_my_label);
        waitUntil(() -> labels.getChildCount() == 1);
        labels.getChildAt(0).performClick();
        waitFor(EditUserLabelActivity.class);
        ViewGroup chips = (ViewGroup) ((ViewGroup) view(R.id.label_view)).getChildAt(0);
        // Only two chips are selected, one short of the three the label screen requires.
        chips.getChildAt(0).performClick();
        chips.getChildAt(1).performClick();
        click(R.id.tv_action_confirm);
        assertEquals("至少选择3个哦", ShadowToast.getTextOfLatestToast());
        // The refusal is shown as a toast, and the label screen stays open.
        assertFalse(current().isFinishing());
        current().finish();
        waitFor(EditUserInformationActivity.class).finish();
        waitFor(UserHomeActivity.class).finish();
        waitFor(MainActivity.class);

        openHomePageOf("Bob");
        click(R.id.ibtn_right);
        clickText(app.getString(R.string.app_activity_user_home_title_report));
        waitFor(ReportActivity.class);
        // "spam spam" has nine characters, one fewer than ten, so sending is refused with the
        // report-context toast.
        type(R.id.et_report, "spam spam");
        click(R.id.btn_next);
        assertEquals(app.getString(R.string.app_user_report_context), ShadowToast.getTextOfLatestToast());
        // The sleep and step let any late request arrive before checking that the store stays
        // empty and the report screen stays current.
        sleep(500);
        step();
        assertTrue(server.store().profiles.reports.isEmpty() && current() instanceof ReportActivity);
    }

    /** From the profile editor: the name row, a new name, save; the fee dialog comes up. */
    private void renameTo(String name) {
        waitUntil(() -> view(R.id.ll_user_name).hasOnClickListeners());
        click(R.id.ll_user_name);
        waitFor(CommonModifyActivity.class);
        type(R.id.ed_nick_change, name);
        click(R.id.tv_action_confirm);
        // The fee dialog is recognised as a showing dialog that contains the price view; callers
        // then press its cancel or confirm button.
        waitUntil(() -> showing(R.id.tv_price));
    }

    /** Signs in a new account that is Bob's friend, at the main screen. */
    private Store.Account befriendBob(String phone) {
        // The friend account is created with a fixed phone and registered in the stub IM before
        // sign-in, so `addFriends` can link it.
        Store.Account bob = server.createAccount("8613900000000", null, 2);
        bob.nickName = "Bob";
        server.im().ensureUser(bob);
        launch();
        signIn(phone);
        // The signed-in account is looked up by "86" plus the bare phone, matching how the store
        // keys phones.
        server.im().addFriends(StubServer.imId(server.store().accountByPhone("86" + phone).userId), StubServer.imId(bob.userId));
        return bob;
    }

    /** The message tab, the contacts, the friend's avatar: the friend's home page. */
    private UserHomeActivity openHomePageOf(String name) {
        click(R.id.rb_message);
        click(R.id.tv_mail_list);
        RecyclerView contacts = waitFor(MailListActivity.class).findViewById(R.id.rv_user);
        // A one-element array lets the lambda hand the found row out; when several rows match, the
        // last one wins.
        View[] row = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < contacts.getChildCount(); i++) {
                if (name.equals(text(contacts.getChildAt(i), R.id.tv_user_name))) {
                    row[0] = contacts.getChildAt(i);
                }
            }
            return row[0] != null;
        });
        // The friend's page opens from the avatar inside the row.
        row[0].findViewById(R.id.iv_user_avatar).performClick();
        return waitFor(UserHomeActivity.class);
    }

    /** The mine tab, then the home page, loaded. */
    private void openOwnHomePage() {
        click(R.id.rb_mine);
        click(R.id.vw_to_user_home);
        UserHomeActivity home = waitFor(UserHomeActivity.class);
        // Waiting for a non-empty name means callers continue only after the page's data has
        // loaded.
        waitUntil(() -> !text(home, R.id.tv_user_name).isEmpty());
    }

    /** Waits for the home page to show the name and sign, and returns the labels it shows. */
    private Set<String> homePageShows(UserHomeActivity home, String name, String sign) {
        waitUntil(() -> name.equals(text(home, R.id.tv_user_name)) && sign.equals(text(home, R.id.tv_user_sign)));
        RecyclerView hobbies = home.findViewById(R.id.rv_user_hobby);
        // Only the list's current children are read, so the wait requires it to be visible and to
        // have rows first.
        waitUntil(() -> hobbies.isShown() && hobbies.getChildCount() > 0);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < hobbies.getChildCount(); i++) {
            shown.add(text(hobbies.getChildAt(i), R.id.tv_label));
        }
        return shown;
    }

    private static String text(Object root, int id) {
        // The search root may be a View or an Activity; anything else fails the cast. The result
        // is null when the id is not found.
        View v = root instanceof View ? ((View) root).findViewById(id) : ((Activity) root).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static boolean showing(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // The `isShowing` check skips dialogs that have since been dismissed.
            if (d.isShowing() && d.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps the view that shows the text in the top dialog. */
    private void clickText(String text) {
        View[] found = new View[1];
        waitUntil(() -> {
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // The search runs from the newest dialog back and stops at the first match, so the top
            // dialog wins when texts repeat.
            for (int i = dialogs.size() - 1; i >= 0 && found[0] == null; i--) {
                if (dialogs.get(i).isShowing()) {
                    found[0] = findText(dialogs.get(i).getWindow().getDecorView(), text);
                }
            }
            return found[0] != null;
        });
        View v = found[0];
        // The matching view is often a plain label inside a clickable row, so the search climbs
        // its parents until one is clickable.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        step();
    }

    /** A picture in the app's files, as the gallery hands it over. */
    private LocalMedia picture() throws Exception {
        File file = new File(app.getCacheDir(), "proof.png");
        // A real 40×30 PNG is written to the cache so the upload has a readable file; the width
        // and height set below match it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType("image/png");
        media.setWidth(40);
        media.setHeight(30);
        return media;
    }
}
