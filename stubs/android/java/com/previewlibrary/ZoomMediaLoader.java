package com.previewlibrary;

import com.previewlibrary.loader.BaseIZoomMediaLoader;

/**
 * Stand-in for ZoomPreviewPicture's ZoomMediaLoader (not served): holds the one image loader that
 * all preview pages use. getLoader throws NullPointerException while none is installed.
 */
public final class ZoomMediaLoader {
    private static final ZoomMediaLoader INSTANCE = new ZoomMediaLoader();

    private BaseIZoomMediaLoader mLoader;

    private ZoomMediaLoader() {
    }

    public static ZoomMediaLoader getInstance() {
        return INSTANCE;
    }

    public void init(BaseIZoomMediaLoader loader) {
        mLoader = loader;
    }

    public BaseIZoomMediaLoader getLoader() {
        if (mLoader == null) {
            throw new NullPointerException("ZoomMediaLoader has no loader, call init first");
        }
        return mLoader;
    }
}
