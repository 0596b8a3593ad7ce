/*
 * Shows a bottom dialog where the user picks one party gift from a horizontal list and a count,
 * then reports both to the hosting context. The arguments from newInstance give the starting count
 * and the gift id to preselect. onViewCreated binds the views and listeners, then starts loading
 * the shop items. When the items arrive, the list is built and the gift matching that id is
 * selected, or position 0 if none matches. The selection and the count buttons both rewrite the
 * total price label, and confirm hands the selected item and the count to the listener cast in
 * onAttach.
 */
package com.evdarex.sliao.ui.find.party.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.find.bean.ReleaseGiftDialogBean;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ReleasePartyGiftDialog extends DialogFragment {

    private static final String GIFT_NUM = "gift_num";//礼物数量
    private static final String GIFT_ID = "gift_id";//礼物id
    private RecyclerView giftRV;//礼物RecyclerView
    private BaseQuickAdapter<ReleaseGiftDialogBean<GiftShopItemBean>, BaseViewHolder> mAdapter;//礼物适配器
    private TextView priceTV;//礼物价格
    private ImageView rouseIV;//玫瑰图标
    private ImageButton reduceIBTN;//数量减
    private TextView invitationNumTV;//邀请数量
    private ImageButton addIBTN;//数量加
    private TextView confirmTV;//确认按钮
    private LinearLayoutManager linearLayoutManager;//横向滚动布局
    /**
     * Current count. It is read from the arguments with a default of 1 and afterwards changed only
     * by the reduce and add buttons.
     */
    private int giftNum;//礼物数量
    /**
     * Gift id to preselect. getGiftData compares it with each loaded item's gift id.
     */
    private long giftId;//礼物ID
    /**
     * Wrapper of the selected item. It stays null until the first load finishes, and confirm is
     * ignored while it is null.
     */
    private ReleaseGiftDialogBean<GiftShopItemBean> releaseGiftDialogBean;//选择礼物
    private ReleasePartyGiftDialogListener mListener;//礼物选择确认监听器

    /**
     * Count and id go into the arguments bundle so they come back through requireArguments in
     * onViewCreated.
     */
    public static ReleasePartyGiftDialog newInstance(int giftNum, long giftId) {
        ReleasePartyGiftDialog fragment = new ReleasePartyGiftDialog();
        final Bundle args = new Bundle();
        args.putInt(GIFT_NUM, giftNum);
        args.putLong(GIFT_ID, giftId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_dialog_release_party_gift, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        giftNum = requireArguments().getInt(GIFT_NUM, 1);//礼物数量（默认值为最低值 1）
        giftId = requireArguments().getLong(GIFT_ID);//礼物ID
        giftRV = view.findViewById(R.id.rv_gift);
        priceTV = view.findViewById(R.id.tv_price);
        rouseIV = view.findViewById(R.id.iv_rouse);
        reduceIBTN = view.findViewById(R.id.ibtn_reduce);
        invitationNumTV = view.findViewById(R.id.tv_invitation_num);
        addIBTN = view.findViewById(R.id.ibtn_add);
        confirmTV = view.findViewById(R.id.tv_confirm);
        //设置玫瑰图标
        ImageUtil.getInstance().loadImage(requireContext(), WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0, null);
        // A row shows its highlight stroke only when its wrapper is selected, so changing the
        // selection means flipping the flag and re-binding that row with setData.
        mAdapter = new BaseQuickAdapter<ReleaseGiftDialogBean<GiftShopItemBean>, BaseViewHolder>(R.layout.app_item_find_party_dialog_gift) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ReleaseGiftDialogBean<GiftShopItemBean> item) {
                // Unselected rows get background resource 0, which clears the stroke. The per-row
                // price below is the unit price divided by the coin display ratio with no
                // decimals, so a price of 1000 with a ratio of 100 shows 10.
                holder.setBackgroundResource(R.id.cl_party, item.isSelection() ? R.drawable.app_stroke_ffdea86b_corners_3dp : 0);
                ImageUtil.getInstance().loadImage(requireContext(), item.getData().getGift().getIcon(), (ImageView) holder.getView(R.id.iv_gift_icon), 0, null);
                ImageUtil.getInstance().loadImage(requireContext(), WorldRepository.getInstance().getRoseGift().getIcon(), (ImageView) holder.getView(R.id.iv_rouse), 0, null);
                //价值
                holder.setText(R.id.tv_price, String.format(Locale.getDefault(), "%.0f", item.getData().getPrice() / (double) AppUtil.getCoinDisplayRatio()));
            }
        };
        // Any row tap goes through updateGiftData, which both moves the highlight and refreshes
        // the total.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> updateGiftData(position));
        linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false);
        giftRV.setLayoutManager(linearLayoutManager);
        giftRV.setAdapter(mAdapter);
        invitationNumTV.setText(String.valueOf(giftNum));
        // These initial states match updateGiftNum, so the buttons already stop at 1 and 100
        // before the first change.
        reduceIBTN.setEnabled(giftNum > 1);
        addIBTN.setEnabled(giftNum < 100);
        //点击减少数量
        reduceIBTN.setOnClickListener(v -> {
            // There is no bound check here; the button is disabled at 1, and that is what stops
            // the count going lower.
            this.giftNum--;
            updateGiftNum();
        });
        //点击增加数量
        addIBTN.setOnClickListener(v -> {
            this.giftNum++;
            updateGiftNum();
        });
        //点击确认
        confirmTV.setOnClickListener((ThrottleClickListener) v -> {
            // Nothing is selected before the shop list loads, so a tap at that point does nothing
            // instead of passing null on.
            if (null == releaseGiftDialogBean) {
                return;
            }
            // The listener receives the unwrapped shop item and the current count, after which the
            // dialog closes.
            mListener.selectionGiftReleaseParty(releaseGiftDialogBean.getData(), giftNum);
            dismiss();
        });
        // The load starts only after mAdapter, linearLayoutManager and priceTV are set, because
        // its callback uses all three through updateGiftData.
        getGiftData();
    }

    @Override
    public void onStart() {
        super.onStart();
        // requireNonNull throws if this fragment has no dialog.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setWindowAnimations(R.style.app_dialog_animation);
        // The window is transparent, full width, content height and anchored to the bottom, so the
        // layout's own background forms the visible sheet.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final WindowManager.LayoutParams attrs = window.getAttributes();
        if (null != attrs) {
            attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
            attrs.dimAmount = 0.5f;
            attrs.gravity = Gravity.BOTTOM;
            window.setAttributes(attrs);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host Activity must implement ReleasePartyGiftDialogListener; otherwise attaching
            // fails with a ClassCastException.
            mListener = (ReleasePartyGiftDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ReleasePartyDialog");
        }
    }

    /**
     * 选中礼物
     */
    private void updateGiftData(int position) {
        // The old selection is cleared first and re-bound at its current index, so only one row
        // keeps the stroke.
        if (null != releaseGiftDialogBean) {
            releaseGiftDialogBean.setSelection(false);
            mAdapter.setData(mAdapter.getData().indexOf(releaseGiftDialogBean), releaseGiftDialogBean);
        }
        releaseGiftDialogBean = mAdapter.getItem(position);//选择礼物
        releaseGiftDialogBean.setSelection(true);//设置选中
        mAdapter.setData(position, releaseGiftDialogBean);
        // Scrolling keeps the chosen row visible, for example a preselected gift far to the right.
        // The total below is unit price times count over the ratio, so price 500, count 3 and
        // ratio 100 give 1500 / 100 = 15.
        linearLayoutManager.scrollToPosition(position);
        //更新礼物价值计算
        SpanUtils.with(priceTV)
                .append("价值 ")
                .append(String.format(Locale.getDefault(), "%.0f", (releaseGiftDialogBean.getData().getPrice() * giftNum) / (double) AppUtil.getCoinDisplayRatio()))
                .setFontSize(20, true)
                .setBold()
                .create();
    }

    /**
     * 当数量发生变化时，更新礼物数量以及总价格
     */
    private void updateGiftNum() {
        // Disabling the buttons at the ends keeps the count within 1 to 100. These bounds are
        // also applied when the view is created.
        reduceIBTN.setEnabled(giftNum > 1);
        addIBTN.setEnabled(giftNum < 100);
        invitationNumTV.setText(String.valueOf(giftNum));
        // Before the first load only the count text changes; the total is first drawn when
        // updateGiftData runs.
        if (null == releaseGiftDialogBean) {
            return;
        }
        //更新总价格
        SpanUtils.with(priceTV)
                .append("价值 ")
                //更新礼物价值计算
                .append(String.format(Locale.getDefault(), "%.0f", (releaseGiftDialogBean.getData().getPrice() * giftNum) / (double) AppUtil.getCoinDisplayRatio()))
                .setFontSize(20, true)
                .setBold()
                .create();
    }

    /**
     * 获取礼物数据
     */
    private void getGiftData() {
        // Results are handled on the main thread, and the subscription is disposed when this
        // fragment reaches ON_DESTROY. Errors go to CommonUtil::toastThrowable.
        ShopRepository.getInstance().getPartyShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(shopItemBeans -> {
                    // Every item is wrapped unselected; the selection is set afterwards by
                    // updateGiftData.
                    List<ReleaseGiftDialogBean<GiftShopItemBean>> list1 = new ArrayList<>(shopItemBeans.size());
                    //默认选中的礼物位置
                    int position = 0;
                    for (GiftShopItemBean shopItemBean : shopItemBeans) {
                        ReleaseGiftDialogBean<GiftShopItemBean> giftShopItemBeanReleaseGiftDialogBean = new ReleaseGiftDialogBean<>();
                        giftShopItemBeanReleaseGiftDialogBean.setSelection(false);
                        giftShopItemBeanReleaseGiftDialogBean.setData(shopItemBean);
                        list1.add(giftShopItemBeanReleaseGiftDialogBean);
                        // A later match overwrites an earlier one, and if nothing matches,
                        // position stays 0.
                        if (shopItemBean.getGift().getGiftId() == giftId) {
                            position = shopItemBeans.indexOf(shopItemBean);
                        }
                    }
                    mAdapter.setList(list1);
                    // Selecting after setList also draws the total with the count already read
                    // from the arguments.
                    updateGiftData(position);
                }, CommonUtil::toastThrowable);
    }


    /**
     * 礼物选择确认监听
     */
    public interface ReleasePartyGiftDialogListener {
        /**
         * 选择礼物
         *
         * @param data     礼物
         * @param giftNum 礼物数量
         */
        void selectionGiftReleaseParty(GiftShopItemBean data, int giftNum);
    }
}
