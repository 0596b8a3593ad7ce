package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * The club task was changed: a fixed title and the new task text. The msg type matches
 * ClubTaskUpdateHelper.getMsgType.
 */
public class ClubTaskUpdateMessageInfo extends MessageInfo {

    private final String title;
    private final String content;

    public ClubTaskUpdateMessageInfo(String title, String content) {
        setMsgType(Constants.MSG_TYPE_CLUB_TASK_UPDATE);
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
