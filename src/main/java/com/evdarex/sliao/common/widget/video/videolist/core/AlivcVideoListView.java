/*
 * Hosts a pull-to-refresh list that pages vertically one item at a time, plus a single shared
 * player whose TextureView moves into whichever page settles. Three things lead into play:
 * scrolling going idle, refreshVideoList and a re-attach. play stops the previous video and checks
 * that the page holds a video with a bound view holder. It then hangs the TextureView in that page
 * and prepares the URL. playingPosition and paused are shared state between play, stopPlaying,
 * onResume and onPause. The player is released on detach and rebuilt on the next attach.
 */
package com.evdarex.sliao.common.widget.video.videolist.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.evdarex.datacenter.event.PlayerVolumeChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.common.widget.video.videolist.BaseVideoSourceModel;
import com.evdarex.sliao.common.widget.video.videolist.VideoListAdapter;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 阿里云播放器-列表: pages through the video list one full-screen page at a time. Pulling down asks
 * for a refresh and reaching the end for more, until the data says there is no more. The page that
 * settles plays its video (looped, at the app-wide player volume) in the one player, whose surface
 * moves into that page; a page without video plays nothing.
 */
public class AlivcVideoListView extends FrameLayout {
    private final SmartRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final VideoListAdapter adapter;
    private final TextureView textureView;
    /**
     * Not final because onDetachedFromWindow releases it and onAttachedToWindow replaces it, so
     * the surface callbacks and methods read this field rather than a captured copy.
     */
    private AliPlayer player;
    /**
     * True between a detach and the next attach, telling onAttachedToWindow to build a new player.
     */
    private boolean playerReleased;
    /**
     * Wraps the TextureView's current SurfaceTexture; null while the view has none.
     */
    private Surface surface;
    private OnRefreshDataListener onRefreshDataListener;
    /**
     * Adapter position whose video the player holds, or NO_POSITION when nothing is playing; play
     * skips a request for this same position so a page that settles again is not restarted.
     */
    private int playingPosition = RecyclerView.NO_POSITION;
    /**
     * play reads this flag, so a page that settles while paused is prepared but not started.
     */
    private boolean paused;

    public AlivcVideoListView(@NonNull Context context) {
        this(context, null);
    }

    public AlivcVideoListView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SmartRefreshLayout(context);
        refreshLayout.setRefreshHeader(new ClassicsHeader(context));
        refreshLayout.setRefreshFooter(new ClassicsFooter(context));
        // Both pull actions only forward to the listener; the host ends the animation by calling
        // refreshVideoList, addMoreData or loadFailure.
        refreshLayout.setOnRefreshListener(layout -> {
            if (onRefreshDataListener != null) {
                onRefreshDataListener.onRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            if (onRefreshDataListener != null) {
                onRefreshDataListener.onLoadMore();
            }
        });
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Snaps each fling to one full page, so when scrolling goes idle one item is normally
        // fully visible.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        adapter = new VideoListAdapter(context);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Gives NO_POSITION if no item is fully on screen, which play ignores.
                    play(layoutManager.findFirstCompletelyVisibleItemPosition());
                }
            }
        });
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        player = createPlayer(context);
        textureView = new TextureView(context);
        // Moving the view from one page to another detaches and re-attaches it, so this listener
        // is handed a new SurfaceTexture after each move and passes it to the player.
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                // The previous wrapper is released before it is replaced, so it does not stay
                // open.
                if (surface != null) {
                    surface.release();
                }
                surface = new Surface(surfaceTexture);
                player.setSurface(surface);
                player.redraw();
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
                player.redraw();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
                // The surface is taken from the player before it is released, so the player does
                // not draw into a released surface.
                player.setSurface(null);
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
            }
        });
    }

    private AliPlayer createPlayer(Context context) {
        AliPlayer p = AliPlayerFactory.createAliPlayer(context);
        // Looping keeps a page playing until the user moves on; autoplay starts playback once
        // prepare finishes, and play turns it off while paused.
        p.setLoop(true);
        p.setAutoPlay(true);
        // Fills the page, cropping whatever overflows its aspect ratio.
        p.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        // Starts at the stored volume; later changes arrive through onPlayerVolumeChanged.
        p.setVolume(CommonRepository.getInstance().getPlayerVolume());
        return p;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener onRefreshDataListener) {
        this.onRefreshDataListener = onRefreshDataListener;
    }

    public void setInteractiveListener(VideoListAdapter.VideoInteractiveListener listener) {
        adapter.setInteractiveListener(listener);
    }

    /** Replaces the list and plays from its first page. */
    public void refreshVideoList(List<BaseVideoSourceModel> list) {
        refreshLayout.finishRefresh();
        // Clears a no-more state left by an earlier addMoreData, so loading more works again on
        // the new list.
        refreshLayout.setNoMoreData(false);
        stopPlaying();
        adapter.setData(list);
        recyclerView.scrollToPosition(0);
        // Posted so it runs after layout; before that findViewHolderForAdapterPosition finds no
        // holder and play would return without playing.
        recyclerView.post(() -> play(0));
    }

    public void addMoreData(List<BaseVideoSourceModel> list, boolean noMore) {
        adapter.addData(list);
        if (noMore) {
            // Ends the load and blocks further load-more requests until refreshVideoList clears
            // the flag.
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /** Ends a refresh or load-more that failed; the list stays as it was. */
    public void loadFailure() {
        // Both are ended because the call does not say which request failed.
        refreshLayout.finishRefresh(false);
        refreshLayout.finishLoadMore(false);
    }

    public void onResume() {
        paused = false;
        // Resumes only when play has settled on a video page; otherwise there is nothing to start.
        if (playingPosition != RecyclerView.NO_POSITION) {
            player.start();
        }
    }

    public void onPause() {
        paused = true;
        player.pause();
    }

    private void play(int position) {
        // Example: settling on page 2 while page 2 already plays returns here, as does NO_POSITION
        // from a list with no fully visible item.
        if (position == RecyclerView.NO_POSITION || position == playingPosition) {
            return;
        }
        // The old video stops first, so landing on a page without video still silences the
        // previous one.
        stopPlaying();
        BaseVideoSourceModel model = adapter.getItem(position);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        // A null model, a non-video page or an unbound holder leaves playingPosition at
        // NO_POSITION, so returning to this page later tries again.
        if (model == null || model.getSourceType() != BaseVideoSourceModel.SOURCE_TYPE_VIDEO || !(holder instanceof VideoListAdapter.ViewHolder)) {
            return;
        }
        playingPosition = position;
        ((VideoListAdapter.ViewHolder) holder).video.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        UrlSource source = new UrlSource();
        source.setUri(model.getUrl());
        player.setDataSource(source);
        // While paused the video is prepared but held until onResume calls start.
        player.setAutoPlay(!paused);
        player.prepare();
    }

    private void stopPlaying() {
        player.stop();
        playingPosition = RecyclerView.NO_POSITION;
        // The TextureView is freed so it can be added to another page, since a view can have only
        // one parent.
        if (textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerReleased) {
            player = createPlayer(getContext());
            playerReleased = false;
            // stopPlaying ran on detach, so playingPosition is NO_POSITION and play loads the
            // visible page into the new player once layout has run.
            recyclerView.post(() -> play(layoutManager.findFirstCompletelyVisibleItemPosition()));
        }
        // Released in onDetachedFromWindow.
        CommonRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlaying();
        // Stopping first also takes the TextureView out of its page.
        player.release();
        playerReleased = true;
        CommonRepository.getInstance().getEventBus().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerVolumeChanged(PlayerVolumeChangedEvent event) {
        // Applies only to the live player; a player rebuilt later reads the volume from the
        // repository instead.
        player.setVolume(event.getVolume());
    }

    /**
     * Implemented by the host to fetch data: onRefresh answers a pull-down, onLoadMore reaching
     * the end of the list.
     */
    public interface OnRefreshDataListener {
        void onRefresh();

        void onLoadMore();
    }
}
