package com.evdarex.sliao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evdarex.uikit.util.SizeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Overlay over a screen that counts quick taps on a like button: every tap adds one like and
 * floats a heart up from the button, with the running count above it. A pause of END_DELAY ms, or
 * a tap on another bound button, ends the run and hands its count to that button's listener.
 * The overlay is shown only while something floats; it takes no touches.
 */
public class LikeView extends View {
    private static final long END_DELAY = 800;
    private static final long FLOAT_TIME = 700;

    private final List<float[]> hearts = new ArrayList<>(); // x, y, start time after baseTime
    private long baseTime;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int floatHeight = SizeUtils.dp2px(80);
    private final int heartSize = SizeUtils.dp2px(24);
    private final Runnable endRun = this::endRun;
    private final Drawable heart;
    private View button;
    private OnPraiseListener listener;
    private int count;
    private float countX, countY;

    public LikeView(Context context) {
        this(context, null);
    }

    public LikeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        heart = ContextCompat.getDrawable(context, R.mipmap.app_dynamic_likes_red);
        textPaint.setColor(Color.parseColor("#FF4D5B"));
        textPaint.setTextSize(SizeUtils.sp2px(18));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /**
     * Taps on likeButton count into this view; the listener gets the count when the run ends.
     * Binding the same button again replaces its listener.
     */
    public void bindView(ImageView likeButton, OnPraiseListener listener) {
        likeButton.setOnClickListener(v -> praise(v, listener));
    }

    private void praise(View v, OnPraiseListener l) {
        if (button != null && button != v) {
            endRun();
        }
        button = v;
        listener = l;
        count++;
        int[] self = new int[2];
        int[] target = new int[2];
        getLocationInWindow(self);
        v.getLocationInWindow(target);
        countX = target[0] - self[0] + v.getWidth() / 2f;
        countY = target[1] - self[1];
        long now = SystemClock.uptimeMillis();
        if (hearts.isEmpty()) {
            baseTime = now;
        }
        hearts.add(new float[]{countX, countY, now - baseTime});
        removeCallbacks(endRun);
        postDelayed(endRun, END_DELAY);
        setVisibility(VISIBLE);
        invalidate();
    }

    private void endRun() {
        removeCallbacks(endRun);
        View v = button;
        OnPraiseListener l = listener;
        int num = count;
        button = null;
        listener = null;
        count = 0;
        invalidate();
        if (l != null && num > 0) {
            l.onClick(v, num);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        Iterator<float[]> it = hearts.iterator();
        while (it.hasNext()) {
            float[] h = it.next();
            float t = (now - baseTime - h[2]) / FLOAT_TIME;
            if (t >= 1f) {
                it.remove();
                continue;
            }
            if (heart != null) {
                int x = (int) h[0] - heartSize / 2;
                int y = (int) (h[1] - heartSize - t * floatHeight);
                heart.setBounds(x, y, x + heartSize, y + heartSize);
                heart.setAlpha((int) (255 * (1f - t)));
                heart.draw(canvas);
            }
        }
        if (count > 0) {
            canvas.drawText("x" + count, countX, countY - heartSize - floatHeight, textPaint);
        }
        if (hearts.isEmpty() && count == 0) {
            setVisibility(GONE);
        } else {
            postInvalidateOnAnimation();
        }
    }

    public interface OnPraiseListener {
        /**
         * @param v   the like button of the run
         * @param num the likes counted in the run
         */
        void onClick(View v, int num);
    }
}
