/*
 * Radio button that shows a bitmap dot over the corner of its top compound drawable after
 * setShowDot(true). The bitmap is decoded once at construction. onDraw paints the dot before the
 * normal button content, so the button's own drawable and text are drawn over it.
 */
package com.evdarex.sliao.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;

public class RadioButtonImageDot extends AppCompatRadioButton {
    private Paint mPaint;
    private boolean showDot;
    private Bitmap dotBitmap;
    private int w, h;

    public RadioButtonImageDot(Context context) {
        super(context);
        init();
    }

    public RadioButtonImageDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioButtonImageDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dotBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.app_main_club_dot_icon);
        mPaint = new Paint();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showDot) {
            Drawable drawable = getCompoundDrawables()[1];
            if (drawable != null) {
                Rect drawRect = drawable.getBounds();
                // The dot is placed 24dp left of the drawable's right edge and 18dp below its top,
                // in canvas coordinates.
                canvas.drawBitmap(dotBitmap, drawRect.right - SizeUtils.dp2px(24), drawRect.top + SizeUtils.dp2px(18), mPaint);
            }
        }
        super.onDraw(canvas);
    }

    public void setShowDot(boolean show) {
        // Calling this again with the same value skips the redraw.
        if (showDot == show) {
            return;
        }
        this.showDot = show;
        invalidate();
    }
}
