package com.evdarex.datacenter;

import io.reactivex.Single;

import java.util.concurrent.Semaphore;

public abstract class IAudioIdentifySDK {
    private AudioIdentifyListener mListener;
    private final Semaphore mSemaphore = new Semaphore(1);

    public abstract int start();

    public abstract int stop();

    public abstract Single<Boolean> sdkInitialize();

    public abstract int sdkRelease();

    public final void setListener(AudioIdentifyListener listener) {
        try {
            mSemaphore.acquire();
            mListener = listener;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
    }

    protected final void notifyResult(String result) {
        try {
            mSemaphore.acquire();
            if (mListener != null) {
                mListener.onResult(result);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
    }

    protected final int notifyNeedAudioData(byte[] buffer, int size) {
        int result = 0;
        try {
            mSemaphore.acquire();
            if (mListener != null) {
                result = mListener.onNeedAudioData(buffer, size);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            mSemaphore.release();
        }
        return result;
    }

    public interface AudioIdentifyListener {
        void onResult(String result);

        int onNeedAudioData(byte[] buffer, int size);
    }
}
