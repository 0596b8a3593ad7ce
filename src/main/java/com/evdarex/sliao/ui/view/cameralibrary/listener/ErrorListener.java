package com.evdarex.sliao.ui.view.cameralibrary.listener;

/**
 * Failures of JCameraView.
 */
public interface ErrorListener {
    /** The camera or the recorder failed. */
    void onError();

    /** Recording needs the microphone, and its permission is missing. */
    void AudioPermissionError();
}
