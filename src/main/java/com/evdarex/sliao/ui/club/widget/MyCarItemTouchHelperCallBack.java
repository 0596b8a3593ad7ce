/*
 * Drives a swipe-away card stack for a BaseQuickAdapter list laid out by CardLayoutManager.
 * getMovementFlags allows only left and right swipes, and only under that layout manager. While a
 * card is being swiped, onChildDraw tilts it and scales and lifts the cards behind it in
 * proportion to how far it has moved, reporting progress to the optional OnSwipeListener. When a
 * swipe completes, onSwiped removes the card's item from the adapter data and reports the
 * direction, and clearView resets the tilt.
 */
package com.evdarex.sliao.ui.club.widget;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import me.yuqirong.cardswipelayout.CardLayoutManager;

public class MyCarItemTouchHelperCallBack<T> extends ItemTouchHelper.Callback {
    private BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    private OnSwipeListener mListener;

    public MyCarItemTouchHelperCallBack(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        this(adapter, null);
    }

    public MyCarItemTouchHelperCallBack(BaseQuickAdapter<T, BaseViewHolder> adapter, OnSwipeListener listener) {
        mAdapter = adapter;
        mListener = listener;
    }

    public void setOnSwipedListener(OnSwipeListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Any other layout manager gets no swipe flags, and drag is disabled in every case, in
        // line with onMove returning false.
        final int swipeFlag = recyclerView.getLayoutManager() instanceof CardLayoutManager ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        final int dragFlag = 0;
        return makeMovementFlags(dragFlag, swipeFlag);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returning false stops ItemTouchHelper from starting swipes from touches on its own; a
        // swipe has to be begun some other way, such as ItemTouchHelper.startSwipe.
        return false;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A card counts as swiped once it has moved 20% of the RecyclerView's width; getThreshold
        // uses the same fraction for drawing.
        return .2f;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        List<T> data = mAdapter.getData();
        viewHolder.itemView.setOnTouchListener(null);
        int pos = viewHolder.getLayoutPosition();
        // Removes the item from the list getData returns and then refreshes the whole adapter; pos
        // is reported to the listener after the removal.
        data.remove(pos);
        mAdapter.notifyDataSetChanged();
        if (mListener != null) {
            // swiped direction: 1 = left, 4 = right
            mListener.onSwiped(viewHolder, pos, ((direction == ItemTouchHelper.LEFT) ? 1 : 4));
        }
        // With one card or none left, the listener is told the stack is cleared, after its
        // onSwiped call.
        if (mAdapter.getItemCount() < 2) {
            if (mListener != null) {
                mListener.onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // ratio is the signed fraction of the threshold travelled, clamped to the range -1 to
            // 1. Example: a width of 1000 gives a 200px threshold, so dX -100 gives ratio -0.5 and
            // a -7.5° tilt.
            float ratio = dX / getThreshold(recyclerView, viewHolder);
            if (ratio > 1) {
                ratio = 1;
            } else if (ratio < -1) {
                ratio = -1;
            }
            // 拖动的卡片旋转角度
            itemView.setRotation(ratio * 15);
            // 其他卡片缩放平移
            int childCount = recyclerView.getChildCount();
            // The last child is never changed; every other child at depth d = childCount - i - 1
            // scales to 1 - 0.1d + 0.1|ratio| and moves down by (d - |ratio|) × height / 14, so at
            // |ratio| 1 it takes the place of the card above it. With more than three children the
            // first child is skipped too. Example: with 3 children and ratio 0.5, child 0 scales
            // to 0.85 and child 1 to 0.95.
            if (childCount > 3) {
                for (int i = 1; i < childCount - 1; i++) {
                    View itemV = recyclerView.getChildAt(i);
                    float scale = 1.0f - ((childCount - i - 1) * .1f) + (.1f * (Math.abs(ratio)));
                    itemV.setScaleX(scale);
                    itemV.setScaleY(scale);
                    itemV.setTranslationY((((childCount - i - 1) - Math.abs(ratio)) * itemView.getMeasuredHeight() / 14f));
                }
            } else {
                for (int i = 0; i < childCount - 1; i++) {
                    View itemV = recyclerView.getChildAt(i);
                    float scale = 1.0f - ((childCount - i - 1) * .1f) + (.1f * (Math.abs(ratio)));
                    itemV.setScaleX(scale);
                    itemV.setScaleY(scale);
                    itemV.setTranslationY((((childCount - i - 1) - Math.abs(ratio)) * itemView.getMeasuredHeight() / 14f));
                }
            }
            if (mListener != null) {
                // swiping direction: 4 = left, 8 = right, 1 = none
                if (ratio != 0) {
                    mListener.onSwiping(viewHolder, ratio, (ratio < 0 ? 4 : 8));
                } else {
                    mListener.onSwiping(viewHolder, ratio, 1);
                }
            }
        }
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Only the swiped card's rotation is reset here; the other cards' scale and translation
        // are left as they are.
        viewHolder.itemView.setRotation(0);
    }

    private float getThreshold(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Threshold in pixels: the RecyclerView's width times the 0.2 swipe threshold.
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }

    public interface OnSwipeListener {

        void onSwiping(RecyclerView.ViewHolder viewHolder, float ratio, int direction);

        void onSwiped(RecyclerView.ViewHolder viewHolder, int pog, int direction);

        void onSwipedClear();
    }
}
