package com.evdarex.sliao.ui.message.bean;

/**
 * One row of the contact list: either an index-letter header (words) or a contact (tUser).
 */
public class MailListBean {
    private MailTuser tUser;
    private String words;

    public MailTuser gettUser() {
        return tUser;
    }

    public void settUser(MailTuser tUser) {
        this.tUser = tUser;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }
}
