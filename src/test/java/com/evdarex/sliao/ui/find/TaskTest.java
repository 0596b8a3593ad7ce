/*
 * Drives the task screens end to end under Robolectric against a stub server. Each test seeds
 * accounts in the server's store and launches and signs in the app. It then taps through the
 * screens and checks both the views and the server's records. Other users act without the UI
 * through call, which posts JSON to the API with their own token. The tests expect a fresh server,
 * where the first published task gets id 1, and publish must run before the app loads its lists.
 */
package com.evdarex.sliao.ui.find;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.mine.MineMyGameActivity;
import com.evdarex.sliao.ui.mine.MyGameSubmitDetailActivity;
import com.evdarex.sliao.ui.user.EditUserGameActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Im;
import stubserver.ProfileApi;
import stubserver.StubServer;
import stubserver.Store;

/** User tasks: the hall (I1), publishing own tasks (I2) and reviewing the submissions (I3). */
public class TaskTest extends AppTest {
    /**
     * Phone number the app signs in with; tests that create this account themselves add the 86
     * prefix in front of it.
     */
    private static final String ME = "13800138000";
    /**
     * Submission body for task 1, type 0, with one 4×4 image; taskId 1 only matches because
     * publish runs first on a fresh server.
     */
    private static final String IMAGES = "{\"taskId\":1,\"type\":0,\"images\":[{\"url\":\"t.png\",\"width\":4,\"height\":4}]}";

    /** A call to the server as another signed-in device makes it; the reply's JSON. */
    private String call(long userId, String path, String json) throws Exception {
        // The path is appended right after "api", so it must start with a slash; HttpURLConnection
        // throws from getInputStream on an error status rather than returning the reply.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The token from server.signIn makes the stub server treat the request as coming from that
        // user.
        c.setRequestProperty("authorization", server.signIn(userId));
        c.setRequestProperty("Content-Type", "application/json");
        // Closing the body stream sends the request before the reply is read.
        try (OutputStream o = c.getOutputStream()) {
            o.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Publishes the image task "sing" (id 1 on a fresh server) for two submitters, 50 roses each, as a VIP. */
    private void publish(Store.Account owner) throws Exception {
        // The VIP flag is set straight on the store's account, because the create call is refused
        // without it.
        owner.vip = 1;
        // The reward is in server units, and the task screens show it divided by 100: 5000 shows
        // as ×50 in the review test, and typing 60 in the slot test stores 6000.
        call(owner.userId, "/user/task/create", "{\"ordinal\":0,\"type\":0,\"content\":\"sing\",\"userNum\":2,\"reward\":5000}");
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Taps the confirm button of the dialog once it shows. */
    private void confirm() {
        // Polls for a showing dialog that has a confirm button, so the click does not run before
        // the dialog is up.
        waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d.findViewById(R.id.btn_confirm) != null)
                    return true;
            return false;
        });
        click(R.id.btn_confirm);
    }

    /**
     * Only the most recent dialog is checked; an older dialog that is still showing does not
     * count.
     */
    private boolean dialogShown() {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void theHallListsOthersTasksAndTakesOneSubmissionWithAnUploadedImage() throws Exception {
        // A second account publishes, so the hall lists a task that is not the signed-in user's.
        Store.Account boss = server.createAccount("8613900000002", null, 1);
        publish(boss);
        launch();
        signIn(ME);
        click(R.id.rb_find);
        click(R.id.tv_task_hall);
        waitFor(TaskHallActivity.class);
        // The task text and the header are both required, so the counters below are read after the
        // list has loaded.
        waitUntil(() -> text(view(R.id.tv_task_context)).equals("sing") && view(R.id.ll_header).isShown());
        // Fresh counters: no task done today, and none of the two submissions taken.
        assertEquals("今日任务已完成   0/1", text(view(R.id.tv_my_task)));
        assertEquals("已提交0/2", text(view(R.id.tv_task_state)));

        click(R.id.tv_to_submit);
        // the user picks an image in the gallery
        Activity picker = waitFor(PictureSelectorActivity.class);
        // A real 4×4 PNG is written to the cache, so the app has a file to upload; its byte length
        // is compared with the served copy below.
        File png = new File(app.getCacheDir(), "pick.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(png.getPath());
        m.setMimeType("image/png");
        m.setWidth(4);
        m.setHeight(4);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(m);
        // Returns the pick as the selector library's own result intent, the way the gallery would
        // after the user chooses.
        picker.setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        picker.finish();
        waitFor(TaskHallActivity.class);
        // The upload and submission are done once the counter reads one of two.
        waitUntil(() -> text(view(R.id.tv_task_state)).equals("已提交1/2"));

        // the publisher's submissions hold the uploaded file
        String logs = call(boss.userId, "/user/task/logs", "{\"pageSize\":20}");
        // Pulls the first image url out of the raw JSON; if the pattern does not match, replaceAll
        // leaves the whole reply unchanged and the fetch below fails.
        String url = logs.replaceAll(".*\"images\":\\[\\{\"url\":\"([^\"]+)\".*", "$1");
        byte[] served = new URL(server.baseUrl() + "files/" + url).openStream().readAllBytes();
        // Equal sizes show that the served file is the uploaded PNG.
        assertEquals(png.length(), served.length);

        // a second submission is refused before the gallery opens
        click(R.id.tv_to_submit);
        // The repeat tap produces only a toast, and the app stays on the hall instead of opening
        // the picker.
        waitUntil(() -> "你已经提交过这个任务了".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof TaskHallActivity);
    }

    @Test
    public void aManWithVipPublishesInASlotAndALapsedVipIsRefused() throws Exception {
        Store.Account me = server.createAccount("86" + ME, null, 1);
        me.vip = 1;
        launch();
        signIn(ME);
        click(R.id.rb_mine);
        click(R.id.ll_my_game);
        waitFor(MineMyGameActivity.class);
        RecyclerView slots = view(R.id.rv_user);
        // The slot list shows three rows; tapping the one at index 1 is why the stored task has
        // ordinal 1.
        waitUntil(() -> slots.getChildCount() == 3);
        slots.getChildAt(1).performClick();
        step();
        waitFor(EditUserGameActivity.class);
        // The video button picks type 1, as the final assertion expects.
        click(R.id.btn_video);
        type(R.id.et_task_content, "dance");
        type(R.id.et_input_coin, "60");
        type(R.id.et_input_num, "3");

        // VIP is removed only after the form is filled, so the refusal comes from the server at
        // submit time and not from the screen guard.
        me.vip = null;
        click(R.id.btn_confirm);
        // code 13: the app offers the member screen
        waitUntil(this::dialogShown);
        assertTrue(current() instanceof EditUserGameActivity);
        // The member dialog is dismissed so that the next confirm tap reaches the form's button.
        ShadowDialog.getLatestDialog().dismiss();

        me.vip = 1;
        click(R.id.btn_confirm);
        // A retry with VIP restored succeeds; the dialog's own confirm leads back to the slot
        // list.
        waitUntil(() -> dialogShown() && text(view(R.id.tv_title)).startsWith("修改成功"));
        click(R.id.btn_confirm);
        waitFor(MineMyGameActivity.class);
        // An exact substring match, so the field order and the nested reward object must match the
        // server's JSON.
        assertTrue(call(me.userId, "/user/task/info", "{\"userId\":" + me.userId + "}")
                .contains("{\"id\":1,\"ordinal\":1,\"type\":1,\"content\":\"dance\",\"userNum\":3,\"finishNum\":0,\"reward\":{\"id\":1,\"num\":6000}}"));
    }

    @Test
    public void withoutVipTheMineTabHidesPublishing() {
        server.createAccount("86" + ME, null, 1);
        launch();
        MainActivity main = signIn(ME);
        click(R.id.rb_mine);
        // Without VIP the entry is hidden with GONE rather than disabled.
        waitUntil(() -> main.findViewById(R.id.ll_my_game).getVisibility() == View.GONE);
    }

    @Test
    public void withTheTaskSwitchOffPublishingStaysClosed() {
        Store.Account me = server.createAccount("86" + ME, null, 1);
        me.vip = 1;
        // The profile's task switch is turned off in the store before launch, so the tap gives a
        // toast and stays on MainActivity.
        ProfileApi.profile(server.store(), me.userId).taskSwitch = false;
        launch();
        signIn(ME);
        click(R.id.rb_mine);
        click(R.id.ll_my_game);
        waitUntil(() -> "功能已关闭，可在设置页开启".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(current() instanceof MainActivity);
    }

    @Test
    public void thePublisherViewsOneSubmissionPayingItsRewardAndRefusesAnother() throws Exception {
        Store.Account me = server.createAccount("86" + ME, null, 1), b = server.createAccount("8613900000002", null, 0),
                c = server.createAccount("8613900000003", null, 0);
        // Credits 10000 of coin 1 to the publisher, to pay from; after one reward of 5000 the
        // assertion expects 10000 − 5000 = 5000 left.
        server.store().change(me, 1, 10000, "x");
        publish(me);
        // b submits before c, so the newest-first list puts c at row 0 and b at row 1.
        call(b.userId, "/user/task/submit", IMAGES);
        call(c.userId, "/user/task/submit", IMAGES);
        launch();
        signIn(ME);
        click(R.id.rb_mine);
        click(R.id.ll_my_game);
        waitFor(MineMyGameActivity.class);
        click(R.id.tv_action_confirm);
        waitFor(MyGameSubmitDetailActivity.class);
        RecyclerView rows = view(R.id.rv_user);
        waitUntil(() -> rows.getChildCount() == 2);
        // the reward in the coins the task screens show
        assertEquals("×50", text(rows.getChildAt(0).findViewById(R.id.tv_reward_num)));
        // newest first: c's, then b's
        rows.getChildAt(0).findViewById(R.id.tv_no_agree).performClick();
        rows.getChildAt(1).findViewById(R.id.tv_agree).performClick();
        step();
        confirm();
        waitUntil(() -> text(rows.getChildAt(1).findViewById(R.id.tv_no_agree)).equals("已查看"));
        assertEquals("已拒绝", text(rows.getChildAt(0).findViewById(R.id.tv_no_agree)));
        // Payment takes coin 1 from the publisher and credits coin 2 to the submitter; the refused
        // submitter receives no coin 2 at all.
        assertEquals(5000L, (long) me.coins.get(1));
        assertEquals(5000L, (long) b.coins.get(2));
        assertFalse(c.coins.containsKey(2));
        // Paying for a submission also makes the two users IM friends.
        assertTrue(server.im().areFriends(StubServer.imId(me.userId), StubServer.imId(b.userId)));

        // the clear button empties the list, on the server too
        click(R.id.ibtn_right);
        confirm();
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().isEmpty());
        // The server's own log list is empty as well, not only the adapter.
        assertTrue(call(me.userId, "/user/task/logs", "{\"pageSize\":20}").contains("\"logs\":[]"));
    }

    @Test
    public void inPrivateChatTheTaskCardIsViewedForTheRewardAndLikedWithARose() throws Exception {
        Store.Account me = server.createAccount("86" + ME, null, 1), b = server.createAccount("8613900000002", null, 0);
        // 100000 in coin 1 covers the 5000 reward, leaving 95000 as asserted below.
        server.store().change(me, 1, 100000, "x");
        publish(me);
        // b's submission reaches the publisher as one conversation, with a card titled with the
        // task content.
        call(b.userId, "/user/task/submit", IMAGES);
        launch();
        signIn(ME);
        click(R.id.rb_message);
        RecyclerView conversations = view(R.id.rv_conversation);
        waitUntil(() -> conversations.getChildCount() == 1);
        conversations.getChildAt(0).performClick();
        step();
        PrivateChatActivity chat = waitFor(PrivateChatActivity.class);
        waitUntil(() -> text(view(R.id.title)).equals("sing"));
        // Tapping the card asks to deduct the reward before the submission can be viewed.
        click(R.id.root);
        // TaskRewardDeductionDialog
        confirm();
        waitUntil(() -> b.coins.getOrDefault(2, 0L) == 5000);
        assertEquals(95000L, (long) me.coins.get(1));
        // the viewed submission opens in the preview
        waitFor(GPreviewActivity.class).finish();
        waitFor(PrivateChatActivity.class);

        // a completion card of the first kind for the same submission (id 2), with its like button
        server.im().send(StubServer.imId(b.userId), StubServer.imId(me.userId), null, Im.custom("{\"type\":\"002000003000\",\"time\":1,"
                + "\"data\":{\"from\":{\"userId\":" + b.userId + "},\"task\":{\"id\":2,\"type\":0,\"content\":\"sing\",\"images\":[]}}}"));
        // A one-element array lets the polling lambda keep the button it finds.
        ImageView[] like = new ImageView[1];
        // The whole window is searched again on each poll until the card's like button has been
        // drawn.
        waitUntil(() -> (like[0] = find(chat.getWindow().getDecorView())) != null);
        like[0].performClick();
        step();
        // friends by now: the like dialog
        confirm();
        // the rose reaches the submitter (the reward came before)
        waitUntil(() -> b.coins.get(2) > 5000);
    }

    /** The like button of a first-kind card (an ImageView; the second kind's is a TextView). */
    private static ImageView find(View v) {
        // Depth-first search in child order; it returns the first ImageView with the like id, or
        // null when the tree has none.
        if (v instanceof ImageView && v.getId() == R.id.iv_like_state)
            return (ImageView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ImageView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }
}
