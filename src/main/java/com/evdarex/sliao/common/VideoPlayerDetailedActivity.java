/*
 * Plays one video from a path or URI given in the launch intent and, when the launcher allows it,
 * lets a long press save the video to the device album. Tapping the player toggles between
 * playing, with the action bar and play icon hidden, and paused, with them shown. A long press
 * opens a one-entry CommonListSelectionDialog. Its selection callback runs saveVideoToAlbum, which
 * asks for storage permission and then picks a save route from the source's scheme.
 */
package com.evdarex.sliao.common;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.aliyun.player.IPlayer;
import com.blankj.utilcode.util.PermissionUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.utils.AlbumUtil;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.common.widget.video.AlivcVideoPlayView;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class VideoPlayerDetailedActivity extends BaseActivity implements CommonListSelectionDialog.CommonListSelectionDialogListener{
    private ActionBar actionBar;
    //视频布局
    private AlivcVideoPlayView videoPlayerView;

    //视频
    public static final String CAMERA_VIDEO_PATH = "camera_video_path";
    /**
     * Boolean extra. When it is absent it counts as false and no long-press save is offered.
     */
    public static final String CAMERA_CAN_SAVE = "can_save";
    private ImageView videoIconIV;

    private static final String FRAGMENT_TAG_PREFIX = VideoPlayerDetailedActivity .class.getName() + "_";
    private static final String FRAGMENT_TAG_COMMON_LIST = FRAGMENT_TAG_PREFIX + "common_list_selection";

    /**
     * Builds the launch extras: the video path or URI string, and whether saving is allowed.
     */
    public static Bundle createBundle(String cameraVideoPath, boolean b) {
        Bundle args = new Bundle();
        args.putString(CAMERA_VIDEO_PATH, cameraVideoPath);
        args.putBoolean(CAMERA_CAN_SAVE, b);
        return args;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_video_layout;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        videoPlayerView = findViewById(R.id.exo_play_context_id);
        // The long-press listener is attached only when saving is allowed, so the save dialog
        // cannot appear otherwise.
        if (getIntent().getBooleanExtra(CAMERA_CAN_SAVE, false)) {
            videoPlayerView.setOnLongClickListener(v -> {
                showCommonListSelectionDialog(getString(R.string.app_save_into_the_album));
                return true;
            });
        }
        actionBar = findViewById(R.id.action_bar);
        videoIconIV = findViewById(R.id.iv_video_icon);
        // The path extra is required: requireNonNull throws if the launcher left it out.
        videoPlayerView.setSource(Uri.parse(Objects.requireNonNull(getIntent().getStringExtra(CAMERA_VIDEO_PATH))));
        // Registering the view as a lifecycle observer lets the player react to the activity's
        // lifecycle changes by itself.
        getLifecycle().addObserver(videoPlayerView);
        videoPlayerView.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        videoPlayerView.setOnClickListener(v -> {
            // The paused state shows the controls so the user can see the video is stopped, and
            // the playing state hides them.
            if (videoPlayerView.isPlay()) {
                videoPlayerView.pause();
                actionBar.setVisibility(View.VISIBLE);
                videoIconIV.setVisibility(View.VISIBLE);
            } else {
                videoPlayerView.start();
                actionBar.setVisibility(View.GONE);
                videoIconIV.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    private void showCommonListSelectionDialog(String... content) {
        // The tag check keeps repeated long presses from stacking dialogs. showNow commits at
        // once, so the next check already finds the fragment.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_LIST) == null) {
            CommonListSelectionDialog.newInstance(true, null, null, content)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_COMMON_LIST);
        }
    }

    /**
     * 保存视频到相册
     */
    private void saveVideoToAlbum() {
        PermissionUtils.permission("STORAGE").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                String profilePhotoUrl = getIntent().getStringExtra(CAMERA_VIDEO_PATH);
                String[] profilePhotoUrls = profilePhotoUrl.split(":");
                if (profilePhotoUrls[0].equals("content")){//content uri
                    // The loading overlay is shown before each request and hidden in doFinally, so
                    // it clears on success, error or disposal alike.
                    LoadingManager.getInstance().showLoading();
                    AlbumUtil.saveVideo2Album(Uri.parse(profilePhotoUrl))
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VideoPlayerDetailedActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(file -> {
                            // A null result shows no toast.
                            if (file != null) {
                                Toasty.normal(VideoPlayerDetailedActivity.this, "成功").show();
                            }
                        }, e -> CommonUtil.toastThrowable(VideoPlayerDetailedActivity.this, e));
                }else if (profilePhotoUrls[0].equals("http") || profilePhotoUrls[0].equals("https")){
                    LoadingManager.getInstance().showLoading();
                    AlbumUtil.downloadVideo2Album(profilePhotoUrl, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VideoPlayerDetailedActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(file -> {
                            if (file != null) {
                                Toasty.normal(VideoPlayerDetailedActivity.this, "成功").show();
                            }
                        }, e -> CommonUtil.toastThrowable(VideoPlayerDetailedActivity.this, e));
                }else {
                    LoadingManager.getInstance().showLoading();
                    AlbumUtil.saveVideo2Album(profilePhotoUrl)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(VideoPlayerDetailedActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(file -> {
                            if (file != null) {
                                Toasty.normal(VideoPlayerDetailedActivity.this, "成功").show();
                            }
                        }, e -> CommonUtil.toastThrowable(VideoPlayerDetailedActivity.this, e));
                }
            }

            @Override
            public void onDenied() {
                // When permission is denied the code only shows a toast, and nothing is saved.
                Toasty.normal(VideoPlayerDetailedActivity.this, R.string.app_dialog_invitation_share_toasty).show();
            }
        }).request();
    }

    @Override
    public void commonListSelectionPositionListener(int position, Bundle extra, String content) {
        saveVideoToAlbum();
    }
}
