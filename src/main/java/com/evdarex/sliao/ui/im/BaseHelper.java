/*
 * Defines the contract each custom-message helper fills: the command strings it claims, parsing a
 * message into its info type, creating a holder, binding content, and its numeric message type.
 * The only shared code is createView, which inflates the common content frame.
 */
package com.evdarex.sliao.ui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.sliao.R;

import java.util.List;

public abstract class BaseHelper<M extends MessageInfo, N extends MessageCustomHolder> {
    protected View createView(ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params. The helpers pass the
        // returned view to their holder constructors.
        return LayoutInflater.from(Utils.getApp()).inflate(R.layout.message_adapter_item_content, parent, false);
    }

    public abstract List<String> getCustomMessageType();

    public abstract M resolveMessageInfo(V2TIMMessage v2TIMMessage);

    public abstract N createViewHolder(ViewGroup position);

    public abstract boolean bindViewHolder(ICustomMessageViewGroup customMessageViewGroup, M messageInfo, int position);

    public abstract int getMsgType();

}
