package com.evdarex.sliao.ui.view.cameralibrary.listener;

import android.graphics.Bitmap;

/**
 * Results of JCameraView.
 */
public interface JCameraListener {
    /** A photo was taken. */
    void captureSuccess(Bitmap bitmap);

    /** A video was recorded to the file at url; firstFrame is its first frame, if it could be read. */
    void recordSuccess(String url, Bitmap firstFrame);
}
