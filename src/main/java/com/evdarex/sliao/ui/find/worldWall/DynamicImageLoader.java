/*
 * Adapts the preview library's IZoomMediaLoader to the app's ImageUtil. Still images and GIFs are
 * both loaded through ImageUtil, and each outcome is passed on to the MySimpleTarget. A single
 * lazily created instance is shared through getsInstance. onStop forwards to ImageUtil, and
 * clearMemory empties Glide's memory cache.
 */
package com.evdarex.sliao.ui.find.worldWall;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.evdarex.uikit.util.ImageUtil;

public class DynamicImageLoader implements IZoomMediaLoader {
    private static DynamicImageLoader sInstance;

    private DynamicImageLoader(){}

    /**
     * Creates the instance on the first call and returns that same object afterwards; the private
     * constructor stops other code from creating more.
     */
    public static DynamicImageLoader getsInstance() {
        if (sInstance == null) {
            sInstance = new DynamicImageLoader();
        }
        return sInstance;
    }

    @Override
    public void displayImage(final Fragment context, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        ImageUtil.getInstance().loadImage(context, path, imageView, 0, new ImageUtil.ImageLoadListener() {
            @Override
            public void onFailed(ImageUtil.ImageUtilException e) {
                // The ImageUtilException is dropped, so the target only learns that the load
                // failed, never why.
                simpleTarget.onLoadFailed(null);
            }

            @Override
            public void onSuccess() {
                simpleTarget.onResourceReady();
            }
        });
    }


    @Override
    public void displayGifImage(final Fragment context, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        // Works like displayImage but goes through loadGif; the extra true flag is passed on
        // unchanged.
        ImageUtil.getInstance().loadGif(context, path, imageView, 0, true, new ImageUtil.ImageLoadListener() {
            @Override
            public void onFailed(ImageUtil.ImageUtilException e) {
                simpleTarget.onLoadFailed(null);
            }

            @Override
            public void onSuccess() {
                simpleTarget.onResourceReady();
            }
        });
    }

    @Override
    public void onStop(Fragment context) {
        ImageUtil.getInstance().onStop(context);
    }

    @Override
    public void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }
}
