/*
 * Wraps an AlivcVideoListView that it builds itself and stretches over the whole frame, forwarding
 * the data and listener calls to it unchanged. As a LifecycleObserver it pauses and resumes the
 * list on the owner's ON_PAUSE and ON_RESUME, but only once a screen registers it with
 * addObserver.
 */
package com.evdarex.sliao.common.widget.video.videolist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.evdarex.sliao.common.widget.video.videolist.core.AlivcVideoListView;

import java.util.List;

/**
 * The home video list as a screen puts it in its layout: the list view, paused and resumed with
 * the lifecycle it observes.
 */
public class AlivcVideoListPlayView extends FrameLayout implements LifecycleObserver {
    private final AlivcVideoListView listView;

    public AlivcVideoListPlayView(@NonNull Context context) {
        this(context, null);
    }

    public AlivcVideoListPlayView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in code rather than from XML, so attrs given to this frame don't reach the list
        // view.
        listView = new AlivcVideoListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnRefreshDataListener(AlivcVideoListView.OnRefreshDataListener listener) {
        listView.setOnRefreshDataListener(listener);
    }

    public void setInteractiveListener(VideoListAdapter.VideoInteractiveListener listener) {
        listView.setInteractiveListener(listener);
    }

    public void loadFailure() {
        listView.loadFailure();
    }

    public void refreshVideoList(List<BaseVideoSourceModel> list) {
        listView.refreshVideoList(list);
    }

    public void addMoreData(List<BaseVideoSourceModel> list, boolean noMore) {
        listView.addMoreData(list, noMore);
    }

    /**
     * Invoked by the observed lifecycle through this annotation; without addObserver neither this
     * nor onPause runs and the list is never paused or resumed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        listView.onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        listView.onPause();
    }
}
