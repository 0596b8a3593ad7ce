/*
 * Plays an SVGA animation automatically each time the view is attached to a window, when the
 * autoPlay attribute allows it and a drawable is already loaded. autoPlay is read once at
 * construction and defaults to true.
 */
package com.evdarex.uikit.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGAImageView;
import com.evdarex.uikit.R;

public class SVGAAttachImageView extends SVGAImageView {

    private boolean mAutoPlay;

    public SVGAAttachImageView(Context context) {
        this(context, null);
    }

    public SVGAAttachImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAAttachImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SVGAImageView, 0, 0);
        mAutoPlay = typedArray.getBoolean(R.styleable.SVGAImageView_autoPlay, true);
        typedArray.recycle();
        // Keeps the library from clearing the animation on detach, so the drawable checked in
        // onAttachedToWindow is still there after a reattach.
        setClearsAfterDetached(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay
                && getDrawable() != null) {
            startAnimation();
        }
    }
}
