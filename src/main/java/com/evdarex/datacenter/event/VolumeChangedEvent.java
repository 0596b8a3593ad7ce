/*
 * Immutable event carrying one float volume, returned by getVolume.
 */
package com.evdarex.datacenter.event;

public class VolumeChangedEvent {
    private final float volume;

    public VolumeChangedEvent(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }
}
