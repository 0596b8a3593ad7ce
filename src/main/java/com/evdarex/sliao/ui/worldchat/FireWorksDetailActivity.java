/*
 * Shows the details of one fireworks package: its sender, how many shares have been claimed, the
 * current user's own share, and a list of receivers. The package id arrives as an intent extra
 * built by createBundle and is read in initBeforeView. onViewCreated binds the views, builds the
 * receiver adapter and then requests the receive info from WorldRepository. The result comes back
 * on the main thread and goes to iniHeader, which fills the header and turns the receivers into
 * adapter rows. When every share is claimed, iniHeader uses getLuckyUser to flag one row as lucky;
 * the subscription is disposed on ON_DESTROY.
 */
package com.evdarex.sliao.ui.worldchat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.hall.fireworks.beans.ReceiveInfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.redpackage.bean.PackageDetailReceiverBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class FireWorksDetailActivity extends BaseActivity {

    /**
     * Extra key for the package id, written by createBundle and read back in initBeforeView, so
     * the two must stay in step.
     */
    private static final String RED_ID = "red_id";

    private ActionBar actionBAR;
    private ImageView userAvatar;
    private TextView userNameTV;
    private TextView redPackageContextTV;
    private TextView redMoneyTV;
    private ImageView moneyIconIV;
    private ImageView totalIconIV;
    private TextView redPackageNumTV;
    private RecyclerView obtainUserRV;
    private TextView redPackageStateTV;

    private BaseQuickAdapter<PackageDetailReceiverBean, BaseViewHolder> userAdapter;
    /**
     * Holds -1 when the launching intent carried no id; it is sent to the request unchanged.
     */
    private long packageId;

    /**
     * Builds the extras a caller attaches to the intent that starts this activity.
     */
    public static Bundle createBundle(long packageId) {
        Bundle bundle = new Bundle();
        bundle.putLong(RED_ID, packageId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_fire_works_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // The intent extras are read before any view exists, so the id is ready when onViewCreated
        // starts the request.
        packageId = getIntent().getLongExtra(RED_ID, -1);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        actionBAR = findViewById(R.id.action_bar);
        userAvatar = findViewById(R.id.iv_user_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        redPackageContextTV = findViewById(R.id.tv_red_package_context);
        redMoneyTV = findViewById(R.id.tv_red_money);
        moneyIconIV = findViewById(R.id.iv_money_icon);
        totalIconIV = findViewById(R.id.iv_total_icon);
        redPackageNumTV = findViewById(R.id.tv_red_package_num);
        obtainUserRV = findViewById(R.id.rv_obtain_user);
        redPackageStateTV = findViewById(R.id.tv_red_package_state);

        // The total icon uses the rose gift icon from WorldRepository, the same icon used for each
        // row and for the user's own amount.
        ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), totalIconIV, 0, null);

        (userAdapter = new BaseQuickAdapter<PackageDetailReceiverBean, BaseViewHolder>(R.layout.item_red_package_detail_obtain_user) {
            @Override
            protected void convert(BaseViewHolder holder, PackageDetailReceiverBean bean) {
                ImageUtil.getInstance().loadAvatar(FireWorksDetailActivity.this, bean.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                ImageUtil.getInstance().loadAvatar(FireWorksDetailActivity.this, WorldRepository.getInstance().getRoseGift().getIcon(), holder.getView(R.id.iv_rouse), null);
                holder.setText(R.id.tv_user_name, bean.getUser().getShowName());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(bean.getTime(), "yyyy-MM-dd HH:mm"));
                // Raw amounts are divided by the coin display ratio and shown with two decimals;
                // for example, a num of 250 with a ratio of 100 shows as 2.50.
                holder.setText(R.id.tv_obtain_money, String.format(Locale.getDefault(), "%.2f", (bean.getNum() * 1.0 / AppUtil.getCoinDisplayRatio() )));
                // The lucky badge is hidden on every row except the one iniHeader flagged.
                holder.setGone(R.id.tv_is_lucky, !bean.isLucky());
            }
        }).addChildClickViewIds(R.id.iv_user_avatar);

        // Only the row avatar is registered as a child click view, so only avatar taps reach this
        // listener, which opens that receiver's home page.
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            RouterUtil.getInstance().toUserHomeActivity(this, userAdapter.getItem(position).getUser().getUserId());
        });

        obtainUserRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        obtainUserRV.setAdapter(userAdapter);
        // The request starts after the adapter is attached, so the setList call in iniHeader
        // always has a live adapter.
        getPacketReceiveInfo();

    }


    /**
     * Runs on the main thread with the fetched info and fills the header, the user's own amount
     * and the receiver list in that order.
     */
    private void iniHeader(ReceiveInfoBean bean) {
        ImageUtil.getInstance().loadAvatar(this, bean.getUser().getPortrait(), this.userAvatar, null);
        this.userAvatar.setOnClickListener(v -> {
            RouterUtil.getInstance().toUserHomeActivity(this, bean.getUser().getUserId());
        });
        this.userNameTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_send_fire_detail_title), bean.getUser().getShowName()));

        // requireNonNull throws if no local self user is stored. When the viewer is the sender,
        // the total icon is shown, plus a tip while shares remain unclaimed.
        if (bean.getUser().getUserId() == Objects.requireNonNull(SelfRepository.getInstance().getSelfUserInfoFromLocal()).getUserId()) {
            this.redPackageNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_send_red_package_get_num2), bean.getReceivers().size(), bean.getNum()));
            this.totalIconIV.setVisibility(View.VISIBLE);
            // For example, with 3 receivers out of 5 shares the tip is visible; with 5 of 5 it is
            // gone.
            if (bean.getReceivers().size() < bean.getNum()) {
                this.redPackageStateTV.setVisibility(View.VISIBLE);
                this.redPackageStateTV.setText(R.string.app_activity_send_fire_detail_tip);
            } else {
                this.redPackageStateTV.setVisibility(View.GONE);
            }
        } else {
            this.redPackageNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_send_red_package_get_num2), bean.getReceivers().size(), bean.getNum()));
            // Other viewers see the out-of-time notice only when the package has timed out and
            // shares still remain.
            if (bean.isTimeout() && bean.getReceivers().size() < bean.getNum()) {
                this.redPackageStateTV.setVisibility(View.VISIBLE);
                this.redPackageStateTV.setText(R.string.app_activity_send_fire_detail_out_time);
            } else {
                this.redPackageStateTV.setVisibility(View.GONE);
            }
        }
        // Looks for the viewer's own entry and stops at the first match. If the viewer received
        // nothing, the amount views keep the visibility set in the layout.
        for (ReceiveInfoBean.Receiver receiver : bean.getReceivers()) {
            if (receiver.getUser().getUserId() == Objects.requireNonNull(SelfRepository.getInstance().getSelfUserInfoFromLocal()).getUserId()) {
                this.redMoneyTV.setVisibility(View.VISIBLE);
                this.moneyIconIV.setVisibility(View.VISIBLE);
                // Locale.CHINA fixes the decimal mark as a dot here, while the list rows format
                // with the device locale.
                SpanUtils.with(this.redMoneyTV).append(String.format(Locale.CHINA, "%.2f", (receiver.getNum() * 1.0 / AppUtil.getCoinDisplayRatio() ))).create();
                ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), this.moneyIconIV, 0, null);
                break;
            }
        }

        // Every row starts as not lucky; at most one row is flagged below.
        List<PackageDetailReceiverBean> recyclerList = new ArrayList<>(bean.getReceivers().size());
        for (ReceiveInfoBean.Receiver receiver : bean.getReceivers()) {
            PackageDetailReceiverBean detailReceiverBean = new PackageDetailReceiverBean();
            detailReceiverBean.setNum(receiver.getNum());
            detailReceiverBean.setTime(receiver.getTime());
            detailReceiverBean.setUser(receiver.getUser());
            detailReceiverBean.setLucky(false);
            recyclerList.add(detailReceiverBean);
        }
        // A lucky receiver is chosen only once the receiver count equals the share count. The flag
        // goes to the first row whose user id matches.
        if (bean.getReceivers().size() == bean.getNum()) {
            ReceiveInfoBean.Receiver luckyReceiver = getLuckyUser(bean.getReceivers());
            for (PackageDetailReceiverBean detailReceiverBean : recyclerList) {
                if (luckyReceiver.getUser().getUserId() == detailReceiverBean.getUser().getUserId()) {
                    detailReceiverBean.setLucky(true);
                    break;
                }
            }
        }
        this.userAdapter.setList(recyclerList);
    }


    // Receiver with the largest amount; on a tie, the one who received earliest
    private ReceiveInfoBean.Receiver getLuckyUser(List<ReceiveInfoBean.Receiver> receivers) {
        // Stays null when the list is empty, because the loop body never runs.
        ReceiveInfoBean.Receiver luckyReceiver = null;

        for (int i = 0; i < receivers.size(); i++) {
            if (i == 0) {
                luckyReceiver = receivers.get(0);
            } else {
                // A larger amount always replaces the current pick. For example, amounts 5, 8, 8
                // at times 10, 20, 30 pick index 1 at this step.
                if (luckyReceiver.getNum() < receivers.get(i).getNum()) {
                    luckyReceiver = receivers.get(i);
                } else if (luckyReceiver.getNum() == receivers.get(i).getNum()) {
                    // On equal amounts, the entry with the earlier or equal time wins. In the
                    // example, 20 >= 30 is false, so index 1 stays; with equal times, the later
                    // index is kept.
                    if (luckyReceiver.getTime() >= receivers.get(i).getTime()) {
                        luckyReceiver = receivers.get(i);
                    }
                }
            }
        }
        return luckyReceiver;
    }


    private void getPacketReceiveInfo() {
        // Errors are shown as a toast and leave the views as they were. AutoDispose ties the
        // subscription to ON_DESTROY so no callback reaches a destroyed activity.
        WorldRepository.getInstance().getFireworksReceiveInfo(packageId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(receiveInfoBean -> {
                    this.iniHeader(receiveInfoBean);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });

    }

}
