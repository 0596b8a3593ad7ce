package com.evdarex.datacenter.http.modules.business.voice.im.club.beans;

public class NextTaskInfoBean {
    private String content;
    private int arrangeType;  // set by the Api from content: 0 without, 1 with

    public String getContent() {
        return content;
    }

    public void setArrangeType(int arrangeType) {
        this.arrangeType = arrangeType;
    }
}
