/*
 * A bottom-anchored dialog that lists payment channels. When a channel is tapped, it asks the
 * server for a payment address for the current goods and opens it in an external web page.
 * Channels are requested as soon as the dialog is constructed, not when it is shown. All
 * subscriptions share one CompositeDisposable, which is disposed on dismiss. After the first
 * dismissal the same instance therefore loads and requests nothing, because anything added to a
 * disposed CompositeDisposable is disposed at once.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.PayChannelBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class RechargeChannelSelectonDialog extends Dialog {
    /**
     * Holds the channel load and every pay-address request. It is disposed once, by the wrapper
     * that setOnDismissListener installs.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private RecyclerView mRvRechargeChannel;
    private TextView cancelTV;
    private BaseQuickAdapter<PayChannelBean, BaseViewHolder> mRechargeChannelAdapter;
    /**
     * Defaults to 0. setGoodsId must be called before a channel is tapped, since the click reads
     * this field at that moment.
     */
    private long goodsId;


    public RechargeChannelSelectonDialog(Context context) {
        super(context);
        setContentView(R.layout.app_dialog_recharge_channle_selection);
        mRvRechargeChannel=findViewById(R.id.rv_recharge_channel);
        cancelTV=findViewById(R.id.tv_cancel);
        mRvRechargeChannel.setLayoutManager(new LinearLayoutManager(getContext(),RecyclerView.VERTICAL,false));
        mRechargeChannelAdapter = new BaseQuickAdapter<PayChannelBean, BaseViewHolder>(R.layout.app_item_recharge_channels) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, PayChannelBean bean) {
                // Type 1 sets the alipay string and type 2 the wxpay string. Any other type sets
                // no text, leaving whatever the row view already shows.
                switch (bean.getType()) {
                    case 1:
                        holder.setText(R.id.tv_channel,R.string.app_recharge_alipay);
                        break;
                    case 2:
                        holder.setText(R.id.tv_channel,R.string.app_recharge_wxpay);
                        break;
                }
            }
        };
        mRechargeChannelAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The adapter position indexes the loaded channel list directly, and the channel's id,
            // not its type, is sent with the request.
            requestPayAddress(goodsId,mRechargeChannelAdapter.getItem(position).getId());
        });
        mRvRechargeChannel.setAdapter(mRechargeChannelAdapter);
        cancelTV.setOnClickListener(view -> {
            dismiss();
        });
        // Passing null still goes through the override below, which installs the disposing
        // wrapper. Without this call, dismissal would dispose nothing unless a caller set a
        // listener.
        setOnDismissListener(null);
        mDisposables.add(
                ShopRepository.getInstance()
                .getPayChannels()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (data) -> {
                                    // setList replaces any rows with the fetched channels. On
                                    // failure the list stays empty and only a toast is shown.
                                    mRechargeChannelAdapter.setList(data);
                                },
                                (e) -> {
                                    CommonUtil.toastThrowable(getContext(), e);
                                }
                        )
        );
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // Each listener is wrapped so that disposal runs before it. Setting a new listener
        // replaces the wrapper with one that still disposes, so callers cannot remove the disposal
        // step.
        super.setOnDismissListener(
                (di) -> {
                    mDisposables.dispose();
                    if (listener != null) {
                        listener.onDismiss(di);
                    }
                }
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Full width and content height, anchored to the bottom with 80% dimming over a
        // transparent background.
        Window window = getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.8f;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * 点击充值渠道获取充值地址
     * @param goodsId 商品id
     * @param id 渠道id
     */
    private void requestPayAddress(long goodsId, int id){
        // On success the address opens over the current top activity, and the dialog then
        // dismisses, which disposes any pending work. On failure a toast is shown and the dialog
        // stays open so another channel can be chosen.
        mDisposables.add(
                ShopRepository.getInstance()
                .requestPayAddress(goodsId,id)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                (address)->{
                                    RouterUtil.getInstance().toExternalWeb(ActivityUtils.getTopActivity(),address);
                                    dismiss();
                                },
                                (e)->{
                                    CommonUtil.toastThrowable(getContext(), e);
                                }
                        )
        );
    }

}
