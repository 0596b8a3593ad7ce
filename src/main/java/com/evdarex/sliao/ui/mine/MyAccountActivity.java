/*
 * Account screen showing the balance, the totals of gifts and rewards sent, and the rose gift icon
 * taken from WorldRepository. On creation it fires two independent requests, stats and coin count.
 * Each fails on its own with a toast. Amounts are shown after integer division by
 * AppUtil.getCoinDisplayRatio. The action bar's right text opens the detail list. The recharge row
 * opens UserRechargeDialog, whose listener passes the chosen goodsId to the channel-selection
 * dialog.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelSelectonDialog;
import com.evdarex.sliao.ui.mine.widget.UserRechargeDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class MyAccountActivity extends BaseActivity {
    private ActionBar mActionbar;
    private LinearLayout rechargeLL, sendGiftLL, sendRewardLL;
    private TextView balanceTV, sendGiftTV, sendRewardTV;
    private ImageView rouseIV;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_account;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.action_bar);
        rechargeLL = findViewById(R.id.ll_recharge);
        sendGiftLL = findViewById(R.id.ll_send_gift);
        sendRewardLL = findViewById(R.id.ll_send_reward);
        balanceTV = findViewById(R.id.tv_balance);
        sendGiftTV = findViewById(R.id.tv_send_gift);
        sendRewardTV = findViewById(R.id.tv_send_reward);
        rouseIV = findViewById(R.id.iv_rouse);
        mActionbar.setRightITxtbtn("明细", 0, (ThrottleClickListener) v -> {
            RouterUtil.getInstance().toMyAccountDetailActivity(MyAccountActivity.this);
        });
        rechargeLL.setOnClickListener((ThrottleClickListener) v -> {
            showUserRechargeDialog();
        });
        // The icon URL is read at once from the repository's rose gift, with 0 as the placeholder
        // argument.
        ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0, null);
        // Loaded once at creation; the numbers are not refreshed when the screen resumes.
        getInfos();

    }

    private void getInfos() {
        WorldRepository.getInstance()
                .getAccountStats()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Integer division truncates: with a ratio of 10, a raw total of 25 is shown
                    // as "总计2". %d also requires both operands to be integral.
                    sendGiftTV.setText(String.format(Locale.getDefault(), "总计%d", bean.getSendGift() / AppUtil.getCoinDisplayRatio()));
                    sendRewardTV.setText(String.format(Locale.getDefault(), "总计%d", bean.getSendReward() / AppUtil.getCoinDisplayRatio()));
                    // The gift and reward rows get click listeners only here, after stats arrive,
                    // so a tap before that or after a failed request does nothing. The listener
                    // captures the bean and passes the raw, undivided total.
                    sendGiftLL.setOnClickListener((ThrottleClickListener) v -> {
                        RouterUtil.getInstance().toMyAccountDiamondsDetailActivity(this, 0, "我送出的礼物", bean.getSendGift());
                    });
                    sendRewardLL.setOnClickListener((ThrottleClickListener) v -> {
                        RouterUtil.getInstance().toMyAccountRewardDetailActivity(this, 0, "我送出的奖励", bean.getSendReward());
                    });
                }, e -> CommonUtil.toastThrowable(this, e));

        // Runs in parallel with the stats request; neither waits for the other.
        SelfRepository.getInstance()
                .getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    balanceTV.setText(String.format(Locale.getDefault(), "余额%d", bean.getNum() / AppUtil.getCoinDisplayRatio()));
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    private void showUserRechargeDialog() {
        UserRechargeDialog userRechargeDialog = new UserRechargeDialog(this);
        // The recharge dialog calls back with a goodsId, which is passed to the channel-selection
        // dialog.
        userRechargeDialog.setListener(this::showRechargeChannelSelectonDialog);
        userRechargeDialog.show();
    }

    /**
     * A new dialog is built on each call and given the goods id before show().
     */
    private void showRechargeChannelSelectonDialog(long goodsId) {
        RechargeChannelSelectonDialog dialog = new RechargeChannelSelectonDialog(this);
        dialog.setGoodsId(goodsId);
        dialog.show();
    }
}
