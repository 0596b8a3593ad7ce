package com.tencent.qcloud.tim.uikit.utils;

import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

/** Stand-in for the chat UI kit (see TUIKit): toasts from any thread. */
public class ToastUtil {
    public static void toastLongMessage(String message) {
        BackgroundTasks.getInstance().runOnUiThread(() ->
                Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_LONG).show());
    }
}
