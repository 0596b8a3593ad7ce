/*
 * Extends the upload description with an immutable width and height. The single-path constructor
 * takes the file name from the path, and the base class derives the content type from that name.
 */
package com.evdarex.datacenter.repository.beans;

import com.blankj.utilcode.util.FileUtils;

public class UploadInfoImageBean extends UploadInfoBean {
    private final int mWidth;
    private final int mHeight;

    public UploadInfoImageBean(String localPath, int width, int height) {
        this(localPath, FileUtils.getFileName(localPath), width, height);
    }

    public UploadInfoImageBean(String localPath, String fileName, int width, int height) {
        super(localPath, fileName);
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
