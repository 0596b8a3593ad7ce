package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Rect;

import com.previewlibrary.enitity.ITCustomhumbViewInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/** Stand-in for the chat UI kit (see TUIKit): an image message as a preview item. */
public class ImageAndVideoDataBean implements ITCustomhumbViewInfo {
    private final transient MessageInfo msg;
    private final String url;

    public ImageAndVideoDataBean(MessageInfo msg, String url) {
        this.msg = msg;
        this.url = url;
    }

    public MessageInfo getMsg() {
        return msg;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Rect getBounds() {
        return new Rect();
    }

    @Override
    public boolean getOriginImg() {
        return false;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }
}
