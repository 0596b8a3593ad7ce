/*
 * Row holder used by UserTaskCompleteHelper for task cards; it adds nothing to
 * MessageCustomHolder.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;

public class TaskCompleteViewHolder extends MessageCustomHolder {


    public TaskCompleteViewHolder(View itemView) {
        super(itemView);
    }
}
