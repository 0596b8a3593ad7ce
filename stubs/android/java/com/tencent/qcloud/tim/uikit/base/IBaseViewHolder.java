package com.tencent.qcloud.tim.uikit.base;

/** Stand-in for the chat UI kit (see TUIKit): a holder of the message list. */
public interface IBaseViewHolder {
}
