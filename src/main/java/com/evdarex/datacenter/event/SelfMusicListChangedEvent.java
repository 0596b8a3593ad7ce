/*
 * Event holding a list of ListBean.MusicBean entries in a final field, with no getter.
 */
package com.evdarex.datacenter.event;

import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;

import java.util.List;

public class SelfMusicListChangedEvent {
    private final List<ListBean.MusicBean> data;

    public SelfMusicListChangedEvent(List<ListBean.MusicBean> data) {
        this.data = data;
    }
}
