/*
 * onMeasure measures every child and passes compute a width limit. compute records each child's
 * bounds and reports the content size, and onMeasure turns that size into this view's size
 * according to the measure modes. onLayout only reads the stored bounds, so it relies on a measure
 * pass having run first.
 */
package com.evdarex.sliao.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Lays children left to right and wraps to a new row when one does not fit. Positions are computed
 * during measure, stored as Rect tags and read back in onLayout. Children need MarginLayoutParams,
 * which generateLayoutParams gives those declared in XML.
 */
public class FlexBoxLayout2 extends ViewGroup {
    public FlexBoxLayout2(Context context) {
        super(context);
    }

    public FlexBoxLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexBoxLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        measureChildren(widthMeasureSpec, heightMeasureSpec);


        int selfwidth = 0;
        int selfheight = 0;

        // compute is given the width minus the right padding as its limit, so a child that would
        // reach into the right padding moves to the next row.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // 计算子控件位置(onLayout 依赖这里设置的 tag)
        Map<String, Integer> map = compute(widthSize - getPaddingRight());

        // With EXACTLY the parent's width is used, and with AT_MOST the width that compute
        // reports.
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                selfwidth = widthSize;
                break;
            case MeasureSpec.AT_MOST:
                selfwidth = map.get("allChildWidth");
                break;
        }

        // Height follows the parent only under EXACTLY; otherwise it is the content height, which
        // already includes top and bottom padding.
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                selfheight = heightSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                selfheight = map.get("allChildHeight");
                break;
        }


        setMeasuredDimension(selfwidth, selfheight);


    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);

            // The bounds come from the Rect tag that compute set in the last measure pass, already
            // offset by padding and margins.
            Rect rect = (Rect) getChildAt(i).getTag();
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);


        }
    }

    /**
     * Gives children declared in XML MarginLayoutParams, so the cast in compute holds.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Walks the children in order with a cursor: currentRow is the x position, currentColumn the y
     * of the current row, and tempHeight the tallest child in that row, all including margins.
     * Example with no padding and a limit of 100, for children 60x20 and 50x30: the first gets
     * (0,0,60,20); the second would reach 110, so it wraps to y 20 and gets (0,20,50,50). The
     * result is width 100 and height 50.
     */
    private Map<String, Integer> compute(int selfwidth) {
        Map<String, Integer> map = null;

        //行高(当前行中最高的子控件)
        int tempHeight = 0;

        //当前行的横向位置
        int currentRow = getPaddingLeft();
        //当前行的纵向位置
        int currentColumn = getPaddingTop();

        //是否只有一行
        boolean over = true;

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            MarginLayoutParams lp = (MarginLayoutParams) childView.getLayoutParams();
            childWidth += lp.leftMargin + lp.rightMargin;
            childHeight += lp.topMargin + lp.bottomMargin;

            // A child wider than the whole row also takes this branch. On the first row tempHeight
            // is still 0, so the child keeps the same y, but over is cleared anyway.
            if (currentRow + childWidth > selfwidth) {
                currentRow = getPaddingLeft();
                currentColumn += tempHeight;
                // tempHeight restarts from the wrapped child's height, so the new row's height is
                // measured from that child.
                tempHeight = childHeight;

                over = false;
            }

            //一行中多个view中取大
            tempHeight = Math.max(tempHeight, childHeight);

            currentRow += childWidth;

            // Stores the bounds inside the margins; the cursor has already moved past this child,
            // so its left edge is found by subtracting childWidth.
            childView.setTag(new Rect(currentRow - childWidth + lp.leftMargin,
                    currentColumn + lp.topMargin,
                    currentRow - lp.rightMargin,
                    currentColumn + childHeight - lp.bottomMargin));
        }

        map = new HashMap<String, Integer>();

        // With a single row the width is where the cursor stopped, which includes the left padding
        // but not the right padding. Once any child wraps, the full limit is reported.
        if (over) {
            map.put("allChildWidth", currentRow);
        } else {
            map.put("allChildWidth", selfwidth);
        }

        // With no children this is just the top plus the bottom padding.
        map.put("allChildHeight", currentColumn + tempHeight + getPaddingBottom());

        return map;
    }
}
