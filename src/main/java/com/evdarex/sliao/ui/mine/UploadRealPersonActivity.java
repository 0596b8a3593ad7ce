/*
 * Collects exactly three photos and one recorded video for real-person certification and submits
 * them. Photos live in the GridImageAdapter's list: the add cell opens the gallery limited to the
 * free slots, onActivityResult appends the picks under ACTIVITY_IMAGE_OR_VIDEO, a photo tap opens
 * a preview, and the delete control removes the photo. Recording goes through a permission request
 * to a custom camera screen, which returns a CustomCodeBean under REQUEST_VIDEO_CAPTURE; a frame
 * of that video becomes the cover. customCodeBean both marks that a video exists and switches the
 * cover tap from recording to playback. Confirm builds upload beans from both and submits them.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.bean.CustomCodeBean;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.ui.view.picselector.FullyGridLayoutManager;
import com.evdarex.sliao.ui.view.picselector.GridImageAdapter;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传真人认证页面
 */
public class UploadRealPersonActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell gallery results from camera results.
     */
    private static final int ACTIVITY_IMAGE_OR_VIDEO = 100;
    private static final int REQUEST_VIDEO_CAPTURE = 101;
    /**
     * Extra key passed to the camera screen and read back in onActivityResult to get the
     * recording's CustomCodeBean.
     */
    private static final String REQUEST_VIDEO_DATA = "return_data";


    private RecyclerView userAvatarRV;

    private ImageView videoCoverIV;//视频封面

    private ImageView videoIconIV;
    private Button nextBTN;
    private TextView toRecordTV;//重新录制

    private GridImageAdapter mAdapter;//图片选择多

    /**
     * Null until a recording comes back; the cover tap and the confirm check both test it.
     */
    private CustomCodeBean customCodeBean;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_upload_real_peron;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        userAvatarRV = findViewById(R.id.rv_user_avatar);
        videoCoverIV = findViewById(R.id.iv_video_cover);

        nextBTN = findViewById(R.id.btn_next);
        videoIconIV = findViewById(R.id.iv_video_icon);
        toRecordTV = findViewById(R.id.tv_to_record);

        initSelectPic();//初始化选取图片模块
        videoCoverIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                // Once a video exists, tapping the cover plays it instead of recording again;
                // re-recording then goes only through toRecordTV.
                if (customCodeBean != null) {
                    //跳转至播放页面
                    RouterUtil.getInstance().toLVideoPlayerDetailedActivity(UploadRealPersonActivity.this, customCodeBean.getVideoPath(), false);
                    return;

                }
                startCaptureVideo();//权限申请
            }
        });

        toRecordTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                startCaptureVideo();//权限申请

            }
        });

        nextBTN.setVisibility(View.VISIBLE);
        nextBTN.setText("确认上传");
        nextBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {

                List<LocalMedia> mDatas = mAdapter.getData();

                // Exactly three photos are required, and photos are checked before the video, so
                // with both missing only the photo toast shows.
                if (mDatas.size() != 3) {
                    Toasty.normal(UploadRealPersonActivity.this, R.string.app_activity_upload_real_person_upload_image_toasty).show();
                    return;
                }

                if (customCodeBean == null) {
                    Toasty.normal(UploadRealPersonActivity.this, R.string.app_activity_upload_real_person_upload_video_toasty).show();

                    return;
                }

                List<UploadInfoImageBean> imageList = new ArrayList<>();//图片
                for (LocalMedia localMedia : mDatas) {
                    // Uses the real path when it is non-empty and falls back to getPath otherwise;
                    // width and height come from the same LocalMedia.
                    String path;
                    if (TextUtils.isEmpty(localMedia.getRealPath())) {
                        path = localMedia.getPath();
                    } else {
                        path = localMedia.getRealPath();
                    }
                    UploadInfoImageBean uploadInfoImageBean = new UploadInfoImageBean(path, localMedia.getWidth(), localMedia.getHeight());
                    imageList.add(uploadInfoImageBean);
                }


                // The video bean carries the recording's path, size and duration as returned by
                // the camera screen.
                UploadInfoVideoBean videoInfo = new UploadInfoVideoBean(customCodeBean.getVideoPath(),
                        customCodeBean.getWidth(),
                        customCodeBean.getHeight(),
                        customCodeBean.getDuration());

                submitRealPersonCertify(imageList, videoInfo);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so any earlier photos and video stay as they
        // were.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_VIDEO_CAPTURE) {//录制
            // A new recording replaces the previous one; if the extra is missing, the method stops
            // before touching the cover.
            customCodeBean = data.getParcelableExtra(REQUEST_VIDEO_DATA);
            if (customCodeBean == null) {
                return;
            }

            // Asks for the sync frame closest to the first microsecond as the cover. Release runs
            // in finally so the retriever is freed even if setDataSource throws, and exceptions
            // from release itself are ignored.
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            Bitmap bitmap;
            try {
                media.setDataSource(customCodeBean.getVideoPath());
                bitmap = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } finally {
                try {
                    media.release();
                } catch (Exception ignored) {
                }
            }
            videoCoverIV.setImageBitmap(bitmap);
            // The play icon and re-record link appear only after a recording has succeeded.
            videoIconIV.setVisibility(View.VISIBLE);
            toRecordTV.setVisibility(View.VISIBLE);

        } else if (requestCode == ACTIVITY_IMAGE_OR_VIDEO) {
            // New picks are appended to any photos already held. Because picSelector limits the
            // count to 3 minus the current size, the total stays at most three: with one photo
            // held, up to two more can be picked, giving three.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            List<LocalMedia> mDatas = mAdapter.getData();
            if (mDatas.size() > 0) {
                mDatas.addAll(selectList);
                mAdapter.setList(mDatas);
            } else {
                mAdapter.setList(selectList);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 用于控制启动相机，需要先获取相机权限，使用权限库进行申请
     * CAMERA
     * MICROPHONE
     * STORAGE
     */
    private void startCaptureVideo() {//开始录制视频
        // Needs camera, microphone and storage groups together. On grant it opens the custom
        // camera for a result with REQUEST_VIDEO_CAPTURE and the data key; on denial it only
        // toasts and nothing is recorded.
        PermissionUtils
                .permission("CAMERA", "MICROPHONE", "STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        RouterUtil.getInstance().toAuthenticationCustomCameraActivity(UploadRealPersonActivity.this,
                                REQUEST_VIDEO_CAPTURE,
                                REQUEST_VIDEO_DATA);
                    }

                    @Override
                    public void onDenied() {
                        Toasty.normal(UploadRealPersonActivity.this, R.string.app_activity_upload_real_person_video_permission).show();
                    }
                })
                .request();
    }


    /**
     * 初始化图片选择器
     */
    private void initSelectPic() {
        // Three-column grid with 10dp spacing, one row for the three photos.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        userAvatarRV.setLayoutManager(manager);
        int spacingInPixels = SizeUtils.dp2px(10);
        userAvatarRV.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));


        // Add-cell callback: the remaining count is 3 minus photos held, e.g. two held gives 1.
        mAdapter = new GridImageAdapter(UploadRealPersonActivity.this, () -> {
            List<LocalMedia> mDatas = mAdapter.getData();
            int selectCount = 3 - mDatas.size();
            picSelector(selectCount);
        });

        // Matches the three photos the confirm button requires.
        mAdapter.setSelectMax(3);
        userAvatarRV.setAdapter(mAdapter);
        // Opens a full-screen preview of the current list at the tapped photo; the size check
        // skips the preview when there is nothing to show.
        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            if (selectList.size() > 0) {

                PictureSelector.create(UploadRealPersonActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3)
                        .minSelectNum(1)
                        .isCamera(false)
                        .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                        .setRequestedOrientation(-1)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList);
            }
        });

        mAdapter.setOnDeleteItemClickListener((viewHolder, v, position) -> {
            // Uses the holder's current adapter position rather than the lambda's position
            // argument, and skips NO_POSITION, so a stale index is not removed. The whole grid is
            // then refreshed.
            int adapterPosition = viewHolder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                mAdapter.getData().remove(adapterPosition);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 图片选择器
     *
     * @param selectCount 能够选择的数量
     */
    public void picSelector(int selectCount) {
        // Opened from the current top activity with camera entry, compression and a 1:1 aspect
        // setting; at least one and at most selectCount images. The result comes back under
        // ACTIVITY_IMAGE_OR_VIDEO.
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(selectCount)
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
                .forResult(ACTIVITY_IMAGE_OR_VIDEO);
    }

    private void submitRealPersonCertify(List<UploadInfoImageBean> imageList, UploadInfoVideoBean videoInfo) {
        // Same loading, main-thread and ON_DESTROY disposal pattern as the other submit calls.
        // Success finishes the screen; failure toasts and keeps the chosen photos and video.
        LoadingManager.getInstance().showLoading();
        SelfRepository.getInstance().submitRealPersonCertify(imageList, videoInfo)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                            finish();
                        },
                        throwable -> CommonUtil.toastThrowable(UploadRealPersonActivity.this, throwable)
                );
    }


}
