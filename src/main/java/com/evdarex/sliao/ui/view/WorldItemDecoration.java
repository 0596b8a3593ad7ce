/*
 * Adds item spacing for a RecyclerView. With no span count it spaces a linear list between items;
 * with a span count it gives a grid's items a right gap and a gap between rows.
 */
package com.evdarex.sliao.ui.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WorldItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private Integer spanCount;

    public WorldItemDecoration(int space, Integer spanCount) {
        this.space = space;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        if (spanCount == null) {
            // A null spanCount requires a LinearLayoutManager because of this cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            if (position > 0) {
                if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                    outRect.right = space;
                } else {
                    outRect.top = space;
                }
            }
        } else {
            // This holds for any adapter position of zero or more, so each such item gets a right
            // gap.
            if (position % 2 == 0 || position % 2 == 1) {
                outRect.right = space;
            }
            // Items past the first row get a top gap, for example positions 3 and up when
            // spanCount is 3.
            if (position > spanCount - 1) {
                outRect.top = space;
            }
        }
    }
}
