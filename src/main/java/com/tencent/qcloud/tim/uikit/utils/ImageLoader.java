/*
 * Shows chat image messages in a preview ImageView by resolving a local file path and setting it
 * as the view's URI. Both the static and the GIF display route through getLoadImageStr, so both
 * use the same path choice. The image is set directly with setImageURI. The simpleTarget argument
 * is not used. clearMemory and onStop do nothing.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.previewlibrary.enitity.ITCustomhumbViewInfo;
import com.previewlibrary.loader.CustomIZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ImageAndVideoDataBean;

import java.util.List;

public class ImageLoader implements CustomIZoomMediaLoader {

    @Override
    public void clearMemory(Context c) {
    }

    @Override
    public void displayImage(Fragment context, ITCustomhumbViewInfo itemData, ImageView imgCover, MySimpleTarget simpleTarget) {
        // The cast throws ClassCastException if the item is any other ITCustomhumbViewInfo
        // implementation.
        ImageAndVideoDataBean data = (ImageAndVideoDataBean) itemData;
        imgCover.setImageURI(FileUtil.getUriFromPath(getLoadImageStr(data)));
    }

    @Override
    public void displayGifImage(Fragment context, ITCustomhumbViewInfo itemData, ImageView imgCover, MySimpleTarget simpleTarget) {
        ImageAndVideoDataBean data = (ImageAndVideoDataBean) itemData;
        imgCover.setImageURI(FileUtil.getUriFromPath(getLoadImageStr(data)));
    }

    @Override
    public void onStop(Fragment context) {

    }


    private String getLoadImageStr(ImageAndVideoDataBean data) {
        // Assumes the wrapped message carries an image element; a non-image message would give a
        // null element here.
        V2TIMImageElem imgElem = data.getMsg().getTimMessage().getImageElem();
        String loadImage = null;
        boolean originWanted = false;
        String originPath = ImageUtil.getOriginImagePath(data.getMsg());
        // A local original takes priority, and originWanted stops the loop below from replacing
        // it.
        if (originPath != null) {
            loadImage = originPath;
            originWanted = true;
        }

        List<V2TIMImageElem.V2TIMImage> imgList = imgElem.getImageList();

        // Without a local original, fall back to the path of the type-1 image
        for (int i = 0; i < imgList.size(); i++) {
            V2TIMImageElem.V2TIMImage img = imgList.get(i);
            int imageType = img.getType();
            // If the list holds more than one type-1 entry, the last one wins, since each match
            // overwrites loadImage.
            if (imageType == 1) {
                if (!originWanted) {
                    loadImage = ImageUtil.generateImagePath(img.getUUID(), img.getType());
                }
            }
        }

        // Returns null when there is no local original and no type-1 entry; that null is passed on
        // to FileUtil.getUriFromPath.
        return loadImage;
    }
}
