package com.evdarex.sliao.ui.club;

import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.view.WindowManagerGlobal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.ClubApi;
import stubserver.Im;
import stubserver.StubServer;
import stubserver.Store;

public class ClubTest extends AppTest {
    private static final String OWNER = "13800138000";

    /** A view in any window, popups included (their content is a root namespace of its own). */
    @SuppressWarnings("unchecked")
    private View windowView(int id) throws Exception {
        Field f = WindowManagerGlobal.class.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(WindowManagerGlobal.getInstance());
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = find(views.get(i), id);
            if (v != null)
                return v;
        }
        return null;
    }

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

    /** The text of the next toast the app shows. */
    private String nextToast(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Lets the app's clock run on, past the click throttle of a button just tapped. */
    private void pause() {
        long until = SystemClock.uptimeMillis() + 1100;
        waitUntil(() -> SystemClock.uptimeMillis() > until);
    }

    /** The server's answer (its data) to a call by the holder of the token, as the app makes it. */
    private JsonElement api(String token, String path, String... params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("authorization", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < params.length; i += 2)
            body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject reply = JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(reply.toString(), 0, reply.get("code").getAsInt());
        return reply.get("data");
    }

    /** A club built by a user of its own, through the server's API. */
    private long buildClub(String phone, String name) throws Exception {
        Store.Account a = server.createAccount(phone, null, 1);
        server.store().change(a, 1, ClubApi.BUILD_FEE, "test");
        return api(server.signIn(a.userId), "chat/club/build", "name", name, "desc", "for owls").getAsJsonObject().get("id").getAsLong();
    }

    private Im.Msg last(long clubId) {
        List<Im.Msg> messages = server.im().groupMessages(StubServer.PLATFORM_CODE + "_" + clubId);
        return messages.get(messages.size() - 1);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text) && v.isShown())
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text))
                    return true;
        return false;
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    /** The user picks a file of the type in the gallery: a small picture made for it. */
    private void pick(Activity picker, String mimeType) throws Exception {
        File file = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType(mimeType);
        media.setWidth(64);
        media.setHeight(48);
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        picker.finish();
    }

    @Test
    public void createAClubPaysTheFee() throws Exception {
        launch();
        signIn(OWNER);
        Store.Account owner = server.store().accountByPhone("86" + OWNER);
        click(R.id.rb_club);
        click(R.id.ibtn_more);
        waitUntil(() -> windowView(R.id.tv_create_club) != null);
        windowView(R.id.tv_create_club).performClick();
        waitFor(CreateClubActivity.class);
        type(R.id.et_club_name, "Night Owls");
        type(R.id.et_club_desc, "we talk late");
        click(R.id.btn_create_confirm);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.app_dialog_not_enough_money_title), ((TextView) view(R.id.tv_title)).getText().toString());
        click(R.id.btn_cancel);
        assertTrue(server.store().clubs.clubs.isEmpty());
        server.store().change(owner, 1, ClubApi.BUILD_FEE, "test");
        pause();
        click(R.id.btn_create_confirm);
        waitFor(com.evdarex.sliao.ui.main.MainActivity.class);
        ClubApi.Club club = server.store().clubs.clubs.values().iterator().next();
        assertEquals("we talk late", club.desc);
        assertEquals(0, (long) owner.coins.get(1));
    }

    @Test
    public void findAClubApplyWithAPhotoAndChatOnceAgreed() throws Exception {
        long clubId = buildClub("8613900139000", "Night Owls");
        launch();
        signIn(OWNER);
        click(R.id.rb_club);
        click(R.id.ibtn_more);
        waitUntil(() -> windowView(R.id.tv_join_club) != null);
        windowView(R.id.tv_join_club).performClick();
        waitFor(SearchClubActivity.class);
        RecyclerView latest = view(R.id.rv_club);
        waitUntil(() -> latest.getAdapter().getItemCount() == 1);
        type(R.id.et_search, "Owls");
        ((TextView) view(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = view(R.id.rv_search_club);
        waitUntil(() -> found.isShown() && found.getAdapter().getItemCount() == 1);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(ClubHomeActivity.class);
        waitUntil(() -> ((TextView) view(R.id.tv_club_name)).getText().toString().equals("Night Owls"));
        System.out.println("BTN " + ((TextView) view(R.id.btn_confirm)).getText());
        click(R.id.btn_confirm);
        waitFor(ApplyClubActivity.class);
        click(R.id.iv_video_cover);
        pick(waitFor(PictureSelectorActivity.class), "image/png");
        waitFor(ApplyClubActivity.class);
        click(R.id.btn_club_apply);
        waitFor(ClubHomeActivity.class);
        // the owner finds it among the club's notices, with the picture (the server takes only an
        // uploaded one), and agrees
        String ownerToken = server.signIn(server.store().clubs.clubs.get(clubId).owner);
        JsonObject notice = api(ownerToken, "chat/club/notices", "pageSize", "20").getAsJsonObject()
                .getAsJsonArray("notices").get(0).getAsJsonObject();
        assertTrue(notice.getAsJsonObject("image").has("url"));
        api(ownerToken, "chat/club/operateRequest", "requestId", notice.get("id").getAsString(), "opType", "0");
        current().finish();
        waitFor(SearchClubActivity.class);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(ClubHomeActivity.class);
        waitUntil(() -> ((TextView) view(R.id.btn_confirm)).getText().toString().equals(app.getString(R.string.app_club_home_enter)));
        click(R.id.btn_confirm);
        ClubChatActivity chat = waitFor(ClubChatActivity.class);
        waitUntil(() -> chat.getSupportFragmentManager().findFragmentByTag(ClubChatActivity.class.getName() + "_first_join") != null);
        // @ asks whom to mention: the owner
        ((EditText) view(R.id.tuikit_stub_input_text)).append("@");
        step();
        waitFor(GroupMemberSelectActivity.class);
        RecyclerView members = view(R.id.rv_people);
        waitUntil(() -> members.getAdapter().getItemCount() == 2);
        members.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(ClubChatActivity.class);
        ((EditText) view(R.id.tuikit_stub_input_text)).append("hello");
        click(R.id.tuikit_stub_input_send);
        String owner = StubServer.imId(server.store().clubs.clubs.get(clubId).owner);
        waitUntil(() -> last(clubId).elems.toString().contains("@用户10001 hello"));
        assertEquals("[\"" + owner + "\"]", String.valueOf(last(clubId).atUserList));
        // and the owner's answer shows
        server.im().send(owner, null, "sl_" + clubId, Im.text("welcome"));
        waitUntil(() -> shows(chat.getWindow().getDecorView(), "welcome"));
    }
}
