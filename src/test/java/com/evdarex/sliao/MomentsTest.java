/*
 * Drives moments and message inboxes through the app's screens, with each account signing in and
 * out in turn, and checks the results both on screen and in the server's store. The first test
 * builds one chain of state: the author releases a picture moment with a place, a second account
 * pays for likes and comments and then deletes one comment, and the author reads the interaction
 * inbox and replies. The second test publishes a system notice over MQTT and reads it from the
 * notice inbox. The private helpers share one pattern: they poll with waitUntil until a view, row
 * or dialog exists, because screens, lists and dialogs fill asynchronously. Rows are reached by
 * adapter position through row(), and dialogs are found through Robolectric's ShadowDialog.
 */
package com.evdarex.sliao;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdarex.sliao.ui.find.AddressSearchActivity;
import com.evdarex.sliao.ui.find.worldWall.DynamicActivity;
import com.evdarex.sliao.ui.find.worldWall.DynamicDetailActivity;
import com.evdarex.sliao.ui.find.worldWall.DynamicReleaseActivity;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.message.MessageInteractionActivity;
import com.evdarex.sliao.ui.message.MessageNoticeActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.MomentApi;
import stubserver.StubServer;

/** Moments: release, the wall, likes, comments and replies, and the interaction and notice inboxes. */
public class MomentsTest extends AppTest {
    @Test
    public void aMomentIsReleasedLikedAndCommentedAndItsAuthorsInboxGetsTheLikeAndComment() throws Exception {
        // Sends Robolectric's log output to standard output, where it shows next to the test run.
        org.robolectric.shadows.ShadowLog.stream = System.out;
        launch();
        signIn("13800000001");
        // The author's id is kept for the coin and inbox checks that come after it signs out.
        long authorId = server.store().accountByPhone("8613800000001").userId;
        openWall();
        // the release button, "image", then the gallery answers with a picture (the user's pick)
        click(R.id.ibtn_right);
        clickText(app.getString(R.string.app_activity_world_dynamic_dialog_update_image));
        // The picture file is written before pick() waits for the gallery activity to come up.
        pick(picture());
        waitFor(DynamicReleaseActivity.class);
        type(R.id.et_user_input, "sunset at the lake");
        // the place: a search through the map's places
        click(R.id.ll_location);
        RecyclerView places = waitFor(AddressSearchActivity.class).findViewById(R.id.rv_address);
        type(R.id.et_search, "大剧院");
        // The place search answers with two rows, and the test takes the one at position 1.
        waitUntil(() -> places.getAdapter().getItemCount() == 2);
        assertEquals("国家大剧院", text(row(places, 1), R.id.tv_region));
        row(places, 1).performClick();
        // step() lets the pick finish before the release screen is awaited again.
        step();
        waitFor(DynamicReleaseActivity.class);
        assertEquals("北京市", ((TextView) view(R.id.tv_dynamic_location)).getText().toString());
        click(R.id.tv_action_confirm);
        DynamicActivity wall = waitFor(DynamicActivity.class);
        RecyclerView list = wall.findViewById(R.id.rv_dynamic);
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("sunset at the lake", text(list.getChildAt(0), R.id.tv_dynamic_txt));
        // The wall row joins the city and the picked place with " · ".
        assertEquals("北京市 · 国家大剧院", text(list.getChildAt(0), R.id.tv_location));
        // one image: the single cover, which opens the preview
        list.getChildAt(0).findViewById(R.id.rrv_cover).performClick();
        waitFor(GPreviewActivity.class);
        ImageView photo = view(com.previewlibrary.R.id.photoView);
        // The preview loads the image asynchronously, so the test waits until it is drawn and the
        // loading view is hidden before a tap on the photo closes the preview.
        waitUntil(() -> photo.getDrawable() != null && !view(com.previewlibrary.R.id.loading).isShown());
        photo.performClick();
        waitFor(DynamicActivity.class);
        // Only one moment exists by now; it is kept so its likes can be read from the server after
        // the author signs out.
        MomentApi.Moment moment = server.store().moments.moments.values().iterator().next();
        signOut();

        // a second account likes it twice and comments
        signIn("13800000002");
        long likerId = server.store().accountByPhone("8613800000002").userId;
        // Balance key 1 is set to 10000 because likes are charged from it. After two likes it must
        // hold 10000 - 2 * LIKE_PRICE, and the author's key 2 must have gained 2 * LIKE_INCOME.
        server.store().account(likerId).coins.put(1, 10000L);
        wall = openWall();
        RecyclerView wallList = wall.findViewById(R.id.rv_dynamic);
        waitUntil(() -> wallList.getChildCount() == 1);
        View like = wallList.getChildAt(0).findViewById(R.id.iv_likes);
        like.performClick();
        like.performClick();
        // The two taps raise a confirm dialog, and the server must count both taps as one liker
        // with a count of 2.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(R.id.btn_confirm);
        waitUntil(() -> moment.likes.containsKey(likerId));
        assertEquals(2, (int) moment.likes.get(likerId));
        assertEquals(10000L - 2 * MomentApi.LIKE_PRICE, (long) server.store().account(likerId).coins.get(1));
        assertEquals(2 * MomentApi.LIKE_INCOME, (long) server.store().account(authorId).coins.get(2));
        wallList.getChildAt(0).findViewById(R.id.tv_comment).performClick();
        DynamicDetailActivity detail = waitFor(DynamicDetailActivity.class);
        comment("so pretty");
        comment("typo");
        RecyclerView comments = detail.findViewById(R.id.rv_dynamic_detail);
        // The server's count is checked before the list, which holds the header plus the two
        // comments.
        waitUntil(() -> server.store().moments.comments.size() == 2);
        // the header, then the newest comment first; a tap on it: "delete"
        waitUntil(() -> comments.getAdapter().getItemCount() == 3);
        // Position 1 is the newest comment, "typo"; after it is deleted, the list drops to 2 items
        // and "so pretty" moves up to position 1.
        row(comments, 1).performClick();
        clickText(app.getString(R.string.app_activity_dynamic_list_delete));
        waitUntil(() -> server.store().moments.comments.size() == 1);
        waitUntil(() -> comments.getAdapter().getItemCount() == 2);
        assertEquals("so pretty", text(row(comments, 1), R.id.tv_comment_txt));
        signOut();

        // the author: the inbox holds the like and the comments, newest first; a reply from the moment
        signIn("13800000001");
        click(R.id.rb_message);
        // the entry counts them once MQTT has brought them
        String unread = app.getString(R.string.app_message_entry_unread, app.getString(R.string.app_message_interaction), "3");
        waitUntil(() -> unread.equals(((TextView) view(R.id.tv_interaction)).getText().toString()));
        click(R.id.tv_interaction);
        MessageInteractionActivity inbox = waitFor(MessageInteractionActivity.class);
        RecyclerView rows = inbox.findViewById(R.id.rv_interaction);
        waitUntil(() -> rows.getAdapter().getItemCount() == 3);
        // Newest first: row 0 is the deleted comment, shown with the deletion text, row 1 is "so
        // pretty", and row 2 is the like.
        assertEquals(app.getString(R.string.app_fans_dynamic_interaction_message_create_comment), text(row(rows, 0), R.id.tv_operation));
        assertEquals(app.getString(R.string.app_fans_dynamic_interaction_message_comment_delete), text(row(rows, 0), R.id.tv_context));
        assertEquals("so pretty", text(row(rows, 1), R.id.tv_context));
        assertEquals(app.getString(R.string.app_fans_dynamic_interaction_message_like), text(row(rows, 2), R.id.tv_operation));
        row(rows, 1).performClick();
        detail = waitFor(DynamicDetailActivity.class);
        RecyclerView authorComments = detail.findViewById(R.id.rv_dynamic_detail);
        waitUntil(() -> authorComments.getAdapter().getItemCount() == 2);
        // Replying to the liker's comment must make a reply whose target is the liker.
        row(authorComments, 1).performClick();
        clickText(app.getString(R.string.app_activity_dynamic_list_reply));
        comment("thanks!");
        waitUntil(() -> server.store().moments.replies.size() == 1);
        MomentApi.Comment reply = server.store().moments.replies.values().iterator().next();
        assertEquals(likerId, reply.targetId);
        // The reply appears in the nested list inside that comment's row.
        waitUntil(() -> ((RecyclerView) row(authorComments, 1).findViewById(R.id.rv_sub_comment)).getAdapter().getItemCount() == 1);
        assertEquals("thanks!", text(row(row(authorComments, 1).findViewById(R.id.rv_sub_comment), 0), R.id.tv_sub_comment_txt));
    }

    @Test
    public void aSystemNoticePublishedOnMqttAppearsInTheNoticeInbox() {
        launch();
        signIn("13800000003");
        // A system-topic message carrying a title and content; the notice entry then counts it.
        server.publish(StubServer.topic("system"), "002001000000", Map.of("title", "Maintenance", "content", "Tonight 2:00-3:00"));
        click(R.id.rb_message);
        TextView notice = view(R.id.tv_notice);
        waitUntil(() -> notice.getText().toString().contains("1"));
        click(R.id.tv_notice);
        MessageNoticeActivity inbox = waitFor(MessageNoticeActivity.class);
        RecyclerView rows = inbox.findViewById(R.id.rv_notice);
        waitUntil(() -> rows.getChildCount() == 1);
        assertEquals("Maintenance", text(rows.getChildAt(0), R.id.tv_msg_notice_title));
        assertEquals("Tonight 2:00-3:00", text(rows.getChildAt(0), R.id.tv_msg_notice_content));
    }

    private DynamicActivity openWall() {
        click(R.id.rb_find);
        click(R.id.tv_world_wall);
        return waitFor(DynamicActivity.class);
    }

    /** Types into the comment box of the detail screen (opening it from the bottom bar when it isn't up) and sends. */
    private void comment(String text) {
        // Each poll taps the bottom bar again until a showing dialog holds the input, in case an
        // earlier tap has not opened it yet.
        waitUntil(() -> {
            if (!showing(R.id.et_label)) {
                view(R.id.tv_user_reply).performClick();
            }
            return showing(R.id.et_label);
        });
        type(R.id.et_label, text);
        click(R.id.btn_create);
        // The input dialog closing is taken as the sign that the comment was sent.
        waitUntil(() -> !showing(R.id.et_label));
    }

    /**
     * True when any showing dialog contains the view with this id.
     */
    private static boolean showing(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    /** The row at an adapter position, scrolled into view. */
    private View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so the
        // list is scrolled first and the test waits for the bind.
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The app's logout, as the settings screen calls it; the app goes back to its login screen. */
    /** A picture in the app's files, as the gallery hands it over. */
    private LocalMedia picture() throws Exception {
        // A 40x30 RGB image, left all black, is saved as PNG in the cache dir; the media's size
        // fields match the image.
        File file = new File(app.getCacheDir(), "lake.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setRealPath(file.getPath());
        media.setMimeType("image/png");
        media.setFileName(file.getName());
        media.setWidth(40);
        media.setHeight(30);
        return media;
    }

    /** The gallery that the app opened for a result answers with the picked items. */
    private void pick(LocalMedia... media) {
        // The gallery belongs to the picture library, so its activity class name starts with that
        // package.
        waitUntil(() -> current().getClass().getName().startsWith("com.luck.picture"));
        // The result is set on the gallery and the gallery is finished, so the app that opened it
        // receives the pick; step() then delivers it.
        current().setResult(android.app.Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
        current().finish();
        step();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows the text, in the top dialog or else the top activity. */
    private void clickText(String text) {
        // A one-element array lets the lambda hand the found view back out.
        View[] found = new View[1];
        waitUntil(() -> {
            View root = current().getWindow().getDecorView();
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            // The last showing dialog in the list is taken as the top one; if no dialog is
            // showing, the search stays in the activity's window.
            for (int i = dialogs.size() - 1; i >= 0; i--) {
                if (dialogs.get(i).isShowing()) {
                    root = dialogs.get(i).getWindow().getDecorView();
                    break;
                }
            }
            return (found[0] = findText(root, text)) != null;
        });
        View v = found[0];
        // The view holding the text may not be clickable itself, so the search climbs to the
        // nearest clickable ancestor, stopping at the window's root.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        step();
    }
}
