/*
 * Radio button that paints a red rounded badge with a count near the upper right of its top
 * compound drawable. setShowDot stores the label and whether to show it, then asks for a redraw.
 * onSizeChanged records the view size that onDraw uses to place the badge. Nothing is drawn when
 * there is no top drawable.
 */
package com.evdarex.sliao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.evdarex.uikit.util.SizeUtils;

import java.util.Locale;

public class RadioButtonDot extends AppCompatRadioButton {
    private Paint mPaint, txtPaint;
    private boolean showDot;
    private String num;
    private int w, h;
    private final int textPand = SizeUtils.dp2px(3);
    private final int textRadio = SizeUtils.dp2px(8);

    public RadioButtonDot(Context context) {
        super(context);
        init();
    }

    public RadioButtonDot(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RadioButtonDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#FF303E"));
        txtPaint.setColor(Color.WHITE);
        txtPaint.setTextSize(SizeUtils.dp2px(10.67f));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.w = w;
        this.h = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDot) {
            // Index 1 of the compound drawables is the top one.
            Drawable drawable = getCompoundDrawables()[1];
            if (drawable != null) {
                Rect drawRample = drawable.getBounds();
                float txtLength = txtPaint.measureText(num);
                Paint.FontMetrics fontMetrics = txtPaint.getFontMetrics();
                float txtHeight = Math.abs(fontMetrics.ascent) + fontMetrics.descent;
                // The badge centre lies right of the view's midline by half the icon's right bound
                // and above it by half the icon's bottom bound; the int halves truncate.
                float cx = w / 2 + drawRample.right / 2;
                float cy = h / 2 - drawRample.bottom / 2;
                float left = cx - (txtLength + SizeUtils.dp2px(2)) / 2;
                float bottom = cy + txtHeight / 2;
                // The badge spans from 4/5 of the text height above the baseline to 1/5 below it.
                // For text 20px tall that is 16 above and 4 below, with textPand of padding on
                // each side.
                canvas.drawRoundRect(left - textPand, bottom - (txtHeight - txtHeight / 5), left + txtLength + textPand, bottom + (txtHeight / 5f), textRadio, textRadio, mPaint);
                canvas.drawText(num, left, bottom, txtPaint);
            }
        }
    }

    public void setShowDot(int num) {
        // Counts above 99 show as 99+, and zero or less hides the badge. num is only read once
        // showDot is true, so it is always set before it is drawn.
        this.num = num > 99 ? "99+" : String.format(Locale.getDefault(), "%d", num);
        showDot = num > 0;
        invalidate();
    }
}
