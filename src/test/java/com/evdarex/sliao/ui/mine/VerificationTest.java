/*
 * Exercises the certification centre reached from the Me tab. center() creates the account with a
 * given gender, signs in, and opens the centre. The real-name test submits a name and an ID
 * number, then checks that the server stored both but left the account uncertified. The
 * real-person test fills the information form through its picker dialogs. It supplies three
 * gallery pictures and a camera video by setting the picker's result, the recorder's file and the
 * retriever's metadata itself, then checks the submission stored in the server's profile.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.evdarex.sliao.AppTest;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.cameralibrary.JCameraView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import stubserver.ProfileApi;

/** Real-name (J4) and real-person (J5) verification, from the Me tab's certification centre. */
public class VerificationTest extends AppTest {
    private static final String PHONE = "13800138000";

    private AuthenticationCenterActivity center(int gender) {
        // The account exists before launch, so signIn(PHONE) reaches a user of the given gender.
        server.createAccount("86" + PHONE, null, gender);
        launch();
        signIn(PHONE);
        click(R.id.rb_mine);
        click(R.id.ll_authentication_center);
        return waitFor(AuthenticationCenterActivity.class);
    }

    @Test
    public void realNameVerificationEndsInTheFaceChecksRefusal() {
        center(1);
        click(R.id.ll_real_name);
        AuthenticationActivity screen = waitFor(AuthenticationActivity.class);
        type(R.id.et_real_name, "张三");
        type(R.id.et_certificates_num, "11010519491231002X");
        // Next sends the name and number; the face check that follows is refused, and the failure
        // shows as a toast.
        click(R.id.btn_next);
        waitUntil(() -> app.getString(R.string.datacenter_authentication_failed).equals(ShadowToast.getTextOfLatestToast()));
        // The server kept what was typed even though the check failed.
        ProfileApi.Profile p = ProfileApi.profile(server.store(), server.store().accountByPhone("86" + PHONE).userId);
        assertEquals("张三", p.certName);
        assertEquals("11010519491231002X", p.certNumber);
        assertFalse(server.store().accountByPhone("86" + PHONE).isCertified);
        // After one more step the form is still the current screen: the refusal does not navigate
        // away.
        step();
        assertEquals(screen, current());
    }

    /** Confirms the picker dialog on top as it stands. */
    private void confirmPicker() {
        // The picker is the most recent dialog. Waiting until its decor view is shown lets find()
        // reach the 确定 button, which accepts the default selection.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        waitUntil(root::isShown);
        find(root, "确定").performClick();
        // The step lets the dialog close and its choice reach the form.
        step();
    }

    /**
     * The same depth-first search as for text views, but it returns a View so the match can be
     * clicked.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = find(((ViewGroup) root).getChildAt(i), text);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private LocalMedia picture(String name) throws Exception {
        // A blank 40 by 30 PNG is written with ImageIO into the cache dir so the file exists for
        // upload; the LocalMedia carries the same size and mime type.
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        LocalMedia media = new LocalMedia();
        media.setPath(file.getPath());
        media.setMimeType("image/png");
        media.setWidth(40);
        media.setHeight(30);
        return media;
    }

    @Test
    public void aRealPersonSubmissionIsRecorded() throws Exception {
        center(0);
        TextView state = view(R.id.tv_real_person);
        // The real-person entry starts in its to-do state, read once the centre has loaded it.
        waitUntil(() -> state.getText().toString().equals(app.getString(R.string.app_activity_authentication_center_to)));
        click(R.id.ll_real_person);
        waitFor(SubmitVipUserInformationActivity.class);
        // Next with nothing filled in is refused, and the birthday toast comes first.
        click(R.id.btn_next);
        assertEquals(app.getString(R.string.app_activity_submit_vip_information_birthday_toasty), ShadowToast.getTextOfLatestToast());
        click(R.id.ll_user_birthday);
        confirmPicker();
        click(R.id.ll_education);
        confirmPicker();
        click(R.id.ll_year_income);
        confirmPicker();
        type(R.id.et_user_job, "设计师");
        click(R.id.btn_next);
        waitFor(UploadRealPersonActivity.class);

        // three pictures from the gallery
        RecyclerView photos = view(R.id.rv_user_avatar);
        waitUntil(() -> photos.findViewHolderForAdapterPosition(0) != null);
        // The first slot of the photo grid opens the gallery picker, an activity of the picture
        // library.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> current().getClass().getName().startsWith("com.luck.picture"));
        // The picker's result is set directly: three pictures in a mutable list. Finishing the
        // picker delivers them to the upload screen.
        current().setResult(Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(picture("a.png"), picture("b.png"), picture("c.png")))));
        current().finish();
        waitFor(UploadRealPersonActivity.class);

        // a video held down on the camera screen, which shows the server's code
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        click(R.id.iv_video_cover);
        waitFor(AuthenticationCustomCameraActivity.class);
        TextView code = view(R.id.tv_code);
        String authCode = ProfileApi.profile(server.store(), server.store().accountByPhone("86" + PHONE).userId).authCode;
        // The camera screen shows the code the server issued for this account; waiting for it
        // ensures the code has loaded before recording starts.
        waitUntil(() -> code.getText().toString().equals(authCode));
        JCameraView jCamera = view(R.id.jcameraview);
        // The shutter is found by child position inside JCameraView, so a change to that layout
        // breaks this lookup.
        View shutter = ((ViewGroup) ((ViewGroup) jCamera.getChildAt(1)).getChildAt(1)).getChildAt(1);
        // Pressing down starts the recording; the matching ACTION_UP comes after two seconds of
        // looper time.
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        // the device's part: the recorder writes the file, and the retriever reads its frame and length
        Field field = JCameraView.class.getDeclaredField("videoFile");
        field.setAccessible(true);
        // The path the recorder was given is read from JCameraView's private field, and a short
        // byte header is written there so the file exists with content.
        String video = ((File) field.get(jCamera)).getPath();
        Files.write(Paths.get(video), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Bitmap frame = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        // Two frames and a duration of 2000 ms are registered for that path with the retriever
        // shadow, for the app to read back as cover and length.
        ShadowMediaMetadataRetriever.addFrame(video, 0, frame);
        ShadowMediaMetadataRetriever.addFrame(video, 1, frame);
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Advancing the main looper two seconds makes the hold last two seconds before release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shutter.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        waitFor(UploadRealPersonActivity.class);
        // Back on the upload screen, tv_to_record is shown once a video is attached.
        waitUntil(() -> view(R.id.tv_to_record).isShown());

        click(R.id.btn_next);
        waitFor(AuthenticationCenterActivity.class);
        // After the submission the centre shows the pending text for real person.
        waitUntil(() -> state.getText().toString().equals(app.getString(R.string.app_activity_authentication_center_loading)));
        ProfileApi.Profile p = ProfileApi.profile(server.store(), server.store().accountByPhone("86" + PHONE).userId);
        // The stored state is 2 after this submission; the submitted JSON holds the three photos
        // and the 2000 ms video, and the info holds the job.
        assertEquals(2, p.realPersonState);
        assertEquals(3, p.realPersonSubmit.getAsJsonObject().getAsJsonArray("photos").size());
        assertEquals(2000, p.realPersonSubmit.getAsJsonObject().getAsJsonObject("video").get("duration").getAsLong());
        assertEquals("设计师", p.realPersonInfo.getAsJsonObject().get("job").getAsString());
    }
}
