/*
 * Fills the shared explain dialog with the world channel's title and rules text; ExplainDialog
 * gets these two string resources through getTitleRes and getContentRes.
 */
package com.evdarex.sliao.ui.worldchat.widget;

import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ExplainDialog;

/**
 * Rules of the world channel.
 */
public class WorldChatExplainDialog extends ExplainDialog {

    public static WorldChatExplainDialog newInstance() {
        return new WorldChatExplainDialog();
    }

    @Override
    protected int getTitleRes() {
        return R.string.app_explain_world_chat_title;
    }

    @Override
    protected int getContentRes() {
        return R.string.app_explain_world_chat;
    }
}
