package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/**
 * Stand-in for ZoomPreviewPicture's MySimpleTarget (not served): how a loader reports the end of
 * a load to the preview page.
 */
public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
