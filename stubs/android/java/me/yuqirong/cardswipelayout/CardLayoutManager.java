package me.yuqirong.cardswipelayout;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for CardSwipeLayout's CardLayoutManager (not served): stacks the first cards of the
 * adapter in the middle of the list, item 0 on top and each card below it 10% smaller and lower
 * by 1/14 of its height (three show; a fourth lies under the third so it can move up). Touching
 * the top card starts a swipe through the given ItemTouchHelper, whose callback decides the
 * directions.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {
    private static final int SHOW = 3;

    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(@NonNull RecyclerView recyclerView, @NonNull ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        int last = Math.min(count, SHOW + 1) - 1;
        // the deepest card first, so the top card is the last child and drawn over the others
        for (int position = last; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            layoutDecoratedWithMargins(view, left, top, left + w, top + h);
            int depth = Math.min(position, SHOW - 1);
            view.setScaleX(1f - depth * .1f);
            view.setScaleY(1f - depth * .1f);
            view.setTranslationY(depth * view.getMeasuredHeight() / 14f);
            view.setRotation(0);
            if (position == 0) {
                view.setOnTouchListener((v, event) -> {
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
                        itemTouchHelper.startSwipe(holder);
                    }
                    return false;
                });
            } else {
                view.setOnTouchListener(null);
            }
        }
    }
}
