/*
 * View holder built by FireworksRichTextHelper.createViewHolder; it only passes the root view on
 * to MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class FireworksRichTextViewHolder extends MessageCustomHolder {
    public FireworksRichTextViewHolder(View rootView) {
        super(rootView);
    }
}
