package com.tencent.qcloud.tim.uikit.base;

import android.view.ViewGroup;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Stand-in for the chat UI kit (see TUIKit): builds and renders the app's custom messages. The
 * message list asks it for the info of each message, a holder for each view type it does not
 * know, and to bind each of those; registered through TUIKit.addChatControllerListener.
 */
public interface TUIChatControllerListener {
    /** A MessageInfo for the message, or null to leave it to the kit. */
    IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage msg);

    /** A RecyclerView.ViewHolder for viewType (a MessageInfo's msgType), or null. */
    IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType);

    /** True if it bound the holder. */
    boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo msg, int position);

    /** More actions for the input bar (InputMoreActionUnits), or null. */
    List<IBaseAction> onRegisterMoreActions();
}
