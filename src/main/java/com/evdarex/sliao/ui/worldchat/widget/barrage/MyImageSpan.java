/*
 * Draws an image span so that its vertical center sits midway between the font's ascent and
 * descent lines around the baseline, and keeps the last offset it computed so other code can read
 * it.
 */
package com.evdarex.sliao.ui.worldchat.widget.barrage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

//继承ImageSpan，绘制时让图片与文字垂直居中
public class MyImageSpan extends ImageSpan {

    /**
     * Holds the offset from the most recent draw call only, and stays 0 until the span has been
     * drawn once.
     */
    private int transY; //绘制时的纵向偏移量，供外部获取

    public MyImageSpan(Drawable b) {
        super(b);
    }

    public MyImageSpan(Drawable b, int verticalAlignment) {
        super(b, verticalAlignment);
    }

    /**
     * 使图片与文字垂直居中绘制
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        // The save/restore pair keeps the translate from shifting anything drawn later on the same
        // canvas.
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: with baseline y=100, ascent -20, descent 5 and drawable bottom 16, the text
        // midpoint is (105+80)/2 = 92 by integer division, and 92 - 8 = 84, so the image covers
        // 84..100.
        transY = ((y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2);
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    public int getTransY() { //供外部获取纵向偏移量
        return transY;
    }
}
