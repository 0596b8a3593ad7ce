/*
 * Draws a pill-shaped on/off switch whose knob slides and whose track colour blends between an on
 * colour and a grey off colour. Clicks and the toggle methods flip toggleOn and run a
 * ValueAnimator from 0 to 1 or back. Each frame goes through calculateToggleEffect, which turns
 * the factor into the knob position, the grey bar's height and the track colour, then asks for a
 * redraw. onLayout must run before these values mean anything, because it fixes the radius and the
 * knob's travel limits that onDraw and calculateToggleEffect read.
 */
package com.evdarex.sliao.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Custom toggle button styled after the iOS switch.
 */
public class IosLikeToggleButton extends View {

    /**
     * Base size in dp: when the parent does not fix the width, the width becomes 22 × 2.5 = 55dp.
     */
    private final static int sdpLarge = 22;

    public interface OnToggleChanged {
        void onToggle(boolean isToggle);
    }

    /**
     * Logical state, which the methods set at once; the drawn position only catches up as the
     * animation runs.
     */
    private boolean toggleOn = false;

    private Paint paint;

    private OnToggleChanged listener;

    private RectF rect;

    private ValueAnimator animation;

    private float radius;

    private float centerY;

    private float startX;

    private float endX;

    /**
     * Knob centre x in pixels, between spotMinX and spotMaxX except while the overshoot carries it
     * past them.
     */
    private float spotX;

    private float spotMinX;

    private float spotMaxX;

    private int onColor;

    private int borderColor;

    private int offColor;

    private int offBorderColor;

    private int spotColor;

    private int spotSize;

    /**
     * Height of the grey bar drawn from the knob to endX. It is zero after layout, so no bar shows
     * until calculateToggleEffect first runs.
     */
    private float offLineWidth;

    private int borderWidth = 2;

    public IosLikeToggleButton(Context context) {
        this(context, null);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IosLikeToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        rect = new RectF();
        init();
    }

    private void init() {
        initPaint();
        initColor();
        initAnimation();
        // A tap flips the state with animation and also notifies the listener.
        setOnClickListener(view -> toggle());
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    private void initColor() {
        onColor = Color.parseColor("#EDC48D");
        offColor = Color.parseColor("#c6c5c5");
        offBorderColor = Color.parseColor("#c6c5c5");
        spotColor = Color.parseColor("#ffffff");
        borderColor = offColor;
    }

    private void initAnimation() {
        animation = new ValueAnimator();
        animation.addUpdateListener(animator -> {
            // The animated value is a Float; it is read through its string form to get the factor.
            float animationValue = Float.parseFloat(animator.getAnimatedValue().toString());
            calculateToggleEffect(animationValue);
        });
        // The overshoot briefly drives the factor past 0 or 1, so the knob swings past its stop
        // and the colour channels can leave 0–255 before they are clamped.
        animation.setInterpolator(new OvershootInterpolator(0.9f));
        animation.setDuration(500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalWidthMeasureSpec = widthMeasureSpec;
        int finalHeightMeasureSpec = heightMeasureSpec;

        int widthMeasureMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMeasureMode = MeasureSpec.getMode(heightMeasureSpec);

        final Resources resources = Resources.getSystem();
        // AT_MOST and UNSPECIFIED are both replaced by an exact 55dp width, whatever limit the
        // parent sent. Sizes use the system display metrics, not the view's context.
        if (widthMeasureMode == MeasureSpec.UNSPECIFIED || widthMeasureMode == MeasureSpec.AT_MOST)
            finalWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sdpLarge * 2.5f, resources.getDisplayMetrics()), MeasureSpec.EXACTLY);
        // The same rule applies to height: a spec that is not exact becomes 30dp.
        if (heightMeasureMode == MeasureSpec.UNSPECIFIED || heightMeasureMode == MeasureSpec.AT_MOST)
            finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, resources.getDisplayMetrics()), MeasureSpec.EXACTLY);
        super.onMeasure(finalWidthMeasureSpec, finalHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        // For a 110×60 px view, radius, centerY and startX are 30 and endX is 80; the knob then
        // travels from 32 to 78, and spotSize is 60 − 8 = 52.
        radius = centerY = startX = Math.min(width, height) * 0.5f;
        endX = width - radius;

        spotMinX = radius + borderWidth;
        spotMaxX = endX - borderWidth;
        spotSize = height - borderWidth * 4;
        // After a relayout the knob sits at the end that matches the current state, with no
        // animation.
        spotX = isToggleOn() ? spotMaxX : spotMinX;
        offLineWidth = 0;
    }

    private int clamp(int valeur, int min, int max) {
        return Math.min(Math.max(valeur, min), max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(borderColor);
        // The track is drawn first, filled with the current blended colour.
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (offLineWidth > 0) {
            float halfoffLineWidth = offLineWidth * 0.5f;
            // The grey bar runs from the knob to endX, centred vertically, with fully rounded
            // ends.
            rect.set(spotX - halfoffLineWidth, centerY - halfoffLineWidth, endX + halfoffLineWidth, centerY + halfoffLineWidth);
            paint.setColor(offBorderColor);
            canvas.drawRoundRect(rect, halfoffLineWidth, halfoffLineWidth, paint);
        }
        // A circle in the track colour around the knob covers the part of the bar nearest the
        // knob.
        rect.set(spotX - 1 - radius, centerY - radius, spotX + 1.1f + radius, centerY + radius);

        paint.setColor(borderColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        float halfSpotSize = spotSize * 0.5f;
        // The white knob has diameter spotSize and is drawn last, so it sits on top.
        rect.set(spotX - halfSpotSize, centerY - halfSpotSize, spotX + halfSpotSize, centerY + halfSpotSize);
        paint.setColor(spotColor);
        canvas.drawRoundRect(rect, halfSpotSize, halfSpotSize, paint);
    }

    private void calculateToggleEffect(float factor) {
        // Factor 0 puts the knob at spotMinX and 1 puts it at spotMaxX; 0.5 with the limits 32 and
        // 78 gives 55.
        spotX = mapValueFromRangeToRange(factor, 0, 1, spotMinX, spotMaxX);
        float invFactor = 1 - factor;
        // Bar height shrinks as the switch turns on: with spotSize 52, factor 0 gives 52, 0.5
        // gives 31 and 1 gives 10.
        offLineWidth = mapValueFromRangeToRange(invFactor, 0, 1, 10, spotSize);

        int onColorR;
        int onColorG;
        int onColorB;
        // While disabled, the on end of the blend is offColor, so the track stays grey in either
        // state.
        if (isEnabled()) {
            onColorR = Color.red(onColor);
            onColorG = Color.green(onColor);
            onColorB = Color.blue(onColor);
        } else {
            onColorR = Color.red(offColor);
            onColorG = Color.green(offColor);
            onColorB = Color.blue(offColor);
        }

        int offColorR = Color.red(offColor);
        int offColorG = Color.green(offColor);
        int offColorB = Color.blue(offColor);

        // Each channel moves from the on colour at factor 1 to the off colour at factor 0. For
        // example, channels 200 (on) and 100 (off) at factor 0.25 give 200 + 0.75 × (100 − 200) =
        // 125.
        int colorR = (int) mapValueFromRangeToRange(invFactor, 0, 1, onColorR, offColorR);
        int colorG = (int) mapValueFromRangeToRange(invFactor, 0, 1, onColorG, offColorG);
        int colorB = (int) mapValueFromRangeToRange(invFactor, 0, 1, onColorB, offColorB);

        // Clamping keeps each channel within the single byte that Color.rgb packs, even when
        // overshoot pushes the blend out of range.
        colorR = clamp(colorR, 0, 255);
        colorG = clamp(colorG, 0, 255);
        colorB = clamp(colorB, 0, 255);

        borderColor = Color.rgb(colorR, colorG, colorB);

        // Setters can be called from any thread, so invalidate is used only on the main looper and
        // postInvalidate otherwise.
        if (Looper.myLooper() == Looper.getMainLooper())
            invalidate();
        else
            postInvalidate();
    }

    /**
     * This picks the direction of the factor and gives the animator the new range each time.
     */
    private void takeToggleAction(boolean targetValue) {
        if (targetValue)
            animation.setFloatValues(0, 1);
        else
            animation.setFloatValues(1, 0);
        animation.start();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A running animation sets the colour itself; otherwise the view repaints at a fixed
        // factor so the enabled change shows.
        if (!animation.isRunning()) {
            calculateToggleEffect(isToggleOn() ? 0.8f : 0.0f);
        }
    }

    public boolean isToggleOn() {
        return toggleOn;
    }

    /**
     * The listener fires right after the animation starts, not when it ends.
     */
    public void toggle() {
        toggleOn = !toggleOn;
        takeToggleAction(toggleOn);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void toggleOn() {
        toggleOn = true;
        takeToggleAction(true);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    public void toggleOff() {
        toggleOn = false;
        takeToggleAction(false);
        if (listener != null) {
            listener.onToggle(toggleOn);
        }
    }

    /**
     * Jumps straight to the on position, with no animation and no listener call.
     */
    public void setToggleOn() {
        toggleOn = true;
        calculateToggleEffect(1);
    }

    public void setToggleOff() {
        toggleOn = false;
        calculateToggleEffect(0);
    }


    /**
     * Animates to the given state but, unlike toggle, does not notify the listener.
     */
    public void setIsToggleOn(boolean isToggleOn) {
        toggleOn = isToggleOn;
        takeToggleAction(isToggleOn);
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    private float mapValueFromRangeToRange(
            float value,
            float fromLow,
            float fromHigh,
            float toLow,
            float toHigh) {
        // Linear rescale: for example, 0.25 from 0..1 into 10..30 gives 10 + 0.25 × 20 = 15.
        // fromHigh must differ from fromLow.
        return toLow + ((value - fromLow) / (fromHigh - fromLow) * (toHigh - toLow));
    }
}
