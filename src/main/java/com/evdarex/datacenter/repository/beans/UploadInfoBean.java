/*
 * Describes a local file to upload: its path, its file name and a MIME type derived once from the
 * name's extension. It also has a mutable path that is filled in later through setPath.
 */
package com.evdarex.datacenter.repository.beans;

import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;

public class UploadInfoBean {
    private final String localPath;
    private final String fileName;
    private final String contentType;
    private String path;

    public UploadInfoBean(String localPath) {
        this(localPath, FileUtils.getFileName(localPath));
    }

    public UploadInfoBean(String localPath, String fileName) {
        this.localPath = localPath;
        this.fileName = fileName;
        final String contentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(fileName));
        // MimeTypeMap returns null for an unknown or missing extension. So "photo.jpg" maps to
        // "image/jpeg", while a name like "data" with no extension falls back to
        // application/octet-stream.
        this.contentType = contentType != null ? contentType : "application/octet-stream";
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getContentType() {
        return contentType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
