package com.previewlibrary.loader;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for ZoomPreviewPicture's BaseIZoomMediaLoader (not served): what every image loader
 * of the preview offers.
 */
public interface BaseIZoomMediaLoader {
    void onStop(Fragment context);

    void clearMemory(Context c);
}
