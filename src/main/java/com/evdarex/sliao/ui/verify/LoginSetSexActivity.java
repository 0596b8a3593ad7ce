/*
 * Lets a user pick a sex with a radio group and confirm it in a dialog. It then sends only that
 * value through VerifyRepository.loginByFirstSetUserInfo and finishes login with finishLogin(true,
 * true). The confirm click turns the checked radio id into gender, which the dialog reads both for
 * its title and for the request. A muted background video follows the activity lifecycle.
 */
package com.evdarex.sliao.ui.verify;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.aliyun.player.IPlayer;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PathUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.PathUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.common.widget.video.AlivcVideoPlayView;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class LoginSetSexActivity extends BaseActivity {
    private RadioGroup sexRG;
    private Button confirmBTN;
    private AlivcVideoPlayView videoAVPV;
    /**
     * Set to 1 for rg_nan or 0 for rg_nv on each confirm click, just before the dialog opens.
     */
    private int gender;

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_login_set_sex;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        setStatusBarDark(false);

        findViewById(R.id.iv_return).setOnClickListener(
                (ThrottleClickListener) v -> {
                    finish();
                });
        sexRG = findViewById(R.id.rg_sex);
        confirmBTN = findViewById(R.id.btn_confirm);
        videoAVPV = findViewById(R.id.avpv_video);

        // The first selection enables and restyles the confirm button. Nothing here disables it
        // again.
        sexRG.setOnCheckedChangeListener((group, checkedId) -> {
            confirmBTN.setEnabled(true);
            confirmBTN.setBackgroundResource(R.mipmap.app_btn_login_password_bg);
            confirmBTN.setTextColor(Color.BLACK);
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // With no radio button checked, a toast asks for a choice and the dialog is not shown.
            if( sexRG.getCheckedRadioButtonId() == R.id.rg_nan) {
                gender = 1;
            }else if (sexRG.getCheckedRadioButtonId() == R.id.rg_nv) {
                gender = 0;

            }else {
                Toasty.normal(this, R.string.app_login_set_sex_set_your_sex).show();
                return;
            }

            showSexDialog();
        });

        // 绑定视频生命周期
        LifecycleOwner lifecycleOwner = this;
        // As on the phone login screen, the video view observes this activity's lifecycle.
        lifecycleOwner.getLifecycle().addObserver(videoAVPV);
        videoAVPV.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        videoAVPV.setVolume(0);
        Uri videoUri = Uri.parse(PathUtils.join(PathUtil.getInstalledPath(), "login_video.mp4"));
        videoAVPV.setSource(videoUri);
    }

    private void showSexDialog(){
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        // The chosen label is formatted into the title resource so the user sees which option will
        // be submitted.
        dialog.setTitle(String.format(Locale.getDefault(), getString(R.string.app_login_set_sex_dialog_title),
                gender == 1 ? "男生" : (gender == 0 ? "女生" : "未知")));
        dialog.setContent(getString(R.string.app_login_set_sex_dialog_context));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog tipDialog) {
                tipDialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog tipDialog) {
                tipDialog.dismiss();
                // The dialog is dismissed before loading starts. Every field except gender is sent
                // as null, and errors are toasted while the screen stays open.
                LoadingManager.getInstance().showLoading();
                //提交设置
                VerifyRepository.getInstance().loginByFirstSetUserInfo(
                        null,
                        gender,
                        null,
                        null,
                        null,
                        null,
                        null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> LoadingManager.getInstance().hideLoading())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(LoginSetSexActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(b -> RouterUtil.getInstance().finishLogin(true, true)
                                , e -> CommonUtil.toastThrowable(LoginSetSexActivity.this, e));
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();

        // When the view is destroyed, the soft-input listener is detached from this window.
        KeyboardUtils.unregisterSoftInputChangedListener(getWindow());
    }
}
