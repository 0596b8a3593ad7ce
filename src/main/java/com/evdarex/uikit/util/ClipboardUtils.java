package com.evdarex.uikit.util;

/**
 * Clipboard access for the chat screens, handed on to utilcode's ClipboardUtils.
 */
public final class ClipboardUtils {
    private ClipboardUtils() {
    }

    public static void copyText(CharSequence text) {
        com.blankj.utilcode.util.ClipboardUtils.copyText(text);
    }
}
