/*
 * Immutable holder for the album name passed to DataCenter.init.
 */
package com.evdarex.datacenter;

public class AppInfo {
    private final String albumName;

    public AppInfo(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumName() {
        return albumName;
    }
}
