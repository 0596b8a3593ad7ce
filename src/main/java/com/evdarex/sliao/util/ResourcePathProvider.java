package com.evdarex.sliao.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evdarex.core.IResourcePathProvider;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Turns the relative paths the server stores ("u/12/ab/c.jpg") into URLs on the file server that
 * /base/config names (fileServerUrl). Full URLs and local files pass unchanged. The file server
 * (an OSS bucket) scales images and cuts video snapshots itself when the URL asks for it with
 * x-oss-process.
 */
public class ResourcePathProvider implements IResourcePathProvider {
    private static final String PROCESS = "x-oss-process=";

    private static volatile ResourcePathProvider sInstance;
    private volatile @Nullable String mFileServerUrl;

    private ResourcePathProvider() {
    }

    public static ResourcePathProvider getInstance() {
        if (sInstance == null) {
            synchronized (ResourcePathProvider.class) {
                if (sInstance == null) {
                    sInstance = new ResourcePathProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Needs DataCenter; follows the config from then on.
     */
    public void init() {
        updateFileServerUrl();
        CommonRepository.getInstance().getEventBus().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApiConfigChanged(ApiConfigChangedEvent event) {
        updateFileServerUrl();
    }

    private void updateFileServerUrl() {
        ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
        mFileServerUrl = config == null ? null : config.getFileServerUrl();
    }

    /**
     * Before the config is loaded a relative path is returned as it is.
     */
    @Override
    public String buildFileFullUrl(@Nullable String srcPath) {
        String server = mFileServerUrl;
        if (TextUtils.isEmpty(srcPath) || !isRelative(srcPath) || TextUtils.isEmpty(server)) {
            return srcPath;
        }
        return server.endsWith("/") ? server + srcPath : server + "/" + srcPath;
    }

    @Override
    public String buildImageFullUrl(@Nullable String srcPath, int wishWidth, int wishHeight) {
        return buildImageFullUrl(srcPath, wishWidth, wishHeight, RESIZE_MODE_LFIT);
    }

    /**
     * A size of 0 leaves that side to the server; with both 0 the image comes unscaled.
     */
    @Override
    public String buildImageFullUrl(@Nullable String srcPath, int wishWidth, int wishHeight, @ResizeMode String mode) {
        String url = buildFileFullUrl(srcPath);
        if (TextUtils.isEmpty(url) || isRelative(url) || isLocal(url) || (wishWidth <= 0 && wishHeight <= 0)) {
            return url;
        }
        StringBuilder process = new StringBuilder("image/resize,m_").append(mode);
        if (wishWidth > 0) {
            process.append(",w_").append(wishWidth);
        }
        if (wishHeight > 0) {
            process.append(",h_").append(wishHeight);
        }
        return appendProcess(url, process.toString());
    }

    @Override
    public String buildVideoFullUrl(@Nullable String srcPath) {
        return buildFileFullUrl(srcPath);
    }

    /**
     * The first frame, as a jpg.
     */
    @Override
    public String buildVideoSnapshotFullUrl(@Nullable String srcPath) {
        String url = buildFileFullUrl(srcPath);
        if (TextUtils.isEmpty(url) || isRelative(url) || isLocal(url)) {
            return url;
        }
        return appendProcess(url, "video/snapshot,t_0,f_jpg");
    }

    private static boolean isRelative(String path) {
        return !path.contains("://") && !path.startsWith("/");
    }

    private static boolean isLocal(String url) {
        return url.startsWith("/") || url.startsWith("file:") || url.startsWith("content:");
    }

    private static String appendProcess(String url, String process) {
        return url + (url.contains("?") ? "&" : "?") + PROCESS + process;
    }
}
