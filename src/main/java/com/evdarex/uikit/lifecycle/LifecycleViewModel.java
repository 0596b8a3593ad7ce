/*
 * Tracks the lifecycle state of whatever Lifecycle this view model is added to as an observer, so
 * subclasses can read mState to see where that owner stands. Each annotated callback overwrites
 * mState with the state the owner is in after that event.
 */
package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModel;

public class LifecycleViewModel extends ViewModel implements LifecycleObserver
{
    /**
     * Stays DESTROYED until ON_CREATE arrives, so a check made before registration sees the same
     * value as one made after destruction.
     */
    protected Lifecycle.State mState = Lifecycle.State.DESTROYED;

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onCreate()
    {
        mState = Lifecycle.State.CREATED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onStart()
    {
        mState = Lifecycle.State.STARTED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume()
    {
        mState = Lifecycle.State.RESUMED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause()
    {
        // Pause and stop step back down to STARTED and CREATED, matching what a Lifecycle reports
        // after those events.
        mState = Lifecycle.State.STARTED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onStop()
    {
        mState = Lifecycle.State.CREATED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestory()
    {
        mState = Lifecycle.State.DESTROYED;
    }
}
