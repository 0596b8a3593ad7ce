package com.tencent.qcloud.tim.uikit.utils;

import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.File;

/** Stand-in for the chat UI kit (see TUIKit): where the images of image messages are kept. */
public class ImageUtil {
    /** The file one size (V2TIMImageElem.V2TIM_IMAGE_TYPE_*) of an image is downloaded to. */
    public static String generateImagePath(String uuid, int type) {
        return new File(new File(TUIKit.getAppContext().getCacheDir(), "tuikit_image"), uuid + "_" + type).getAbsolutePath();
    }

    /** The downloaded original of the message's image, or null. */
    public static String getOriginImagePath(MessageInfo info) {
        return localPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN);
    }

    public static String getLargeImagePath(MessageInfo info) {
        return localPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE);
    }

    public static String getThumbImagePath(MessageInfo info) {
        return localPath(info, V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB);
    }

    private static String localPath(MessageInfo info, int type) {
        V2TIMMessage m = info == null ? null : info.getTimMessage();
        if (m == null || m.getImageElem() == null)
            return null;
        for (V2TIMImageElem.V2TIMImage image : m.getImageElem().getImageList())
            if (image.getType() == type) {
                String path = generateImagePath(image.getUUID(), type);
                return new File(path).exists() ? path : null;
            }
        return null;
    }
}
