/*
 * Displays one game red package identified by a long id from the intent. It shows the sender
 * header, the description, the claim counts, the current user's own received amount and the list
 * of receivers. onViewCreated binds the views and the receiver adapter, then fetches the receive
 * info. The result arrives on the main thread and drives iniHeader, which fills the header and
 * gives the receivers to the adapter. Coin amounts are shown divided by
 * AppUtil.getCoinDisplayRatio() with two decimals. Tapping the sender's avatar or a receiver's
 * avatar opens that user's home page.
 */
package com.evdarex.sliao.ui.club.game;

import android.annotation.SuppressLint;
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
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldAdventurePacketReceiveInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

public class GameRedPackageDetailActivity extends BaseActivity {

    /**
     * 红包id
     */
    private static final String RED_ID = "red_id";
    private ActionBar actionBAR;
    private ImageView userAvatar;
    private TextView userNameTV;
    private TextView redPackageContextTV, redMoneyTV, redPackageNumTV, redPackageStateTV;
    private ImageView moneyIconIV, totalIconIV;
    private RecyclerView obtainUserRV;
    private BaseQuickAdapter<WorldAdventurePacketReceiveInfoBean.ReceiverBean, BaseViewHolder> userAdapter;
    private long packageId;


    /**
     * Builds the extras that initBeforeView reads under RED_ID.
     */
    public static Bundle createBundle(long redId) {
        Bundle extras = new Bundle();
        extras.putLong(RED_ID, redId);
        return extras;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Becomes -1 when the extra is absent, and that value is passed to the repository
        // unchanged.
        packageId = getIntent().getLongExtra(RED_ID, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_red_package_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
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

        // The rose gift icon stands for the currency next to the sender's total.
        ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), totalIconIV, 0, null);

        userAdapter = new BaseQuickAdapter<WorldAdventurePacketReceiveInfoBean.ReceiverBean, BaseViewHolder>(R.layout.item_game_red_package_detail_obtain_user) {
            @Override
            protected void convert(BaseViewHolder holder, WorldAdventurePacketReceiveInfoBean.ReceiverBean receivedUser) {
                ImageUtil.getInstance().loadAvatar(GameRedPackageDetailActivity.this, receivedUser.getUser().getPortrait(), holder.getView(R.id.iv_user_avatar), null);
                ImageUtil.getInstance().loadAvatar(GameRedPackageDetailActivity.this, WorldRepository.getInstance().getRoseGift().getIcon(), holder.getView(R.id.iv_rouse), null);
                holder.setText(R.id.tv_user_name, receivedUser.getUser().getShowName());
                holder.setText(R.id.tv_time, TimeUtils.millis2String(receivedUser.getTime(), "yyyy-MM-dd HH:mm"));
                // Multiplying by 1.0 makes the division floating point. Example: a num of 150 with
                // a ratio of 100 shows "1.50".
                holder.setText(R.id.tv_obtain_money, String.format(Locale.getDefault(), "%.2f", receivedUser.getNum() * 1.0 / AppUtil.getCoinDisplayRatio()));
                // Rank is nullable, so the text is set only when it is present. setGone runs on
                // every bind so a recycled holder does not keep a stale visible rank.
                if(receivedUser.getRank() != null)
                    holder.setText(R.id.tv_rank, String.format(Locale.getDefault(), "NO.%d", receivedUser.getRank()));
                holder.setGone(R.id.tv_rank, receivedUser.getRank() == null);
            }
        };
        userAdapter.addChildClickViewIds(R.id.iv_user_avatar);
        // Only the avatar is a clickable child. The position indexes the adapter's current data.
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> RouterUtil.getInstance().toUserHomeActivity(this, userAdapter.getItem(position).getUser().getUserId()));
        obtainUserRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        obtainUserRV.setAdapter(userAdapter);
        getPacketReceiveInfo();
    }

    private void iniHeader(WorldAdventurePacketReceiveInfoBean bean) {
        ImageUtil.getInstance().loadAvatar(this, bean.getSender().getPortrait(), userAvatar, null);
        userAvatar.setOnClickListener(v -> RouterUtil.getInstance().toUserHomeActivity(this, bean.getSender().getUserId()));
        userNameTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_send_red_package_send_user), bean.getSender().getShowName()));
        redPackageContextTV.setText(bean.getDesc());
        // 自己
        if(bean.getSender().getUserId() == Objects.requireNonNull(SelfRepository.getInstance().getSelfUserInfoFromLocal()).getUserId()) {
            redPackageNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_send_red_package_get_num), bean.getReceivers().size(), bean.getNum() ,bean.getItem().getNum() * 1.0 / AppUtil.getCoinDisplayRatio()));
            redPackageStateTV.setVisibility(View.GONE);
            totalIconIV.setVisibility(View.VISIBLE);
        }else {
            redPackageNumTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_send_red_package_get_num2), bean.getReceivers().size(), bean.getNum()));
            redPackageStateTV.setVisibility(View.GONE);
            totalIconIV.setVisibility(View.GONE);
        }
        // 查询是否领取
        for (WorldAdventurePacketReceiveInfoBean.ReceiverBean receiverBean : bean.getReceivers()) {
            if (receiverBean.getUser().getUserId() == Objects.requireNonNull(SelfRepository.getInstance().getSelfUserInfoFromLocal()).getUserId()) {
                redMoneyTV.setVisibility(View.VISIBLE);
                moneyIconIV.setVisibility(View.VISIBLE);
                // Locale.CHINA here, unlike the default locale in the list, fixes the decimal
                // separator as a dot.
                SpanUtils.with(redMoneyTV).append(String.format(Locale.CHINA, "%.2f", receiverBean.getNum() * 1.0 / AppUtil.getCoinDisplayRatio())).create();
                ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), moneyIconIV, 0, null);
                break;
            }
        }

        // Replaces the adapter's list with the receivers, in the order the bean gives them.
        userAdapter.setList(bean.getReceivers());
    }

    @SuppressLint("CheckResult")
    private void getPacketReceiveInfo(){
        // Fetched once per view creation and disposed at ON_DESTROY. On failure a toast shows the
        // error and the header and list stay unfilled.
        WorldRepository.getInstance().getAdventurePacketReceiveInfo(packageId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::iniHeader
                        , throwable -> CommonUtil.toastThrowable(this, throwable));
    }


}
