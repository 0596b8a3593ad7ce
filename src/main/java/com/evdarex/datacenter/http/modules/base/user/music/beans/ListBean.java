/*
 * Wraps an array of MusicBean, each carrying only a long id, with read-only getters.
 */
package com.evdarex.datacenter.http.modules.base.user.music.beans;

public class ListBean {
    private MusicBean[] musics;

    public MusicBean[] getMusics() {
        return musics;
    }

    public static class MusicBean {
        private long id;

        public long getId() {
            return id;
        }
    }
}
