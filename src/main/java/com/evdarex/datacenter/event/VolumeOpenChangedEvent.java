/*
 * Immutable event carrying a boolean volume-open flag, set once and read by isVolumeOpen.
 */
package com.evdarex.datacenter.event;

public class VolumeOpenChangedEvent {
    private final boolean volumeOpen;

    public VolumeOpenChangedEvent(boolean volumeOpen) {
        this.volumeOpen = volumeOpen;
    }

    public boolean isVolumeOpen() {
        return volumeOpen;
    }
}
