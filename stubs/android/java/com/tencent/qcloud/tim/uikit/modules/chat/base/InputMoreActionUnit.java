package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.base.IBaseAction;

/** Stand-in for the chat UI kit (see TUIKit): an entry of the input bar's "more" panel. */
public abstract class InputMoreActionUnit implements IBaseAction {
    private int iconResId, titleId;
    private boolean showNotifyDot;

    /** A tap on the entry: tag is its title, position its place in the panel. */
    public abstract void onAction(String tag, int position);

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public boolean isShowNotifyDot() {
        return showNotifyDot;
    }

    /** A red dot on the entry (shown again after InputLayout.setDotDataChange). */
    public void setShowNotifyDot(boolean showNotifyDot) {
        this.showNotifyDot = showNotifyDot;
    }
}
