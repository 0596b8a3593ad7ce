package com.aliyun.player;

/**
 * Stand-in for the Aliyun player SDK's IPlayer (not served): only the scale modes the app sets.
 */
public interface IPlayer {
    enum ScaleMode {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL
    }
}
