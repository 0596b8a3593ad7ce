package com.previewlibrary.loader;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for ZoomPreviewPicture's IZoomMediaLoader (not served): loads one preview item, given
 * by its url, into the page's image view and reports to the target.
 */
public interface IZoomMediaLoader extends BaseIZoomMediaLoader {
    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);
}
