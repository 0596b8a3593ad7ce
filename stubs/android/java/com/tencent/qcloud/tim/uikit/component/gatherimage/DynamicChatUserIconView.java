package com.tencent.qcloud.tim.uikit.component.gatherimage;

import android.view.ViewGroup;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Stand-in for the chat UI kit (see TUIKit): what an app may add to a message's avatar
 * (UserCircleIconView.setDynamicChatIconView); it is given the avatar's layout and each message.
 */
public abstract class DynamicChatUserIconView {
    private ViewGroup layout;
    private int mainViewId;

    public void setLayout(ViewGroup layout) {
        this.layout = layout;
    }

    public ViewGroup getLayout() {
        return layout;
    }

    public void setMainViewId(int mainViewId) {
        this.mainViewId = mainViewId;
    }

    public int getMainViewId() {
        return mainViewId;
    }

    /** The avatar's corner radius in pixels, or -1 to leave it. */
    public int getIconRadius() {
        return -1;
    }

    public abstract void parseInformation(MessageInfo info);
}
