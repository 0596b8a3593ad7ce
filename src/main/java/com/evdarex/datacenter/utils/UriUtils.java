package com.evdarex.datacenter.utils;

import android.net.Uri;

public class UriUtils {
    /**
     * assets资源转uri
     * @param child 文件路径，例如：xxx.png、loading/xxx.png
     */
    public static Uri assets2Uri(String child){
        // child is relative to the assets root and is appended unescaped.
        return Uri.parse("file:///android_asset/" + child);
    }
}
