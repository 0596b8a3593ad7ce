/*
 * Presents a bottom-anchored recharge picker that starts loading the purchasable items and the
 * user's coin balance as soon as it is constructed. The user highlights one item in a three-column
 * grid, and the chosen item's id goes to UserRechargeDialogListener when the recharge button is
 * pressed. goodsId and selectionView are the shared selection state: the adapter's default pick
 * sets them first, and item clicks change them later. Both network requests live in one
 * CompositeDisposable, which the dismiss listener installed in the constructor disposes whenever
 * the dialog is dismissed.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.PayShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

/**
 * 支付充值界面
 */
public class UserRechargeDialog extends Dialog {
    /**
     * Holds both load subscriptions, so dismissing the dialog cancels any request still in flight
     * and keeps its callback from touching the views.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private TextView myAccountTV;
    private Button linkCustomerBTN, rechargeBTN;
    private RecyclerView rechargePriceRV;

    private BaseQuickAdapter<PayShopItemBean, BaseViewHolder> mAdapter;
    /**
     * Null means nothing is selected yet. It stays null until the first item is bound or an item
     * is clicked, and the recharge button checks for this.
     */
    private Long goodsId;
    /**
     * The view currently drawn with the highlighted background, kept so the next click can restore
     * its plain stroke background.
     */
    private View selectionView;
    private UserRechargeDialogListener mListener;

    public interface UserRechargeDialogListener {
        void onUserRechargeDialogRecharge(long goodsId);
    }

    public UserRechargeDialog(Context context) {
        super(context);
        setContentView(R.layout.app_dialog_user_recharge);
        myAccountTV = findViewById(R.id.tv_my_account);
        linkCustomerBTN = findViewById(R.id.btn_link_customer);
        rechargePriceRV = findViewById(R.id.rv_recharge_price);
        rechargeBTN = findViewById(R.id.btn_my_recharge);

        mAdapter = new BaseQuickAdapter<PayShopItemBean, BaseViewHolder>(R.layout.app_item_user_recharge) {
            @SuppressLint("DefaultLocale")
            @Override
            protected void convert(@NonNull BaseViewHolder holder, PayShopItemBean item) {
                //商品金额
                holder.setText(R.id.tv_shop_num, String.valueOf(item.getName()));
                //商品价格
                holder.setText(R.id.tv_shop_price, String.format(Locale.getDefault(), "￥%.2f", item.getPrice()));
                // Position 0 becomes the highlighted view and goodsId takes its id while nothing
                // is selected yet.
                if (holder.getBindingAdapterPosition() == 0 && goodsId == null) {
                    // 默认选中
                    View root = holder.getView(R.id.ll_root);
                    root.setBackgroundResource(R.mipmap.app_user_recharge_item_bg);
                    selectionView = root;
                    goodsId = item.getId();
                }
            }
        };
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The id comes from the adapter's data at the clicked position and replaces any
            // default pick made during binding.
            goodsId = mAdapter.getItem(position).getId();
            // 取消上次背景
            if (selectionView != null) {
                // The previously highlighted view goes back to its plain stroke background before
                // the clicked view is highlighted. On the first click this resets the
                // default-selected first item.
                selectionView.setBackgroundResource(R.drawable.app_stroke_ffe7c0cb_corners_3dp);
            }
            // 设置背景
            view.setBackgroundResource(R.mipmap.app_user_recharge_item_bg);
            selectionView = view;
        });
        // Three columns, so six items, for example, lay out as two rows.
        rechargePriceRV.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rechargePriceRV.setAdapter(mAdapter);
        // 充值按钮
        rechargeBTN.setOnClickListener((ThrottleClickListener) v -> {
            // goodsId is still null before the item list arrives or when the list comes back
            // empty, so pressing recharge then only shows a toast.
            if (goodsId == null) {
                Toasty.normal(getContext(), Utils.getApp().getString(R.string.app_recharge_tip_not_select_goods)).show();
                return;
            }
            // The dialog neither starts payment nor dismisses itself here. If no listener was set
            // through setListener, the press does nothing further.
            if (mListener != null) {
                mListener.onUserRechargeDialogRecharge(goodsId);
            }
        });
        // 联系客服按钮
        linkCustomerBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Reads the customer-service address from the locally cached API config and opens it
            // in the in-app web page on top of the current activity.
            ConfigBean configBean = CommonRepository.getInstance().getApiConfigFromLocal();
            RouterUtil.getInstance().toWeb(ActivityUtils.getTopActivity(), configBean.getCustomerService(), "联系客服");
        });

        // Passing null still installs the disposing wrapper below, even when no caller ever sets a
        // dismiss listener.
        setOnDismissListener(null);
        getRechargeShopItems();
        getInfos();
    }

    public void setListener(UserRechargeDialogListener userRechargeDialogListener) {
        mListener = userRechargeDialogListener;
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        // Every listener passed in, including null, is wrapped so the subscriptions are disposed
        // before the caller's own callback runs. A later call replaces the earlier wrapper but
        // still disposes.
        super.setOnDismissListener(dialog -> {
            mDisposables.dispose();
            if (listener != null) {
                listener.onDismiss(dialog);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // 设置窗口大小及背景
        Window window = getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            // Full width and pinned to the bottom of the screen, with the content behind dimmed by
            // half.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    private void getRechargeShopItems() {
        // Results arrive on the main thread and replace the adapter's whole list, which triggers
        // binding and, with it, the default selection of the first item. Errors are shown as a
        // toast.
        mDisposables.add(
                ShopRepository.getInstance().getRechargeShopItems()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(mAdapter::setList, e -> CommonUtil.toastThrowable(getContext(), e))
        );
    }

    private void getInfos() {
        mDisposables.add(
                SelfRepository.getInstance().getSelfCoinNum(1)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(coinNumBean -> {
                            // The shown balance is the raw coin count divided by the app's coin
                            // display ratio.
                            myAccountTV.setText(String.valueOf(coinNumBean.getNum() / AppUtil.getCoinDisplayRatio()));
                        }, e -> CommonUtil.toastThrowable(getContext(), e))
        );
    }
}
