/*
 * Shows the details of one red packet. Its id arrives as an intent extra, one request fetches the
 * packet's receive info, and iniHeader fills the sender header, the claim summary, the viewer's
 * own amount and the receiver list from that single result. The summary differs for the sender and
 * for everyone else, decided by comparing user ids with the locally cached self profile. A lucky
 * badge is computed on the client by getLuckyUser, only for a fully claimed packet whose
 * allocation value is 1. The fetch is tied to the activity lifecycle and disposed on destroy.
 */
package com.evdarex.sliao.ui.redpackage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveInfoBean;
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

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/*
红包详情
 */
public class RedPackageDetailActivity extends BaseActivity {
    /**
     * Extra key shared by createBundle and initBeforeView.
     */
    private static final String RED_ID = "red_id";
    private ActionBar actionBAR;
    private ImageView userAvatar, moneyIconIV, totalIconIV; // userAvatar 发送者头像
    private TextView userNameTV, redPackageContextTV, redMoneyTV, redPackageNumTV, redPackageStateTV;
    private RecyclerView obtainUserRV;
    /**
     * Id of the packet to show, or -1 when the extra is missing.
     */
    private long packageId;

    private BaseQuickAdapter<PackageDetailReceiverBean, BaseViewHolder> userAdapter;

    /**
     * Builds the extras for opening this screen; initBeforeView reads the id back under the same
     * key.
     */
    public static Bundle createBundle(long redId) {
        Bundle bundle = new Bundle();
        bundle.putLong(RED_ID, redId);
        return bundle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_red_package_detail;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Read before the views exist, so packageId is already set when onViewCreated starts the
        // request.
        packageId = getIntent().getLongExtra(RED_ID, -1);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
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
        // 加载礼物图标
        ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), totalIconIV, 0, null);

        (userAdapter = new BaseQuickAdapter<PackageDetailReceiverBean, BaseViewHolder>(R.layout.item_red_package_detail_obtain_user) {
            @Override
            protected void convert(@NotNull BaseViewHolder holder, PackageDetailReceiverBean item) {
                // Each row loads the receiver's avatar and the rose gift icon next to the amount.
                ImageUtil.getInstance().loadAvatar(RedPackageDetailActivity.this, item.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                ImageUtil.getInstance().loadAvatar(RedPackageDetailActivity.this, WorldRepository.getInstance().getRoseGift().getIcon(), holder.getView(R.id.iv_rouse), null);
                holder.setText(R.id.tv_user_name, item.getUser().getShowName());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(item.getTime(), "yyyy-MM-dd HH:mm"));
                // Multiplying by 1.0 forces floating-point division, so with a display ratio of
                // 100 a raw amount of 250 shows as "2.50".
                holder.setText(R.id.tv_obtain_money, String.format(Locale.getDefault(), "%.2f",
                        item.getNum() * 1.0 / AppUtil.getCoinDisplayRatio()));
                // The badge stays hidden unless iniHeader marked this row lucky.
                holder.setGone(R.id.tv_is_lucky, !item.isLucky());
            }
        }).addChildClickViewIds(R.id.iv_user_avatar);
        // Only the avatar is registered as a clickable child, so tapping it opens that receiver's
        // home page by user id.
        userAdapter.setOnItemChildClickListener((adapter, view, position) ->
                RouterUtil.getInstance().toUserHomeActivity(RedPackageDetailActivity.this,
                        userAdapter.getItem(position).getUser().getUserId()));
        obtainUserRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        obtainUserRV.setAdapter(userAdapter);

        // 拉取数据
        getPacketReceiveInfo();
    }

    /**
     * Fills the whole screen from one response, so it runs only after getPacketReceiveInfo
     * succeeds. The self profile must be cached locally, or the requireNonNull checks throw.
     */
    private void iniHeader(ReceiveInfoBean receiveInfoBean) {
        ImageUtil.getInstance().loadAvatar(this, receiveInfoBean.getSender().getPortrait(), userAvatar, null);
        userAvatar.setOnClickListener(view -> RouterUtil.getInstance().toUserHomeActivity(RedPackageDetailActivity.this, receiveInfoBean.getSender().getUserId()));
        // The string resource serves as a format pattern, with the sender's display name as its
        // one argument.
        userNameTV.setText(String.format(Locale.getDefault(),
                getString(R.string.app_activity_send_red_package_send_user), receiveInfoBean.getSender().getShowName()));
        redPackageContextTV.setText(receiveInfoBean.getDesc());
        // The viewer is the sender when the ids match. The sender sees the claimed count, the
        // total count and the total amount with the gift icon, while everyone else sees only the
        // counts.
        if (receiveInfoBean.getSender().getUserId() ==
                Objects.requireNonNull(SelfRepository.getInstance().getSelfUserInfoFromLocal()).getUserId()) {
            // 是发送者
            redPackageNumTV.setText(String.format(Locale.getDefault(),
                    getString(R.string.app_activity_send_red_package_get_num),
                    receiveInfoBean.getReceivers().length,
                    receiveInfoBean.getNum(),
                    receiveInfoBean.getItem().getNum() * 1.0 / AppUtil.getCoinDisplayRatio()));
            totalIconIV.setVisibility(View.VISIBLE);
            // The tip shows while fewer receivers exist than packet slots: with 3 of 5 claimed it
            // is visible, and at 5 of 5 it is hidden.
            if (receiveInfoBean.getReceivers().length < receiveInfoBean.getNum()) {
                redPackageStateTV.setVisibility(View.VISIBLE);
                redPackageStateTV.setText(R.string.app_activity_send_red_package_tip);
            } else {
                redPackageStateTV.setVisibility(View.GONE);
            }
        } else {
            // 接受者或不相关人员
            redPackageNumTV.setText(String.format(Locale.getDefault(),
                    getString(R.string.app_activity_send_red_package_get_num2),
                    receiveInfoBean.getReceivers().length,
                    receiveInfoBean.getNum()));
            totalIconIV.setVisibility(View.GONE);
            // For non-senders the state line appears only when the packet has timed out and is
            // still not fully claimed. A timed-out packet that is fully claimed shows nothing.
            if (receiveInfoBean.isTimeout() && receiveInfoBean.getReceivers().length < receiveInfoBean.getNum()) {
                redPackageStateTV.setVisibility(View.VISIBLE);
                redPackageStateTV.setText(R.string.app_activity_send_red_package_out_time);
            } else {
                redPackageStateTV.setVisibility(View.GONE);
            }
        }
        // Looks for the viewer among the receivers to show their own amount. If the viewer
        // received nothing, the amount and icon keep their layout visibility.
        for (ReceiveInfoBean.Receiver receiver : receiveInfoBean.getReceivers()) {
            if (receiver.getUser().getUserId() == Objects.requireNonNull(SelfRepository.getInstance().getSelfUserInfoFromLocal()).getUserId()) {
                redMoneyTV.setVisibility(View.VISIBLE);
                moneyIconIV.setVisibility(View.VISIBLE);
                // Uses a fixed Locale.CHINA rather than the default locale, so the decimal
                // separator here is always a dot.
                SpanUtils.with(redMoneyTV)
                        .append(String.format(Locale.CHINA, "%.2f", receiver.getNum() * 1.0 / AppUtil.getCoinDisplayRatio()))
                        .create();
                // 加载礼物图标
                ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), moneyIconIV, 0, null);
                // Stops at the first match, since the header needs only one amount.
                break;
            }
        }
        // Copies each receiver into a list row in the response's order, with every row starting as
        // not lucky.
        List<PackageDetailReceiverBean> tempList = new ArrayList<>(receiveInfoBean.getReceivers().length);
        for (ReceiveInfoBean.Receiver receiver : receiveInfoBean.getReceivers()) {
            PackageDetailReceiverBean packageDetailReceiverBean = new PackageDetailReceiverBean();
            packageDetailReceiverBean.setNum(receiver.getNum());
            packageDetailReceiverBean.setTime(receiver.getTime());
            packageDetailReceiverBean.setUser(receiver.getUser());
            packageDetailReceiverBean.setLucky(false);
            tempList.add(packageDetailReceiverBean);
        }
        // 红包已领完 --》 模拟手气最佳
        if (receiveInfoBean.getReceivers().length == receiveInfoBean.getNum() && receiveInfoBean.getAllocation() == 1) {
            // Reached only when the receiver count equals the packet count and allocation is 1.
            // The first row whose user id matches the chosen receiver gets the badge.
            ReceiveInfoBean.Receiver luckyUser = getLuckyUser(receiveInfoBean.getReceivers());
            for (PackageDetailReceiverBean temp : tempList) {
                if (luckyUser.getUser().getUserId() == temp.getUser().getUserId()) {
                    temp.setLucky(true);
                    break;
                }
            }
        }
        // Replaces the adapter's whole list, so a repeated response redraws the list instead of
        // appending to it.
        userAdapter.setList(tempList);
    }

    /**
     * 从红包领取者数组中返回模拟手气最佳的用户
     */
    private ReceiveInfoBean.Receiver getLuckyUser(ReceiveInfoBean.Receiver[] receivers) {
        // The first receiver seeds the pick, and a larger amount always replaces it. On an equal
        // amount, a receiver whose time is earlier or equal replaces it. For example, A with 30 at
        // time 100 followed by B with 30 at time 90 picks B, and two receivers with 30 at time 90
        // pick the later one in the array.
        ReceiveInfoBean.Receiver tempLuckyUser = null;
        for (int i = 0; i < receivers.length; i++) {
            if (i == 0) {
                tempLuckyUser = receivers[0];
            } else if (tempLuckyUser.getNum() < receivers[i].getNum()) {
                // 后面get的金额比前面大
                tempLuckyUser = receivers[i];
            } else if (tempLuckyUser.getNum() == receivers[i].getNum() && tempLuckyUser.getTime() >= receivers[i].getTime()) {
                // 如果两个用户get的金额相同，自己的时间比前面的快，那么替换
                tempLuckyUser = receivers[i];
            }
        }
        return tempLuckyUser;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Results come back on the main thread, and AutoDispose ends the subscription at ON_DESTROY so
     * a late response never reaches a destroyed activity. Errors are shown as a toast.
     */
    private void getPacketReceiveInfo() {
        WorldRepository.getInstance().getPacketReceiveInfo(packageId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(receiveInfoBean -> {
                    iniHeader(receiveInfoBean);
                }, e -> CommonUtil.toastThrowable(this, e));
    }
}
