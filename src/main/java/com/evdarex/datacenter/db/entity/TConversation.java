/*
 * Plain mutable holder for a conversation's string id, a long time value and a string message id,
 * filled either through the all-field constructor or through setters after the no-argument
 * constructor. Nothing is validated, so null ids are accepted as given.
 */
package com.evdarex.datacenter.db.entity;

public class TConversation {

    private String conversationId;
    /**
     * Primitive long, so it reads 0 until set, including after the no-argument constructor.
     */
    private long lastCloseClubTaskTime;
    private String atMessageId;


    /**
     * Leaves both string fields null and the time at 0.
     */
    public TConversation() {
    }

    public TConversation(String conversationId, long lastCloseClubTaskTime, String atMessageId) {
        this.conversationId = conversationId;
        this.lastCloseClubTaskTime = lastCloseClubTaskTime;
        this.atMessageId = atMessageId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setLastCloseClubTaskTime(long lastCloseClubTaskTime) {
        this.lastCloseClubTaskTime = lastCloseClubTaskTime;
    }

    public long getLastCloseClubTaskTime() {
        return lastCloseClubTaskTime;
    }

    public void setAtMessageId(String atMessageId) {
        this.atMessageId = atMessageId;
    }

    public String getAtMessageId() {
        return atMessageId;
    }
}
