/*
 * Draws an EditText as a row of mFigures equal cells, each showing one character centered in it,
 * or an asterisk in password mode. It never calls the base drawing. The view watches its own text:
 * every change stores the length as the current cell, requests a redraw, informs the listener, and
 * cuts any input longer than mFigures. onMeasure splits the width into cell lengths, and onDraw
 * uses that length to place the backgrounds, text, box borders or bottom lines, and a cursor. A
 * Timer started on attach flips the cursor flag at mCursorDuration intervals, and it is cancelled
 * on detach.
 */
package com.evdarex.uikit.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.KeyboardUtils;
import com.evdarex.uikit.R;
import com.evdarex.uikit.util.SizeUtils;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义验证码输入框
 */

public class VerificationCodeEditText extends AppCompatEditText
        implements VerificationAction, TextWatcher {

    /**
     * 光标闪烁的默认时长
     */
    private static final int DEFAULT_CURSOR_DURATION = 400;

    /**
     * Null until a listener is set. Every callback checks it first.
     */
    private VerificationAction.OnVerificationCodeChangedListener onCodeChangedListener;

    /**
     * Number of cells, 4 unless the attribute says otherwise. It also caps the text length in
     * afterTextChanged.
     */
    private int mFigures;
    private int mVerCodeMargin;

    private int mBottomSelectedColor;
    private int mBottomNormalColor;

    private int mSelectedBackgroundColor;

    /**
     * Stroke width of the bottom lines. onDraw raises each line by half of it, so the stroke's
     * lower edge sits on the bottom of the cell.
     */
    private float mBottomLineHeight;

    private boolean mBorderStyleIsBox;
    private int mBorderRadius;

    private int mBorderWidth;
    /**
     * Shares mBottomNormalColor, so setBottomNormalColor recolors the box borders too.
     */
    private Paint mBorderPaint;

    //背景绘画
    private Paint mNormalBackgroundPaint;
    private Paint mSelectedBackgroundPaint;
    //底部连接线绘画
    private Paint mBottomSelectedPaint;
    private Paint mBottomNormalPaint;
    //光标画笔
    private Paint mCursorPaint;
    private int mCursorColor;

    private int mCursorDuration;
    private int mCursorWidth;

    /**
     * Flipped by the timer thread on every tick. onDraw paints the cursor only while it is false,
     * so with 400 ms ticks the cursor shows for 400 ms and hides for 400 ms.
     */
    private boolean isCursorShowing;
    private TimerTask mCursorTimerTask;
    private Timer mCursorTimer;

    /**
     * Equals the text length, which is the index of the cell that receives the next character.
     */
    private int mCurrentPosition = 0;
    /**
     * Set in onMeasure and 0 until the first measure. onDraw derives every cell position from it.
     */
    private int mEachRectLength = 0;
    private boolean isPassWord = false;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must run before initPaint, because the paints copy the colors and widths read here.
        initAttrs(attrs);

        //背景设置为透明色
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

        initPaint();
        initCursorTimer();
        setFocusableInTouchMode(true);
        // The view registers itself as a watcher, so the three TextWatcher methods below run on
        // every edit.
        super.addTextChangedListener(this);
    }

    private void initPaint() {
        //背景
        mSelectedBackgroundPaint = new Paint();
        mSelectedBackgroundPaint.setColor(mSelectedBackgroundColor);
        mNormalBackgroundPaint = new Paint();
        // Unselected cells use a transparent fill, so only the current cell shows a background.
        mNormalBackgroundPaint.setColor(getColor(android.R.color.transparent));
        //底部画笔
        mBottomSelectedPaint = new Paint();
        mBottomNormalPaint = new Paint();
        //颜色
        mBottomSelectedPaint.setColor(mBottomSelectedColor);
        mBottomNormalPaint.setColor(mBottomNormalColor);
        //线宽度
        mBottomSelectedPaint.setStrokeWidth(mBottomLineHeight);
        mBottomNormalPaint.setStrokeWidth(mBottomLineHeight);

        mCursorPaint = new Paint();
        mCursorPaint.setAntiAlias(true);
        mCursorPaint.setColor(mCursorColor);
        mCursorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mCursorPaint.setStrokeWidth(mCursorWidth);


        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(mBottomNormalColor);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.uikit_verification_code_edit_text);
        mFigures = typedArray.getInteger(R.styleable.uikit_verification_code_edit_text_uikit_figures, 4);
        mVerCodeMargin = (int) typedArray.getDimension(R.styleable.uikit_verification_code_edit_text_uikit_ver_code_margin, 0);
        mBorderRadius = (int) typedArray.getDimension(R.styleable.uikit_verification_code_edit_text_uikit_border_radius, 0);
        // A raw default of 1 means a 1 px border. The other size defaults go through dp2px.
        mBorderWidth = (int) typedArray.getDimension(R.styleable.uikit_verification_code_edit_text_uikit_border_width, 1);
        mBorderStyleIsBox = typedArray.getBoolean(R.styleable.uikit_verification_code_edit_text_uikit_border_style, false);

        mBottomSelectedColor = typedArray.getColor(R.styleable.uikit_verification_code_edit_text_uikit_bottom_line_selected_color, this.getCurrentTextColor());
        mBottomNormalColor = typedArray.getColor(R.styleable.uikit_verification_code_edit_text_uikit_bottom_line_normal_color, this.getColor(android.R.color.darker_gray));
        mBottomLineHeight = typedArray.getDimension(R.styleable.uikit_verification_code_edit_text_uikit_bottom_line_height, SizeUtils.dp2px(5));

        mSelectedBackgroundColor = typedArray.getColor(R.styleable.uikit_verification_code_edit_text_uikit_selected_background_color, this.getColor(android.R.color.darker_gray));

        mCursorWidth = (int) typedArray.getDimension(R.styleable.uikit_verification_code_edit_text_uikit_cursor_width, SizeUtils.dp2px(1));
        mCursorColor = typedArray.getColor(R.styleable.uikit_verification_code_edit_text_uikit_cursor_color, this.getColor(android.R.color.darker_gray));
        mCursorDuration = typedArray.getInteger(R.styleable.uikit_verification_code_edit_text_uikit_cursor_duration, DEFAULT_CURSOR_DURATION);

        typedArray.recycle();
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
    }

    private void initCursorTimer() {
        // run() executes on the Timer's own thread, so the redraw is requested with postInvalidate
        // rather than invalidate.
        mCursorTimerTask = new TimerTask() {
            @Override
            public void run() {
                isCursorShowing = !isCursorShowing;
                postInvalidate();
            }
        };
        mCursorTimer = new Timer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A cancelled Timer takes no more tasks, so a reattached view schedules on fresh ones.
        if (mCursorTimer == null) {
            // This also builds a new TimerTask, which is needed because a TimerTask can be
            // scheduled only once.
            initCursorTimer();
        }
        // The first tick comes immediately, then one every mCursorDuration milliseconds.
        mCursorTimer.scheduleAtFixedRate(mCursorTimerTask, 0, mCursorDuration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mCursorTimer.cancel();
        // The null is what tells onAttachedToWindow to build a new timer and task.
        mCursorTimer = null;
    }

    @Override
    public final void setCursorVisible(boolean visible) {
        super.setCursorVisible(visible);
    }

    public boolean isPassWord() {
        return isPassWord;
    }

    /**
     * Does not invalidate, so the masking shows on the next draw.
     */
    public void setPassWord(boolean passWord) {
        isPassWord = passWord;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize;
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int heightVerCodeSize = MeasureSpec.getSize(heightMeasureSpec);

        // For wrap_content or unspecified widths, the full screen width in pixels is used.
        if (modeWidth != MeasureSpec.EXACTLY) {

            widthSize = getScreenWidth(getContext());
        }


        // Example: width 1000, margin 20 and 4 cells give (1000 - 60) / 4 = 235. Integer division
        // drops any remainder.
        mEachRectLength = (widthSize - mVerCodeMargin * (mFigures - 1)) / mFigures;

        // Without an exact height, the view is as tall as one cell is long, making square cells.
        if (modeHeight != MeasureSpec.EXACTLY) {
            //自定义高度
            heightSize = mEachRectLength;
        } else {
            heightSize = heightVerCodeSize;
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On touch down it focuses, moves the caret to the end so edits always append, and shows
        // the keyboard. Returning false means the rest of the gesture is not delivered here, so
        // the base EditText never handles the tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            requestFocus();
            setSelection(Objects.requireNonNull(getText()).length());
            KeyboardUtils.showSoftInput(this);
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mCurrentPosition = Objects.requireNonNull(getText()).length();

        // Padding shrinks each cell, but cells are still drawn from x = 0 at a stride of rectWidth
        // + margin. Example: cell length 235, 10 px side padding and margin 20 give rectWidth 215,
        // so the cells start at 0, 235, 470 and 705.
        int rectWidth = mEachRectLength - getPaddingLeft() - getPaddingRight();
        int rectHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int left;
        int right;
        float bottom;
        //绘制背景
        for (int i = 0; i < mFigures; i++) {
            canvas.save();

            left = (rectWidth + mVerCodeMargin) * i;
            right = left + rectWidth;
            //绘制背景
            if (i == mCurrentPosition) {
                canvas.drawRect(left, 0, right, rectHeight, mSelectedBackgroundPaint);
            } else {
                canvas.drawRect(left, 0, right, rectHeight, mNormalBackgroundPaint);
            }

            canvas.restore();
        }

        String strCode = getText().toString();
        //绘制文本
        for (int i = 0; i < strCode.length(); i++) {
            canvas.save();

            // Horizontal center of cell i. With rectWidth 215, margin 20 and i = 1, it is 235 +
            // 107.5 = 342.5.
            float x = (rectWidth + mVerCodeMargin) * i + rectWidth / 2f;
            // This is the EditText's own paint, so the centered alignment and color set here stay
            // on it.
            TextPaint paint = getPaint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getCurrentTextColor());
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Centers the glyph box vertically, since top is negative. Example: rectHeight 200,
            // top -40 and bottom 10 give (200 - 50) / 2 + 40 = 115, so the text spans 75 to 125
            // around 100.
            float baseline = (rectHeight - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            if (!isPassWord) {
                canvas.drawText(String.valueOf(strCode.charAt(i)), x, baseline, paint);
            } else {
                canvas.drawText("*", x, baseline, paint);
            }

            canvas.restore();
        }

        //绘制边框
        if (mBorderStyleIsBox) {
            //盒子式
            for (int i = 0; i < mFigures; i++) {
                canvas.save();
                left = (rectWidth + mVerCodeMargin) * i;
                right = left + rectWidth;
                // The box height is rectWidth, so boxes are squares whatever the measured height
                // is.
                bottom = rectWidth;
                canvas.drawRoundRect(left, 0, right, bottom, mBorderRadius, mBorderRadius, mBorderPaint);
                canvas.restore();
            }
        } else {
            //下标线条式
            for (int i = 0; i < mFigures; i++) {
                canvas.save();
                //当前线的所占位置
                bottom = rectHeight - (mBottomLineHeight / 2);
                left = (rectWidth + mVerCodeMargin) * i;
                right = left + rectWidth;
                // Filled cells get the selected line color. The current cell and every later one
                // get the normal color.
                if (i < mCurrentPosition) {
                    //绘制当前线
                    canvas.drawLine(left, bottom, right, bottom, mBottomSelectedPaint);

                } else {
                    //绘制后面的线
                    canvas.drawLine(left, bottom, right, bottom, mBottomNormalPaint);
                }
                canvas.restore();
            }
        }


        // The cursor is drawn only in the hidden phase of the flag, while the cursor is enabled,
        // at least one cell is free and the view has focus.
        if (!isCursorShowing
                && isCursorVisible()
                && mCurrentPosition < mFigures
                && hasFocus()) {
            canvas.save();

            // 位置  应该根据当前cursor position来
            int startX = mCurrentPosition * (mVerCodeMargin + rectWidth) + rectWidth / 2;
            int startY = rectHeight / 4;
            int endY = rectHeight - startY;

            canvas.drawLine(startX, startY, startX, endY, mCursorPaint);
            canvas.restore();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // Here the length is still the length before the edit. onTextChanged updates it afterward.
        mCurrentPosition = Objects.requireNonNull(getText()).length();
        postInvalidate();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        mCurrentPosition = Objects.requireNonNull(getText()).length();

        postInvalidate();
        if (onCodeChangedListener != null) {
            // Hands on the whole current text, not just the changed range.
            onCodeChangedListener.onVerCodeChanged((getText()), start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        mCurrentPosition = Objects.requireNonNull(getText()).length();
        postInvalidate();

        // If input is too long, deleting the extra characters fires these watchers again. Example:
        // pasting 6 characters into 4 cells deletes 2, and the nested call sees length 4 and
        // reports completion.
        if (getText().length() == mFigures) {
            if (onCodeChangedListener != null) {
                onCodeChangedListener.onInputCompleted(getText());
            }
        } else if (getText().length() > mFigures) {
            getText().delete(mFigures, getText().length());
        }
    }


    @Override
    public void setFigures(int figures) {
        mFigures = figures;
        // A layout pass is needed because the cell length depends on the number of cells.
        requestLayout();
        postInvalidate();

    }

    @Override
    public void setVerCodeMargin(int verCodeMargin) {
        mVerCodeMargin = verCodeMargin;
        requestLayout();
        postInvalidate();

    }

    @Override
    public void setBottomSelectedColor(int bottomSelectedColor) {

        // Unlike the attribute values, these color setters take a color resource id and resolve it
        // through getColor.
        mBottomSelectedColor = getColor(bottomSelectedColor);
        mBottomSelectedPaint.setColor(mBottomSelectedColor);
        postInvalidate();

    }

    @Override
    public void setBottomNormalColor(int bottomNormalColor) {
        mBottomNormalColor = getColor(bottomNormalColor);
        mBottomNormalPaint.setColor(mBottomNormalColor);
        // Border boxes follow the normal line color.
        mBorderPaint.setColor(mBottomNormalColor);
        postInvalidate();

    }

    @Override
    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        mSelectedBackgroundColor = getColor(selectedBackgroundColor);
        mSelectedBackgroundPaint.setColor(mSelectedBackgroundColor);
        postInvalidate();

    }

    @Override
    public void setBottomLineHeight(int bottomLineHeight) {
        // The value is in pixels. No relayout is needed, because the line height does not change
        // the cell size.
        mBottomLineHeight = bottomLineHeight;
        mBottomSelectedPaint.setStrokeWidth(mBottomLineHeight);
        mBottomNormalPaint.setStrokeWidth(mBottomLineHeight);
        postInvalidate();
    }

    @Override
    public void setBorderStyle(boolean borderStyleIsBox) {
        mBorderStyleIsBox = borderStyleIsBox;
        postInvalidate();
    }

    @Override
    public void setOnVerificationCodeChangedListener(VerificationAction.OnVerificationCodeChangedListener onCodeChangedListener) {
        this.onCodeChangedListener = onCodeChangedListener;
    }

    private int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    private int getScreenWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Reads the width of the default display in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
