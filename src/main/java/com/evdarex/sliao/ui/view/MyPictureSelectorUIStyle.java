/*
 * Builds the app's picture-selector look by starting from the library's default style, then
 * overriding the bottom bar's text colours, badge background and preview label with app resources.
 */
package com.evdarex.sliao.ui.view;

import android.graphics.Color;

import com.blankj.utilcode.util.ColorUtils;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.evdarex.sliao.R;

public class MyPictureSelectorUIStyle extends com.luck.picture.lib.style.PictureSelectorUIStyle {

    public static PictureSelectorUIStyle ofMyWorldStyle() {
        PictureSelectorUIStyle uiStyle = ofDefaultStyle();
        // Both text-colour arrays pair the same fixed grey with the same app colour.
        uiStyle.picture_bottom_previewTextColor = new int[]{Color.parseColor("#9b9b9b"), ColorUtils.getColor(R.color.app_color_dea86b)};
        uiStyle.picture_bottom_completeTextColor = new int[]{Color.parseColor("#9b9b9b"), ColorUtils.getColor(R.color.app_color_dea86b)};
        uiStyle.picture_bottom_completeRedDotBackground = R.drawable.app_picture_num_oval;
        uiStyle.picture_bottom_previewNormalText = R.string.app_common_preview;
        return uiStyle;
    }
}
