/*
 * Splits a flat list of gift items into pages of eight and shows each page as its own four-column
 * grid inside a pager. The constructor fixes the page count from the list size, and binding a page
 * copies that page's slice of the list into a fresh grid adapter that draws each gift's icon and
 * price. A click in a grid is mapped back to the item's index in the full list and reported
 * through the callback set with addItemOnClickListener. A private scale animation with a springy
 * custom curve lives here too.
 */
package com.evdarex.sliao.common.widget.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RoomViewPager2Adapter extends RecyclerView.Adapter<RoomViewPager2Adapter.ViewHolder> {

    private ViewPagerCallback viewPagerCallback;
    private List<GiftShopItemBean> mData;
    private int pageCount;
    private int pageSize = 8;
    private int pos, giftItem;

    public RoomViewPager2Adapter(List<GiftShopItemBean> data, int pos, int giftItem) {
        this.mData = data;
        this.pos = pos;
        this.giftItem = giftItem;
        // Rounds up so a partly filled last page still gets a page; for example 19 items give
        // ceil(19/8) = 3 pages, and an empty list gives 0. The count is taken once here, so it
        // follows the list size at construction time.
        pageCount = (int) Math.ceil(data.size() * 1.0f / pageSize);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each page is a bare RecyclerView built in code, stretched to fill the pager because
        // ViewPager2 needs pages that match their parent.
        RecyclerView view = new RecyclerView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Full pages hold pageSize items and the last holds the remainder; with 19 items, page 2
        // gets 19 - 16 = 3 because 19 is not more than 24.
        int curPageSize = (mData.size() > (position + 1) * pageSize) ? pageSize : mData.size() - pageSize * position;
        // The page slice is a new list, so the grid adapter never changes the shared data.
        List<GiftShopItemBean> pageData = new ArrayList<>();
        for (int i = 0; i < curPageSize; i++) {
            pageData.add(mData.get(pageSize * position + i));
        }
        BaseQuickAdapter<GiftShopItemBean, BaseViewHolder> adapter = new BaseQuickAdapter<GiftShopItemBean, BaseViewHolder>(R.layout.app_item_send_gift, pageData) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, GiftShopItemBean giftShopItem) {
                ImageUtil.getInstance().loadImage(
                        getContext(),
                        giftShopItem.getGift().getIcon(),
                        (ImageView) holder.getView(R.id.iv_gift),
                        0,
                        SizeUtils.dp2px(63.0f), SizeUtils.dp2px(63.0f),
                        null
                );
                // Shows the stored price divided by the app's coin display ratio, rounded to a
                // whole number with no decimal places.
                holder.setText(R.id.tv_gift_price, String.format(Locale.CHINA,
                        "%.0f",
                        giftShopItem.getPrice() / AppUtil.getCoinDisplayRatio()));
            }
        };
        // Turns the tapped grid index into a full-list index; on page 2, the second cell (i = 1)
        // maps to 2 * 8 + 1 = 17.
        adapter.setOnItemClickListener((a, v, i) -> viewPagerCallback.onClickItemPosition(position * pageSize + i, mData.get(position * pageSize + i)));
        holder.recyclerView.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    public void addItemOnClickListener(ViewPagerCallback callback) {
        this.viewPagerCallback = callback;
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            // Four columns with eight items per page lay each page out as two rows.
            GridLayoutManager manager = new GridLayoutManager(itemView.getContext(), 4);
            recyclerView.setLayoutManager(manager);
        }
    }


    /**
     * Receives the full-list index and the tapped item, not the index within the page.
     */
    public interface ViewPagerCallback {
        void onClickItemPosition(int position, GiftShopItemBean item);
    }

    /**
     * Cancels any running set first so two scale animations never fight over the view, then grows
     * the view from 80% to full size on both axes over two seconds.
     */
    private void playGiftAnimation(View view){
        if(mAnimatorSet != null){
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator ox = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator oy = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        mAnimatorSet.playTogether(ox, oy);
        mAnimatorSet.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float input) {
                // A decaying sine with a 0.15 period: at input 0 the sine term is sin(-π/2) = -1,
                // giving 0, and by input 1 the factor 2^-10 leaves it about 1, so the scale
                // overshoots and settles.
                return (float) (Math.pow(2,-10 * input) * Math.sin((input - 0.15 / 4) * (2 * Math.PI) / 0.15) + 1);
            }
        });
        mAnimatorSet.setDuration(2000);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }
        });
        mAnimatorSet.start();
    }
    private AnimatorSet mAnimatorSet;
}
