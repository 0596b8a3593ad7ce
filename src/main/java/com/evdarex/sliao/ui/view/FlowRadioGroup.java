/*
 * Arranges RadioGroup children in rows that wrap when the width runs out. onMeasure measures every
 * child and adds up row heights and the widest row to size itself. onLayout repeats the same
 * wrapping walk against the final width and places each child. Both walks use the same fit rule,
 * so the children land within the measured size.
 */
package com.evdarex.sliao.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 让RadioGroup可以流动布局
 */
public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        super(context);
    }

    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父容器传递过来的宽度的值
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // 父容器传递过来的宽度方向上的模式
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // 父容器传递过来的高度的值
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // 父容器传递过来的高度方向上的模式
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // 计算自定义的ViewGroup中所有子控件的大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //获取ViewGroup中的子控件的个数
        int cCount = this.getChildCount();
        int maxWidth = 0;
        int totalHeight = 0;
        int lineheight = 0;
        int lineWidth = 0;
        for (int i = 0; i < cCount; i++) {
            // RadioGroup children carry RadioGroup.LayoutParams, a MarginLayoutParams subclass, so
            // the cast below holds.
            View childView = this.getChildAt(i);
            //子控件的外边距
            MarginLayoutParams cParams = (MarginLayoutParams) childView.getLayoutParams();
            //获取子控件应用外边距后产生的宽度
            int cWidth = childView.getMeasuredWidth() + cParams.leftMargin + cParams.rightMargin;
            int lineX = lineWidth + cWidth;
            // Wraps when the row plus padding would exceed the parent's width. Example: width 200,
            // padding 10 on each side, children 80, 80 and 50 wide. The first two fit (180 with
            // padding), but adding the third gives 230, so it starts a new row. maxWidth ends at
            // 160 and the measured width at 180.
            if (getPaddingLeft() + lineX + getPaddingRight() > widthSize) {
                //折行
                maxWidth = Math.max(lineWidth, maxWidth);
                totalHeight += lineheight;
                lineheight = childView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin;
                lineWidth = cWidth;
            } else {
                lineheight = Math.max(lineheight, childView.getMeasuredHeight() + cParams.topMargin + cParams.bottomMargin);
                lineWidth = lineX;
            }

            //最后一个子控件时加上最后一行
            if (i == cCount - 1) {
                totalHeight += lineheight;
                maxWidth = Math.max(lineWidth, maxWidth);
            }

        }


        //自定义控件的宽度属性
        int width = maxWidth + (getPaddingLeft() + getPaddingRight());
        //自定义控件的高度属性
        int height = totalHeight + (getPaddingTop() + getPaddingBottom());
        //设置自适应大小
        setMeasuredDimension(widthMode != MeasureSpec.EXACTLY ? width : widthSize,
                heightMode != MeasureSpec.EXACTLY ? height : heightSize);

    }

    /**
     * 对子控件进行布局
     * 例如在做布局：当在一行显示不下的情况下，要进行换行
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 获取子视图的个数
        int count = getChildCount();

        // The layout walk mirrors onMeasure but checks against r - l, the width actually given,
        // instead of the measure-spec size.
        int left = getPaddingLeft();
        int top = getPaddingTop();

        // 当前行的最大的高度
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();

            // 视图的宽度(含外边距)
            int childViewMeasuredWidth = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;

            // 判断视图是否能够放到当前行
            if (left + childViewMeasuredWidth + getPaddingRight() > r - l) {
                // On a wrap, the new row's height starts from this child alone.
                left = getPaddingLeft();
                top += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;

            } else {
                lineHeight = Math.max(lineHeight, childView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin);
            }

            // Each child is placed inside its margins, and left then advances by the child's full
            // width including margins.
            int cl = left + layoutParams.leftMargin;
            int ct = top + layoutParams.topMargin;
            childView.layout(cl, ct, cl + childView.getMeasuredWidth(), ct + childView.getMeasuredHeight());

            left += layoutParams.leftMargin + childView.getMeasuredWidth() + layoutParams.rightMargin;

        }

    }
}
