package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;

/** Stand-in for the chat UI kit (see TUIKit): where a custom message's view goes in its row. */
public interface ICustomMessageViewGroup {
    /** In the bubble, beside the sender's avatar. */
    void addMessageContentView(View view);

    /** As the whole row, without avatar or bubble. */
    void addMessageContentViewByItem(View view);
}
