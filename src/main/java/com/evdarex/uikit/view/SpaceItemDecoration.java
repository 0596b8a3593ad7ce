/*
 * Adds spacing to the items of a RecyclerView laid out by a LinearLayoutManager, on the axis given
 * by its orientation. The first item gets begin before it, every other item gets space before it,
 * and the last item also gets end after it. With any other layout manager, no offset is set.
 */
package com.evdarex.uikit.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 设置recycleView中的item间距。
 * layoutManager必须是{@link LinearLayoutManager}
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private int begin;
    private int end;

    /**
     * @param space 递增部分的space大小
     * @param begin 开始部分的space大小
     * @param end   结尾部分的space大小
     */
    public SpaceItemDecoration(int space, int begin, int end) {
        this.space = space;
        this.begin = begin;
        this.end = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int itemCount = layoutManager.getItemCount();
            // The adapter position of this view, compared against the first and last indexes of
            // the layout manager's item count.
            int position = parent.getChildAdapterPosition(view);
            if (((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL) {
                // Example for a vertical list with space 8, begin 16 and end 24 and three items:
                // the top offsets are 16, 8 and 8, and the last item gets a bottom offset of 24.
                if (position == 0) {
                    outRect.top = begin;
                } else {
                    outRect.top = space;
                }
                // A list with a single item matches both checks, so that item gets begin before it
                // and end after it.
                if (position == (itemCount - 1)) {
                    outRect.bottom = end;
                }
            } else {
                if (position == 0) {
                    outRect.left = begin;
                } else {
                    outRect.left = space;
                }
                if (position == (itemCount - 1)) {
                    outRect.right = end;
                }
            }
        }

    }
}
