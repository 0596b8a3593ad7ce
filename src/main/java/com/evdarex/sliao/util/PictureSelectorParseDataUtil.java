package com.evdarex.sliao.util;

import android.content.Intent;
import android.text.TextUtils;

import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a PictureSelector result into upload beans: the real path when the picker has one, else
 * its path, with the size (and duration) the picker measured.
 */
public final class PictureSelectorParseDataUtil {
    private PictureSelectorParseDataUtil() {
    }

    /**
     * The first picked item, as a video.
     */
    public static UploadInfoVideoBean parseVideo(Intent data) {
        LocalMedia media = PictureSelector.obtainMultipleResult(data).get(0);
        return new UploadInfoVideoBean(getPath(media), media.getWidth(), media.getHeight(), media.getDuration());
    }

    public static List<UploadInfoImageBean> parseImage(Intent data) {
        List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);
        List<UploadInfoImageBean> images = new ArrayList<>(medias.size());
        for (LocalMedia media : medias) {
            images.add(new UploadInfoImageBean(getPath(media), media.getWidth(), media.getHeight()));
        }
        return images;
    }

    private static String getPath(LocalMedia media) {
        return TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
    }
}
