/*
 * Lets a user apply to join a club by submitting a photo or a video. On start it fetches the
 * club's apply requirement, whose way value sets the task label and upload hint. It also decides
 * whether tapping the cover opens an image-only or a video-only picker. The picker's result
 * becomes an upload bean stored in image or video and is previewed on the cover. The apply button
 * then sends the stored beans and closes the page on success.
 */
package com.evdarex.sliao.ui.club;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * @Description 申请加入群聊
 */
public class ApplyClubActivity extends BaseActivity {
    /**
     * Extra key shared by createBundle and initBeforeView.
     */
    private static final String CLUB_ID = "club_id";
    /**
     * This is -1 when the extra is missing, and that value is passed to the repository unchanged.
     */
    private long clubId;

    /**
     * Request code for the picker; onActivityResult handles only this code.
     */
    private static final int ACTIVITY_IMGE_OR_VIDEO = 100;

    private ActionBar actionBar;
    private TextView applyTaskTypeTV;
    private TextView applytaskcontextTV;
    private ImageView videoCoverIV;
    private ImageView videoIconIV;
    private Button clubApplyBTN;
    private TextView uploadTV;

    /**
     * Filled by onActivityResult from the picked media; the apply button needs at least one of
     * them to be non-null before it sends anything.
     */
    private UploadInfoVideoBean video;
    private UploadInfoImageBean image;

    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_apply_club;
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
        actionBar = findViewById(R.id.action_bar);
        applyTaskTypeTV = findViewById(R.id.tv_apply_task_type);
        applytaskcontextTV = findViewById(R.id.tv_apply_task_context);
        videoCoverIV = findViewById(R.id.iv_video_cover);
        videoIconIV = findViewById(R.id.iv_video_icon);
        clubApplyBTN = findViewById(R.id.btn_club_apply);
        uploadTV = findViewById(R.id.tv_upload);

        // The click is throttled so rapid taps do not fire duplicate applications; with nothing
        // picked yet it only shows a prompt toast.
        clubApplyBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (image == null && video == null) {
                Toasty.normal(this, "请完成申请条件").show();
            } else {
                sendGroupApply(image, video);
            }
        });

        // The cover's tap handling is wired only once this request returns, so the picker cannot
        // be opened before then.
        getGroupApplyInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick leaves the current bean and preview untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case ACTIVITY_IMGE_OR_VIDEO:
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                // The picker is configured for exactly one item, so the first entry is the pick.
                LocalMedia localMedia = result.get(0);
                if (PictureMimeType.isHasVideo(localMedia.getMimeType())) {
                    // More than one video is rejected with a toast, and nothing is stored.
                    if (result.size() > 1) {
                        Toasty.normal(Utils.getApp(),
                                getString(R.string.app_activity_dynamic_release_selection_num)).show();
                        return;
                    }
                    // The real file path is preferred, with the picker's path used when the real
                    // one is empty.
                    String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                    Bitmap bitmap;
                    try {
                        // The frame time is in microseconds, so 1 asks for the sync frame nearest
                        // the start. Release sits in finally so the retriever is freed even if
                        // setDataSource throws.
                        media.setDataSource(path);
                        //获取第一帧的bitmap对象
                        bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    } finally {
                        try {
                            media.release();
                        } catch (Exception ignored) {
                        }
                    }
                    // The extracted frame is written to a file so its pixel size can be read back
                    // from disk.
                    String imgPath = FileUtil.saveBitmap("videoFisrtBitmap", bitmap);
                    int videoPicW = ImageUtils.getSize(imgPath)[0];
                    int videoPicH = ImageUtils.getSize(imgPath)[1];
                    // The bean takes width, height and duration from the picker's metadata, not
                    // from the extracted frame.
                    video = new UploadInfoVideoBean(path, localMedia.getWidth(), localMedia.getHeight(), localMedia.getDuration());
                    videoCoverIV.setImageBitmap(bitmap);
                    // The play icon overlay marks the cover preview as a video.
                    videoIconIV.setVisibility(View.VISIBLE);

                } else {
                    String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                    int w = localMedia.getWidth();
                    int h = localMedia.getHeight();
                    // The bean uses the resolved real path, while the preview below loads the
                    // picker's path.
                    image = new UploadInfoImageBean(path, w, h);
                    ImageUtil.getInstance().loadImageLocal(this, localMedia.getPath(), videoCoverIV, null);
                }
                break;
        }
    }

    public void picSelector(int clickType) {
        // clickType 1 opens the picker for video only, 2 for images only, and any other value for
        // all media. Camera capture is allowed, recordings are capped at 60 seconds, picked videos
        // at 61, and images are compressed. The pick comes back through onActivityResult under
        // ACTIVITY_IMGE_OR_VIDEO.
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

    private void sendGroupApply(UploadInfoImageBean image, UploadInfoVideoBean video) {
        // Loading is shown before the request, and doFinally hides it on success, error or
        // disposal.
        LoadingManager.getInstance().showLoading();

        WorldRepository.getInstance().sendGroupApply(clubId, image, video)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // After the success toast, the page closes.
                    Toasty.normal(this, R.string.app_activity_club_apply_reasons_toasty).show();
                    finish();
                }, error -> CommonUtil.toastThrowable(this, error));
    }

    private void getGroupApplyInfo() {
        WorldRepository.getInstance().getGroupApplyInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(applyInfo -> {
                    // A way of 0 sets up a photo task and 1 a video task. Any other value sets no
                    // cover listener and leaves only the content text below.
                    switch (applyInfo.getWay()) {
                        case 0:
                            applyTaskTypeTV.setText("【照片】");
                            videoCoverIV.setOnClickListener((ThrottleClickListener) v -> {
                                picSelector(2);
                            });
                            uploadTV.setText("上传图片");
                            break;
                        case 1:
                            applyTaskTypeTV.setText("【视频】");
                            videoCoverIV.setOnClickListener((ThrottleClickListener) v -> {
                                picSelector(1);
                            });
                            uploadTV.setText("上传视频");
                            break;

                    }
                    // The requirement text is shown whatever the way value is.
                    applytaskcontextTV.setText(applyInfo.getContent());
                }, error -> CommonUtil.toastThrowable(this, error));
    }
}
