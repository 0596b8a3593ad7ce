package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.source.UrlSource;

/**
 * Stand-in for the Aliyun player SDK's AliPlayer (not served; its decoder is native): it keeps
 * the source and the play state it is given; nothing is decoded, drawn or heard, so surface,
 * loop, volume and scale mode change nothing.
 */
public class AliPlayer implements IPlayer {
    private UrlSource source;
    private boolean autoPlay;
    private boolean playing;

    public void setSurface(Surface surface) {
    }

    public void redraw() {
    }

    public void setLoop(boolean loop) {
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
        playing = false;
    }

    /** With autoplay on, a prepared source counts as playing. */
    public void prepare() {
        playing = autoPlay && source != null;
    }

    public void setVolume(float volume) {
    }

    public void setScaleMode(ScaleMode scaleMode) {
    }

    public void start() {
        playing = source != null;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
        source = null;
    }
}
