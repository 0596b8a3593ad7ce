/*
 * Fetches income statistics once when the screen is created and fills three amount labels from
 * them. It then attaches handlers to the received-gift and received-reward rows so they open their
 * detail screens. Labels show amounts divided by the app's coin display ratio, while the detail
 * screens receive the raw values. Until the request succeeds the rows have no click handlers, and
 * on failure they never get one; only a toast is shown.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MyRewardActivity extends BaseActivity {
    private LinearLayout allObtainRewardLL;
    private LinearLayout obtainGiftLL;
    private LinearLayout obtainRewardLL;
    private TextView balanceTV;
    private TextView sendGiftTV;
    private TextView sendRewardTV;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        allObtainRewardLL = findViewById(R.id.ll_all_obtain_reward);
        obtainGiftLL = findViewById(R.id.ll_obtain_gift);
        obtainRewardLL = findViewById(R.id.ll_obtain_reward);
        balanceTV = findViewById(R.id.tv_balance);
        sendGiftTV = findViewById(R.id.tv_send_gift);
        sendRewardTV = findViewById(R.id.tv_send_reward);
        // Called only here, so the figures are not reloaded while the screen stays open.
        getInfos();
    }

    private void getInfos() {
        WorldRepository.getInstance().getIncomeStats()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // The %d format needs an integral value, so this is integer division and the
                    // remainder is dropped; with a ratio of 100, a raw 250 would show as 2.
                    sendGiftTV.setText(String.format(Locale.getDefault(), "%d礼券", bean.getRecvGift() / AppUtil.getCoinDisplayRatio()));
                    sendRewardTV.setText(String.format(Locale.getDefault(), "%d礼券", bean.getRecvReward() / AppUtil.getCoinDisplayRatio()));
                    // The handlers are attached inside the success callback so each one captures
                    // this response's bean and its amounts.
                    obtainGiftLL.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            // Passes the undivided received-gift amount, unlike the label above,
                            // which shows it scaled by the display ratio.
                            RouterUtil.getInstance().toMyAccountDiamondsDetailActivity(MyRewardActivity.this, 1, "我收到的礼物", bean.getRecvGift());
                        }
                    });
                    obtainRewardLL.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            // Also passes the raw received-reward amount rather than the scaled
                            // value shown in sendRewardTV.
                            RouterUtil.getInstance().toMyAccountRewardDetailActivity(MyRewardActivity.this, 1, "我收到的奖励", bean.getRecvReward());
                        }
                    });
                    // Balance uses the same integer scaling as the two labels above, so all three
                    // truncate the same way.
                    balanceTV.setText(String.format(Locale.getDefault(), "%d礼券", bean.getRecvGold() / AppUtil.getCoinDisplayRatio()));
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_gift;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
