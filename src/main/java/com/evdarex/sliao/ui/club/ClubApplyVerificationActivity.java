/*
 * Shows the apply verification page for a club, identified by the id passed through createBundle.
 * It binds the layout's views only when a club id is present. Media returned by the picker is
 * previewed on the cover image without being stored. A dismiss request closes the page on success.
 * Picker setup and result handling match ApplyClubActivity's, with the same request code 100.
 */
package com.evdarex.sliao.ui.club;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 申请审核结果页面
 */
public class ClubApplyVerificationActivity extends BaseActivity {

    /**
     * Extra key written by createBundle and read by initBeforeView.
     */
    private static final String CLUB_ID = "club_id";
    /**
     * This is -1 when the Intent carries no club id.
     */
    private long clubId;
    private static final int ACTIVITY_IMGE_OR_VIDEO = 100;

    private ActionBar actionBar;
    private TextView applyTaskTypeTV;
    private TextView applytaskcontextTV;
    private ImageView videoCoverIV;
    private Button clubApplyBTN;


    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_club_apply_verification;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        clubId = getIntent().getLongExtra(CLUB_ID, -1L);
    }


    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // With no club id the views are never looked up, so the view fields stay null.
        if (clubId == -1L) {
            return;
        }
        actionBar = findViewById(R.id.action_bar);
        applyTaskTypeTV = findViewById(R.id.tv_apply_task_type);
        applytaskcontextTV = findViewById(R.id.tv_apply_task_context);
        videoCoverIV = findViewById(R.id.iv_video_cover);
        clubApplyBTN = findViewById(R.id.btn_club_apply);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the current preview unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ACTIVITY_IMGE_OR_VIDEO:
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // Only one item can be picked, so the first entry is used.
                LocalMedia localMedia = result.get(0);
                if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {
                    // Multiple videos are refused with a toast, and the preview is not changed.
                    if (result.size() > 1) {
                        Toasty.normal(Utils.getApp(),
                                getString(R.string.app_activity_dynamic_release_selection_num)).show();
                        return;
                    }
                    // The real path is preferred, with the picker's path used when the real one is
                    // empty.
                    String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    // The frame time 1 is in microseconds, so the sync frame closest to the start
                    // of the video becomes the cover.
                    media.setDataSource(path);
                    //获取第一帧的bitmap对象
                    Bitmap bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    try {
                        media.release();
                    } catch (Exception ignored) {
                    }
                    // The frame is saved to a file, and its dimensions are read back from that
                    // file.
                    String imgPath = FileUtil.saveBitmap("videoFisrtBitmap", bitmap);
                    int videoPicW = ImageUtils.getSize(imgPath)[0];
                    int videoPicH = ImageUtils.getSize(imgPath)[1];
                    // Unlike the apply page, no upload bean is built here; the pick is only
                    // previewed.
                    videoCoverIV.setImageBitmap(bitmap);

                } else {
                    // Images are loaded into the cover from the picker's path.
                    ImageUtil.getInstance().loadImageLocal(this, localMedia.getPath(), videoCoverIV, null);
                }
                break;
        }
    }

    public void picSelector(int clickType) {
        // clickType 1 limits the picker to video, 2 to images, and other values allow all media.
        // Only one item can be picked, the camera is allowed, recordings run up to 60 seconds and
        // videos up to 61, and images are compressed.
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery(clickType == 1 ? PictureMimeType.ofVideo() : clickType == 2 ? PictureMimeType.ofImage() : PictureMimeType.ofAll())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .recordVideoSecond(60)
                .videoMaxSecond(61)
                .isEnableCrop(false)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .withAspectRatio(1, 1)
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(ACTIVITY_IMGE_OR_VIDEO);
    }

    private void dismissGroup() {
        // Asks the repository to dismiss the club's group; on success the page finishes, and on
        // error the throwable is shown as a toast.
        WorldRepository.getInstance().dismissGroup(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    finish();
                }, error -> CommonUtil.toastThrowable(this, error));
    }

}
