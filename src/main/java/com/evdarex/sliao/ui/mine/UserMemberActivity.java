/*
 * VIP membership purchase screen. It loads the VIP shop items into a horizontal card list that
 * snaps to one card at a time, and the confirm button opens the payment channel dialog for
 * whichever card the list has settled on. The headline and text depend on whether the locally
 * cached user is real-person verified. The action bar button opens a customer service web page
 * from cached config, and the explain button shows an explain dialog, at most one at a time.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.PayShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelSelectonDialog;
import com.evdarex.sliao.ui.mine.widget.UserMemberExplainDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 开通VIP会员页面
 */
public class UserMemberActivity extends BaseActivity {
    /**
     * The class-name prefix keeps this screen's fragment tags from matching tags used elsewhere.
     */
    private static final String FRAGMENT_TAG_PREFIX = UserMemberActivity.class.getName() + "_";

    /**
     * Tag used to find an explain dialog that is already showing.
     */
    private static final String FRAGMENT_TAG_EXPLAIN = FRAGMENT_TAG_PREFIX + "explain";//说明

    private ActionBar actionBar;
    private Button explainBTN;//说明

    private BaseQuickAdapter<PayShopItemBean, BaseViewHolder> mAdapter;

    private RecyclerView vipCardRV;//卡片

    private TextView titleTV;//标题

    private TextView contentTV;//内容

    private Button confirmBTN;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_member;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }


    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.action_bar);
        vipCardRV = findViewById(R.id.rv_vip_card);
        confirmBTN = findViewById(R.id.btn_confirm);
        explainBTN = findViewById(R.id.btn_explain);
        titleTV = findViewById(R.id.tv_vip_title);
        contentTV = findViewById(R.id.tv_content);

        actionBar.setRightITxtbtn("联系客服", 0, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Uses only the locally cached config; if none is cached, the tap does nothing.
                ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
                if (configBean != null) {
                    RouterUtil.getInstance().toWeb(UserMemberActivity.this, configBean.getCustomerService(), "联系客服");
                }
            }
        });
        actionBar.getRightbtn().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        explainBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showUserMemberExplainDialog();
            }
        });


        vipCardRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        vipCardRV.setItemAnimator(new DefaultItemAnimator());

        // Snapping makes the list come to rest on a single card, which the confirm button relies
        // on to know the chosen item.
        PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(vipCardRV);

        // Each card is just the item's icon image; all item details are carried only by the id
        // used at payment.
        mAdapter = new BaseQuickAdapter<PayShopItemBean, BaseViewHolder>(R.layout.app_item_image) {
            @Override
            protected void convert(BaseViewHolder holder, PayShopItemBean item) {
                ImageUtil.getInstance().loadImage(UserMemberActivity.this, item.getIcon(), holder.getView(R.id.iv_icon), 0, null);

            }
        };
        vipCardRV.setAdapter(mAdapter);

        confirmBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // With zero velocity this returns the card the list would settle on now, i.e. the
                // one currently snapped. NO_POSITION, e.g. while the list is still empty, makes
                // the tap do nothing.
                int position = helper.findTargetSnapPosition(vipCardRV.getLayoutManager(), 0, 0);
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                showRechargeChannelSelectonDialog(mAdapter.getItem(position).getId());


            }
        });

        // The text is chosen once, at creation, from the cached user info: verified users get the
        // plain member wording, others get the anonymous-card wording.
        titleTV.setText(SelfRepository.getInstance().getSelfUserInfoFromLocal().getIsRealPerson() ? "加入会员" : "匿名加入会员");
        contentTV.setText(SelfRepository.getInstance().getSelfUserInfoFromLocal().getIsRealPerson() ? "购买会员卡获得更多会员特权"
                : "如果您希望保密身份\n请通过购买匿名卡加入会员");

        // Called after the adapter is attached; until items arrive the list is empty and confirm
        // does nothing.
        getVIPShopItems();
    }

    private void getVIPShopItems() {
        // Replaces the whole card list with the result. There is no loading overlay; errors only
        // toast, and the subscription is disposed at ON_DESTROY.
        ShopRepository.getInstance().getVIPShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {

                            mAdapter.setList(result);
                        },
                        throwable -> CommonUtil.toastThrowable(UserMemberActivity.this, throwable)
                );
    }

    /**
     * 支付弹窗
     */
    private void showRechargeChannelSelectonDialog(long goodsId) {
        // The goods id is set before show, so the dialog opens knowing which item is being paid
        // for.
        RechargeChannelSelectonDialog dialog = new RechargeChannelSelectonDialog(this);
        dialog.setGoodsId(goodsId);
        dialog.show();
    }

    private void showUserMemberExplainDialog() {
        // The tag check stops repeated taps from stacking dialogs. showNow commits at once, so the
        // tag can be found by the very next tap.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_EXPLAIN) == null) {
            UserMemberExplainDialog
                    .newInstance()
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_EXPLAIN);
        }
    }
}
