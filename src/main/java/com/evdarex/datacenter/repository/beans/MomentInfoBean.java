/*
 * Pairs a moment's content DetailBean with a room id; roomId is a boxed Long, so it stays null
 * unless set.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;

public class MomentInfoBean {

    private Long roomId;
    private DetailBean content;

    public void setContent(DetailBean content) {
        this.content = content;
    }

    public DetailBean getContent() {
        return content;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public Long getRoomId() {
        return roomId;
    }
}
