/*
 * Immutable event carrying one float volume, set once and read by getVolume.
 */
package com.evdarex.datacenter.event;

public class PlayerVolumeChangedEvent {
    private final float volume;

    public PlayerVolumeChangedEvent(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }
}
