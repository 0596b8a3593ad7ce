/*
 * Shows a camera screen for real-person video verification. It fetches a verification code from
 * SelfRepository and shows it in codeTV while the user records with JCameraView. When a recording
 * finishes, the video path, frame size and duration are packed into a CustomCodeBean. That bean is
 * returned as the activity result under the key the caller passed through createBundle. A still
 * photo is saved to a file instead, and the screen closes without setting a result.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.bean.CustomCodeBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.cameralibrary.JCameraView;
import com.evdarex.sliao.ui.view.cameralibrary.listener.ErrorListener;
import com.evdarex.sliao.ui.view.cameralibrary.listener.JCameraListener;
import com.evdarex.uikit.activity.BaseActivity;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthenticationCustomCameraActivity extends BaseActivity {
    private static final String RETURN_DATA = "return_data";

    private ActionBar actionBar;
    private TextView codeTV;
    private JCameraView jCameraView;

    /**
     * Builds the launch extras. returnData becomes the key under which recordSuccess stores the
     * result bean, so the caller must read the result with the same string.
     */
    public static Bundle createBundle(String returnData) {
        Bundle bundle = new Bundle();
        bundle.putString(RETURN_DATA, returnData);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_authentication_custom_camera;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        actionBar = findViewById(R.id.action_bar);
        codeTV = findViewById(R.id.tv_code);
        jCameraView = findViewById(R.id.jcameraview);

        actionBar.setTitleColor(ColorUtils.getColor(R.color.white));
        jCameraView.setFeatures(258);
        jCameraView.setMediaQuality(1600000);
        jCameraView.setTip("按住开始");
        // Camera errors only produce a toast; the screen stays open and no result is set.
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Toasty.normal(AuthenticationCustomCameraActivity.this, "未知错误").show();
            }

            @Override
            public void AudioPermissionError() {
                Toasty.normal(AuthenticationCustomCameraActivity.this, "没有录像权限").show();
            }
        });
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                FileUtil.saveBitmap("JCamera", bitmap);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                // Frame size and duration are read back from the recorded file at url. The
                // retriever is released in the finally block even when reading throws, and
                // exceptions from release itself are swallowed.
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                Bitmap bitmap;
                String durationStr;
                try {
                    retr.setDataSource(url);
                    // getFrameAtTime takes microseconds, so a time of 1 asks for the sync frame
                    // closest to the start of the video.
                    bitmap = retr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);//获得视频第一帧的Bitmap对象
                    durationStr = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } finally {
                    try {
                        retr.release();
                    } catch (Exception ignored) {
                    }
                }
                CustomCodeBean bean = new CustomCodeBean();
                bean.setVideoPath(url);
                bean.setHeight(bitmap.getHeight());
                bean.setWidth(bitmap.getWidth());
                // METADATA_KEY_DURATION is a string in milliseconds, so a five-second clip gives
                // "5000", which is parsed to 5000.
                bean.setDuration(Long.parseLong(durationStr));

                Intent intent=new Intent();
                Bundle bundle = new Bundle();
                // The bean is stored under the key read from the launch intent's RETURN_DATA
                // extra, not under a fixed name.
                bundle.putParcelable(getIntent().getStringExtra(RETURN_DATA), bean);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        jCameraView.setRightClickListener(() -> {

        });
        jCameraView.setLeftClickListener(() -> {
            //退出
            finish();
        });
        jCameraView.setFlashIsShow(false);
        jCameraView.setSwitchCameraShow(false);

        // The code request starts only after codeTV is bound, because the success handler writes
        // straight into it.
        getRealPersonCertifyVideoAuthCode();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera view does not observe the lifecycle itself, so resume and pause are forwarded
        // here.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
    }

    /**
     * The response is handled on the main thread, and AutoDispose cancels the subscription at
     * ON_DESTROY so a late reply never touches a destroyed activity's views. On error a toast is
     * shown and codeTV keeps its previous text.
     */
    private void getRealPersonCertifyVideoAuthCode(){
        SelfRepository.getInstance()
                .getRealPersonCertifyVideoAuthCode()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    codeTV.setText(bean.getAuthCode());
                }, e -> {
                    CommonUtil.toastThrowable(this, e);
                });
    }
}
