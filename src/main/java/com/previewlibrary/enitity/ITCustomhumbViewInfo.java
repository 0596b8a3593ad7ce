/*
 * Describes one previewable item, with its thumbnail address or resource id, on-screen bounds,
 * origin-image flag and video address.
 */
package com.previewlibrary.enitity;

import android.graphics.Rect;

import java.io.Serializable;

public interface ITCustomhumbViewInfo extends Serializable {

    /**
     * 获取缩略图地址
     *
     * @return 图片地址或资源id
     */
    String getUrl();

    /**
     * 图片尺寸
     *
     * @return Rect
     */
    Rect getBounds();

     boolean getOriginImg();

    String getVideoUrl();
}
