/*
 * Vertical index bar of 28 entries: an up arrow, A–Z and #. onMeasure splits the height into equal
 * rows, and onDraw writes each entry centred in its row and circles the touched one. onTouchEvent
 * turns finger movement into a row index, reports that entry to the listener and shows it in the
 * optional dialog TextView. Lifting or cancelling the touch clears the highlight and hides the
 * dialog.
 */
package com.evdarex.sliao.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evdarex.uikit.util.SizeUtils;

/**
 * 快速定位的导航条
 */
public class SideBar extends View {

    /**
     * 字符索引数组
     */
    private String[] words = {"↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * 切换监听器
     */
    private onWordsChangeListener listener;
    /**
     * 中间显示内容的提示框
     */
    private TextView mTextDialog;

    private Paint wordsPaint;

    private Paint bgPaint;

    private int wordHeight;

    private int wordWidth;

    private int touchIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        wordsPaint = new Paint();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#00b0ff"));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        wordWidth = getMeasuredWidth();
        // This is integer division: a 570px bar gives rows of 20px, and the 10 leftover pixels
        // stay empty at the bottom.
        wordHeight = getMeasuredHeight() / words.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < words.length; i++) {
            // Paint settings are reapplied for each row because the reset at the end of the loop
            // clears them.
            wordsPaint.setTypeface(Typeface.DEFAULT);
            wordsPaint.setAntiAlias(true);
            wordsPaint.setTextSize(SizeUtils.dp2px(10));
            if (touchIndex == i) {
                // The highlight is a circle of diameter wordHeight, centred in the touched row.
                canvas.drawCircle(wordWidth / 2, wordHeight / 2 + i * wordHeight, wordHeight / 2, bgPaint);
                wordsPaint.setColor(Color.WHITE);
            } else {
                wordsPaint.setColor(Color.parseColor("#666666"));
            }
            Rect rect = new Rect();
            wordsPaint.getTextBounds(words[i], 0, words[i].length(), rect);
            float wordsX = wordWidth / 2 - wordsPaint.measureText(words[i]) / 2;
            // The baseline sits half the glyph height below the row centre, which centres the text
            // vertically.
            float wordsY = wordHeight / 2 + rect.height() / 2 + wordHeight * i;
            canvas.drawText(words[i], wordsX, wordsY, wordsPaint);
            wordsPaint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchIndex = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.GONE);
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The row comes from the finger's y: with 20px rows, y = 45 gives row 2, the entry
                // B.
                int currentIndex = (int) (event.getY() / wordHeight);
                touchIndex = currentIndex;
                // Rows outside the array, such as y above the bar or below its last row, report
                // nothing. The dialog is only updated when a listener is set.
                if (listener != null && currentIndex >= 0 && currentIndex <= words.length - 1) {
                    listener.wordsChange(words[currentIndex]);
                    invalidate();
                    if (mTextDialog != null) {
                        mTextDialog.setText(words[currentIndex]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
        }
        // Consuming every event keeps the following move and up events coming to this view.
        return true;
    }

    /**
     * 设置字母切换监听器
     */
    public void setOnWordsChangeListener(onWordsChangeListener onWordsChangeListener) {
        this.listener = onWordsChangeListener;
    }

    /**
     * 设置中间对话框的TextView
     */
    public void setTextDialog(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    /**
     * 字母切换回调
     */
    public interface onWordsChangeListener {
        void wordsChange(String words);
    }
}
