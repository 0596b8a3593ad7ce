/*
 * Wraps an Aliyun player in a view that renders video onto a TextureView and ties playback to the
 * view and the screen lifecycle. Setup inflates the layout, hands the texture's surface to the
 * player as it appears and goes away, creates a looping, auto-playing player and subscribes to
 * app-wide volume events. The volume the player hears is the view's own factor times a global
 * player volume that can change at any time through those events. Pausing the lifecycle remembers
 * whether video was playing so resuming can restart it, and detaching releases the player and
 * unsubscribes.
 */
package com.evdarex.sliao.common.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.evdarex.datacenter.event.PlayerVolumeChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阿里云播放器-播放
 */
public class AlivcVideoPlayView extends FrameLayout implements LifecycleObserver {

    /**
     * Starts as true, so a lifecycle pause before any call to start or pause still pauses and
     * marks the view to restart on resume. It records the last requested state, not what the
     * player reports.
     */
    private boolean isPlay = true;

    /**
     * Set only in onPause and read in onResume.
     */
    private boolean mShouldStartWhenResume;
    private AliPlayer mPlayer;
    private Surface mSurface;
    /**
     * The per-view volume factor, kept so global volume events can be applied on top of it.
     */
    private float mVolume;

    public AlivcVideoPlayView(Context context) {
        this(context, null);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public AlivcVideoPlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // In the layout editor nothing is inflated and no player is made.
        if (isInEditMode())
            return;

        View v = LayoutInflater
                .from(getContext())
                .inflate(R.layout.app_widget_video_play_view, this);
        TextureView mVideoView = v.findViewById(R.id.txv_video);

        mVideoView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // Wraps the new texture in a Surface and gives it to the player, with a redraw so
                // the current frame shows at once.
                mSurface = new Surface(surfaceTexture);
                if (mPlayer != null) {
                    mPlayer.setSurface(mSurface);
                    mPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                if (mPlayer != null) {
                    mPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // The player lets go of the surface before the surface is released, and the field
                // is cleared so nothing reuses it.
                if (mPlayer != null) {
                    mPlayer.setSurface(null);
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                // DO NOTHING
            }
        });

        mPlayer = AliPlayerFactory.createAliPlayer(getContext());
        mPlayer.setLoop(true);
        mPlayer.setAutoPlay(true);
        // Called after the player exists because setVolume writes straight to it.
        setVolume(1.0f);

        // Needed for onPlayerVolumeChanged to receive events; the matching unregister is in
        // onDetachedFromWindow.
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public void setSource(@NonNull Uri uri) {
        setSource(uri, null);
    }

    /**
     * The cover may be null, as from the one-argument overload. With auto-play on, playback begins
     * once prepare finishes.
     */
    public void setSource(@NonNull Uri uri , String cover){
        UrlSource urlSource = new UrlSource();
        urlSource.setUri(uri.toString());
        urlSource.setCoverPath(cover);
        mPlayer.setDataSource(urlSource);
        mPlayer.prepare();
    }

    public void setVolume(float volume) {
        mVolume = volume;
        // The player gets the product of both volumes; a factor of 0.5 with a global volume of 0.8
        // plays at 0.4.
        mPlayer.setVolume(mVolume * CommonRepository.getInstance().getPlayerVolume());
    }

    public void setScaleMode(IPlayer.ScaleMode mode){
        mPlayer.setScaleMode(mode);
    }

    public void setLoop(boolean isLoop){
        mPlayer.setLoop(isLoop);
    }

    public void setAutoPlay(boolean isAutoPlay){
        mPlayer.setAutoPlay(isAutoPlay);
    }

    public void start(){
        isPlay = true;
        mPlayer.start();
    }

    public void pause(){
        isPlay = false;
        mPlayer.pause();
    }

    public void stop(){
        isPlay = false;
        mPlayer.stop();
    }

    public boolean isPlay(){
        return isPlay;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayer != null) {
            mPlayer.release();
        }
        CommonRepository.getInstance().getEventBus().unregister(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        // Restarts only if onPause found the video playing, so video the user paused stays paused.
        if (mShouldStartWhenResume) {
            start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        if (isPlay) {
            pause();
            mShouldStartWhenResume = true;
        } else {
            mShouldStartWhenResume = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerVolumeChanged(PlayerVolumeChangedEvent event) {
        // Uses the volume carried by the event rather than reading the repository, and keeps the
        // view's own factor; with mVolume 1.0 and an event volume of 0.3 the player is set to 0.3.
        mPlayer.setVolume(mVolume * event.getVolume());
    }
}
