/*
 * Settings screen whose rows open the privacy, account, about and block-list screens through
 * RouterUtil, and whose button runs logout. Every click goes through a ThrottleClickListener
 * lambda. Logout shows a loading overlay and calls the repository's logout. The overlay is hidden
 * when the call ends for any reason, and an error is shown as a toast. On success the subscriber
 * does nothing here.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

public class MineSettingActivity extends BaseActivity {
    private ActionBar actionBar;
    private Button outLoginBTN;
    private LinearLayout blackListLL, privacySettingLL;
    private LinearLayout aboutUsLL;
    private LinearLayout accountSettingLL;


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_mine_setting;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        actionBar = findViewById(R.id.action_bar);
        outLoginBTN = findViewById(R.id.btn_out_login);
        accountSettingLL = findViewById(R.id.ll_account_setting);
        aboutUsLL = findViewById(R.id.ll_about_us);
        privacySettingLL = findViewById(R.id.ll_privacy_setting);
        blackListLL = findViewById(R.id.ll_black_list);
        // The cast makes Java build the lambda as a ThrottleClickListener, so the row goes through
        // that interface's throttled click handling rather than a plain View.OnClickListener.
        privacySettingLL.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toPrivacySettingActivity(MineSettingActivity.this);
        });
        outLoginBTN.setOnClickListener((ThrottleClickListener) v -> logout());
        accountSettingLL.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toAccountSettingsActivity(MineSettingActivity.this);
        });
        aboutUsLL.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toAboutUsActivity(MineSettingActivity.this);
        });
        blackListLL.setOnClickListener((ThrottleClickListener) v -> {
            RouterUtil.getInstance().toMyBlackListActivity(MineSettingActivity.this);
        });
    }

    private void logout(){
        // The overlay is shown before the request starts, so it covers the whole call.
        LoadingManager.getInstance().showLoading();
        // doFinally fires on success, on error and on disposal, so the overlay is removed in every
        // case. AutoDispose with no explicit event disposes at the event that mirrors the current
        // state: a click while resumed is disposed on pause.
        VerifyRepository.getInstance()
                .logout()
                .doFinally(()-> LoadingManager.getInstance().hideLoading())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(),e -> CommonUtil.toastThrowable(this,e));
    }
}
