package com.tencent.qcloud.tim.uikit.base;

/** Stand-in for the chat UI kit (see TUIKit): an action of the input bar. */
public interface IBaseAction {
}
