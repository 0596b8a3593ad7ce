/*
 * Contract for building full URLs from a stored resource path for files, images, videos and video
 * snapshots; image URLs take a wished size and, optionally, a resize mode.
 */
package com.evdarex.core;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IResourcePathProvider {
    String RESIZE_MODE_LFIT = "lfit";
    String RESIZE_MODE_MFIT = "mfit";
    String RESIZE_MODE_FILL = "fill";
    String RESIZE_MODE_PAD = "pad";
    String RESIZE_MODE_FIXED = "fixed";

    /**
     * Lint-only check on the mode argument; SOURCE retention drops it from the compiled classes.
     */
    @StringDef({
            RESIZE_MODE_LFIT,
            RESIZE_MODE_MFIT,
            RESIZE_MODE_FILL,
            RESIZE_MODE_PAD,
            RESIZE_MODE_FIXED
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface ResizeMode {}

    String buildFileFullUrl(@Nullable String srcPath);
    String buildImageFullUrl(@Nullable String srcPath, int wishWidth, int wishHeight);
    String buildImageFullUrl(@Nullable String srcPath, int wishWidth, int wishHeight, @ResizeMode String mode);
    String buildVideoFullUrl(@Nullable String srcPath);
    String buildVideoSnapshotFullUrl(@Nullable String srcPath);
}
