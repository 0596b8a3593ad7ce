package com.evdarex.uikit.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that counts down 60 s after start(): it is disabled meanwhile and shows the
 * generator's text each second, then shows the text it had before start() again. stop() ends
 * the countdown early the same way; start() while counting restarts from 60 s.
 */
public class CountdownTextView extends AppCompatTextView {
    private static final int COUNTDOWN_SECONDS = 60;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    private CountdownTextGenerator mGenerator;
    private CharSequence mRecordText;
    private int mCurrentSecond;
    private boolean mCounting;

    public CountdownTextView(Context context) {
        super(context);
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCountdownTextGenerator(CountdownTextGenerator generator) {
        mGenerator = generator;
    }

    public void start() {
        mHandler.removeCallbacks(mTick);
        if (!mCounting) {
            mRecordText = getText();
            mCounting = true;
        }
        mCurrentSecond = COUNTDOWN_SECONDS;
        setEnabled(false);
        showCountdown();
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
        if (mCounting) {
            mCounting = false;
            mCurrentSecond = 0;
            setText(mRecordText);
            setEnabled(true);
        }
    }

    private void tick() {
        mCurrentSecond--;
        if (mCurrentSecond <= 0) {
            stop();
        } else {
            showCountdown();
        }
    }

    private void showCountdown() {
        if (mGenerator != null) {
            setText(mGenerator.generate(this));
        }
        mHandler.postDelayed(mTick, 1000);
    }

    /** The text the view had before the countdown. */
    public CharSequence getRecordText() {
        return mRecordText;
    }

    /** Seconds left, 0 when not counting. */
    public int getCurrentSecond() {
        return mCurrentSecond;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    public interface CountdownTextGenerator {
        CharSequence generate(CountdownTextView view);
    }
}
