package com.previewlibrary.loader;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.previewlibrary.enitity.ITCustomhumbViewInfo;

/**
 * @description: 自定义加载图片
 **/
public interface CustomIZoomMediaLoader extends BaseIZoomMediaLoader {
    // 静态图 显示
    void displayImage(Fragment context, ITCustomhumbViewInfo itemData, ImageView imgCover, final MySimpleTarget simpleTarget);

    // GIF图 显示
    void displayGifImage(Fragment context, ITCustomhumbViewInfo itemData, ImageView imgCover, final MySimpleTarget simpleTarget);
}
