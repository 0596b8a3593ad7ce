package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;
import android.net.Uri;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Stand-in for the chat UI kit (see TUIKit): files of the app. */
public class FileUtil {
    /** Writes the bitmap as a JPEG into the app's folder dirName; its path, or null if it can't. */
    public static String saveBitmap(String dirName, Bitmap bitmap) {
        File dir = new File(TUIKit.getAppContext().getFilesDir(), dirName);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** A file URI of the path, or null for none. */
    public static Uri getUriFromPath(String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }
}
