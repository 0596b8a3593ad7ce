package com.tencent.qcloud.tim.uikit.base;

/** Stand-in for the chat UI kit (see TUIKit): an item of the message list. */
public interface IBaseInfo {
}
