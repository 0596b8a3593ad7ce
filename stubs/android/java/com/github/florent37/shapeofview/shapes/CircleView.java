package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for ShapeOfView's CircleView under its old package name (the library is served only
 * as io.github.florent37:shapeofview): the served view, unchanged.
 */
public class CircleView extends io.github.florent37.shapeofview.shapes.CircleView {
    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
