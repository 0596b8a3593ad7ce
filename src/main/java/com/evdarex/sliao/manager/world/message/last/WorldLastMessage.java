package com.evdarex.sliao.manager.world.message.last;

/**
 * The newest world chat message as the main screen shows it: its brief, the sender's avatar and
 * whether it @-mentions the current user.
 */
public class WorldLastMessage {
    private String msgID;
    private String content;
    private String avatar;
    private boolean atMine;

    public WorldLastMessage() {
    }

    public WorldLastMessage(WorldLastMessage other) {
        msgID = other.msgID;
        content = other.content;
        avatar = other.avatar;
        atMine = other.atMine;
    }

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isAtMine() {
        return atMine;
    }

    public void setAtMine(boolean atMine) {
        this.atMine = atMine;
    }
}
