/*
 * Draws one scrolling danmaku entry: its text is laid out once in a StaticLayout, with an optional
 * drawable behind it, and the entry moves left on each frame. The constructor stores the content
 * and position, sets colour and size, and calls `measure`, which rebuilds the layout and the width
 * and height. Each `doDraw` translates to (mCurrX, mCurrY), draws, and then moves left by
 * `sBaseSpeed × mFactor`. `isOut` and `willHit` let the caller decide when to drop the entry and
 * whether a row is free. `sBaseSpeed` and `strokePaint` are static, so all entries share them.
 */
package com.evdarex.sliao.ui.worldchat.widget.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * 弹幕实体，用 StaticLayout 绘制内容
 */
public class DanmakuItem implements IDanmakuItem {
    private int mTextColor = Color.WHITE;
    private int mTextSize;
    private Context mContext;
    private float mFactor;
    private int mContainerWidth;
    private int mContainerHeight;
    private final SpannableString mContent;
    private int mContentWidth;
    private int mContentHeight;

    /**
     * Shared by every item, so `setBaseSpeed` changes the speed of all items at once.
     */
    private static int sBaseSpeed = 3;
    /**
     * Set up once in the static block below; each `measure` call sets its text size, so it holds
     * the size of the item measured last.
     */
    private static final TextPaint strokePaint = new TextPaint();

    private int mCurrX;
    private int mCurrY;
    private int measureWidth;
    private final Drawable mDrawable;
    private final int mDrawableWidth;
    private final int mDrawableHeight;

    private StaticLayout staticLayout;


    public DanmakuItem(Context context, CharSequence content, int color) {
        // The short constructors use x 0, y 0, speed factor 1 and no drawable.
        this(context, new SpannableString(content), color, 0, 0, 0, 1, null, 0, 0);
    }

    public DanmakuItem(Context context, CharSequence content, int color, int size) {
        this(context, new SpannableString(content), color, size, 0, 0, 1, null, 0, 0);
    }

    public DanmakuItem(Context context, SpannableString content,
                       int color, int size, int startPoint, int shadow, float factor,
                       Drawable drawable, int drawableWidth, int drawableHeight) {
        mContext = context;
        mContent = content;
        mCurrX = startPoint;
        // The `shadow` argument is stored as the starting Y coordinate.
        mCurrY = shadow;

        mDrawable = drawable;
        mDrawableWidth = drawableWidth;
        mDrawableHeight = drawableHeight;

        // `setTextColor` runs while the text size is still 0, and both setters skip `measure` for
        // non-positive values. The final `measure` call builds the layout with both the colour and
        // the size, e.g. size 0 falls back to 12dp.
        setTextColor(color);
        setTextSize(size);
        mFactor = factor;
        measure();
    }

    /**
     * 描边画笔设置
     */
    static {
        strokePaint.setARGB(0xFF, 0x00, 0x00, 0x00);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setAntiAlias(true);
    }

    /**
     * 测量显示内容需要的宽高
     */
    private void measure() {
        TextPaint tp = new TextPaint();
        tp.setAntiAlias(true);
        tp.setColor(mTextColor);
        tp.setTextSize(mTextSize);
        strokePaint.setTextSize(mTextSize);
        mContentHeight = getFontHeight(tp);
        // The cast to int truncates, so adding 1 covers the fractional part; a desired width of
        // 120.4 becomes 121. The layout width and the drawable bounds both use this value.
        measureWidth = (int)Layout.getDesiredWidth(mContent, 0, mContent.length(), tp)+1;
        staticLayout = new StaticLayout(mContent, tp,(int)Layout.getDesiredWidth(mContent, 0, mContent.length(), tp)+1, Layout.Alignment.ALIGN_NORMAL, 0.1f, 0.0f, false);
        mContentWidth = staticLayout.getWidth();
    }

    @Override
    public void doDraw(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // The canvas size is cached on every frame, so `willHit` compares against the current
        // container width.
        if (w != mContainerWidth || h != mContainerHeight) {
            mContainerWidth = w;
            mContainerHeight = h;
        }
        canvas.save();
        canvas.translate(mCurrX, mCurrY);

        // Reads the MyImageSpan covering characters 1–2. Its `getTransY` gives the vertical offset
        // used for the drawable's bounds.
        MyImageSpan[] spans = mContent.getSpans(1,2, MyImageSpan.class);

        staticLayout.draw(canvas);

        int imagetranY =  spans[0].getTransY();
        Rect rect;
        if (mDrawable != null) {
            // The drawable covers the full text width and reaches 3dp above and below the image
            // span's area.
            rect = new Rect(0, imagetranY - dip2px(mContext, 3), measureWidth, imagetranY + mDrawableHeight + dip2px(mContext, 3));
            mDrawable.setBounds(rect);
            mDrawable.draw(canvas);
        }
        staticLayout.draw(canvas);

        canvas.restore();

        // The compound assignment truncates the float result back to int. With base 3 and factor
        // 1.5, an x of 100 becomes (int)95.5 = 95.
        mCurrX -= sBaseSpeed * mFactor;
    }

    @Override
    public void setTextSize(int size) {
        // The size is in dp; a non-positive size falls back to 12dp.
        if (size > 0) {
            mTextSize = dip2px(mContext, size);
            measure();
        } else {
            mTextSize = dip2px(mContext, 12);
        }
    }

    @Override
    public void setTextColor(int color) {
        // `color` is treated as a colour resource id; only positive ids are resolved and
        // remeasured.
        if (color > 0) {
            mTextColor = mContext.getResources().getColor(color);
            measure();
        }
    }

    @Override
    public void setStartPosition(int x, int y) {
        mCurrX = x;
        mCurrY = y;
    }

    @Override
    public void setSpeedFactor(float factor) {
        mFactor = factor;
    }

    @Override
    public float getSpeedFactor() {
        return mFactor;
    }

    @Override
    public boolean isOut() {
        // 当前坐标为负且超过内容宽度，说明已完全移出屏幕
        if (mCurrX < 0 && Math.abs(mCurrX) > mContentWidth) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void release() {
        // `setTextSize`, `setTextColor` and `doDraw` with a drawable all use `mContext`, so
        // release only an item that is no longer drawn or changed.
        mContext = null;
    }

    @Override
    public int getWidth() {
        return mContentWidth;
    }

    @Override
    public int getHeight() {
        return mContentHeight;
    }

    @Override
    public int getCurrX() {
        return mCurrX;
    }

    @Override
    public int getCurrY() {
        return mCurrY;
    }

    @Override
    public boolean willHit(IDanmakuItem item) {
        // An item ahead that has not fully entered yet counts as a hit, and an item ahead that is
        // as fast or faster is never caught. For example, x 100, width 200, factor 1 against this
        // item's factor 2 with base 3: 300/3×2×3 = 600 > 300, so this returns true.
        if (item.getWidth() + item.getCurrX() > mContainerWidth) {
            return true;
        }
        if (item.getSpeedFactor() >= mFactor) {
            return false;
        }
        float timeOfHit = (item.getCurrX() + item.getWidth())
                / (item.getSpeedFactor() * sBaseSpeed) * mFactor * sBaseSpeed;
        if (timeOfHit > (item.getCurrX() + item.getWidth())) {
            return true;
        }

        return false;
    }

    /**
     * dip转px
     */
    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 12dp at density 2.75 gives 33 + 0.5, which truncates to 33.
        return (int) (dpValue * scale + 0.5f);
    }

    private static int getFontHeight(TextPaint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The line height runs from ascent to descent, so it leaves out leading.
        return (int) (fm.descent - fm.ascent);
    }


    public static int getBaseSpeed() {
        return sBaseSpeed;
    }

    public static void setBaseSpeed(int baseSpeed) {
        DanmakuItem.sBaseSpeed = baseSpeed;
    }

}
