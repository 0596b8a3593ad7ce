package com.evdarex.sliao.util;

import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileIOUtils;
import com.evdarex.datacenter.utils.PathUtil;
import com.google.gson.Gson;

/**
 * Keeps the install data that OpenInstall reported on the first start (the channel), in
 * PathUtil.getOpenInstallDataFullPath(), so later starts don't ask again.
 */
public class OpenInstallUtil {
    private static final String TAG = OpenInstallUtil.class.getSimpleName();

    private static OpenInstallUtil sInstance;
    private @Nullable OpenInstallData mData;

    private OpenInstallUtil() {
        String json = FileIOUtils.readFile2String(PathUtil.getOpenInstallDataFullPath());
        try {
            mData = new Gson().fromJson(json, OpenInstallData.class);
        } catch (RuntimeException e) {
            // A damaged file counts as never stored.
            Log.w(TAG, "read OpenInstall data exception", e);
            mData = null;
        }
    }

    public static OpenInstallUtil getInstance() {
        if (sInstance == null) {
            sInstance = new OpenInstallUtil();
        }
        return sInstance;
    }

    /**
     * null when nothing was stored yet.
     */
    public @Nullable OpenInstallData getData() {
        return mData;
    }

    public void setData(OpenInstallData data) {
        mData = data;
        if (!FileIOUtils.writeFileFromString(PathUtil.getOpenInstallDataFullPath(), new Gson().toJson(data))) {
            Log.w(TAG, "save OpenInstall data failed");
        }
    }

    public static class OpenInstallData {
        private String channel;

        public String getChannel() {
            return channel;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
