/*
 * Base for audio recognition SDK adapters. Subclasses implement start, stop, initialise and
 * release, and report back through notifyResult and notifyNeedAudioData. A one-permit semaphore
 * serialises listener replacement against callbacks, so the listener is never swapped
 * mid-callback. The callback thread is recorded so that the listener may replace itself from
 * inside a callback.
 */
package com.evdarex.datacenter;

import io.reactivex.Single;

import java.util.concurrent.Semaphore;

public abstract class IAudioIdentifySDK {
    private AudioIdentifyListener mListener;
    private final Semaphore mSemaphore = new Semaphore(1);
    /**
     * Set only while a callback runs. It lets setListener skip the semaphore on that thread,
     * because acquiring the non-reentrant semaphore that this thread already holds would deadlock.
     */
    private volatile Thread mCallbackThread;

    public abstract int start();

    public abstract int stop();

    public abstract Single<Boolean> sdkInitialize();

    public abstract int sdkRelease();

    public final void setListener(AudioIdentifyListener listener) {
        if (mCallbackThread == Thread.currentThread()) {
            mListener = listener;
            return;
        }
        // If the wait is interrupted, the new listener is dropped and the old one stays in place.
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        try {
            mListener = listener;
        } finally {
            mSemaphore.release();
        }
    }

    protected final void notifyResult(String result) {
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
        mCallbackThread = Thread.currentThread();
        try {
            if (mListener != null) {
                mListener.onResult(result);
            }
        } finally {
            mCallbackThread = null;
            mSemaphore.release();
        }
    }

    /**
     * Returns the listener's value, or 0 when no listener is set or the wait for the semaphore is
     * interrupted.
     */
    protected final int notifyNeedAudioData(byte[] buffer, int size) {
        int result = 0;
        try {
            mSemaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return result;
        }
        mCallbackThread = Thread.currentThread();
        try {
            if (mListener != null) {
                result = mListener.onNeedAudioData(buffer, size);
            }
        } finally {
            mCallbackThread = null;
            mSemaphore.release();
        }
        return result;
    }

    public interface AudioIdentifyListener {
        void onResult(String result);

        int onNeedAudioData(byte[] buffer, int size);
    }
}
