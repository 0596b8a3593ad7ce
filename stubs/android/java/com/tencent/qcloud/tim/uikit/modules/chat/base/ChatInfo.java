package com.tencent.qcloud.tim.uikit.modules.chat.base;

/** Stand-in for the chat UI kit (see TUIKit): the chat a ChatLayout shows. */
public class ChatInfo {
    public static final int TYPE_C2C = 1;
    public static final int TYPE_GROUP = 2;

    private String id, chatName;
    private int type = TYPE_C2C;

    /** The peer's IM user ID (C2C) or the group's ID. */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    /** TYPE_C2C or TYPE_GROUP. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
