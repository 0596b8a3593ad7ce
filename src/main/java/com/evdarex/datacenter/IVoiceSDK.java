/*
 * Defines an abstract real-time voice and video layer whose room joins and leaves return RxJava
 * Single results, plus abstract audio routing, mixing, recording and video view operations.
 * Subclasses report engine events through protected final notify methods. Events reach listeners
 * through two independent channels. Any number of VoiceSDKListener instances are kept in a list
 * guarded by its own monitor. A single audio-frame listener is guarded by a one-permit semaphore,
 * and its boolean answer is handed back to the subclass by notifyRecordFrame.
 */
package com.evdarex.datacenter;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public abstract class IVoiceSDK {
    public static final int AUDIO_MIXING_STATE_ERROR = 0;
    public static final int AUDIO_MIXING_STATE_PLAY = 1;
    public static final int AUDIO_MIXING_STATE_PAUSED = 2;
    public static final int AUDIO_MIXING_STATE_STOPPED = 3;

    /**
     * SOURCE retention means the annotation exists only for lint checks at compile time, so
     * nothing enforces these values at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AUDIO_MIXING_STATE_ERROR, AUDIO_MIXING_STATE_PLAY, AUDIO_MIXING_STATE_PAUSED, AUDIO_MIXING_STATE_STOPPED})
    public @interface AudioMixingState {
    }

    /**
     * Every read and write of this list happens inside synchronized blocks on the list itself.
     */
    private final List<VoiceSDKListener> mListeners = new ArrayList<>();

    /**
     * Only one frame listener exists at a time. Setting a new one replaces the old, and setting
     * null clears it.
     */
    private VoiceSDKAudioFrameListener mAudioFrameListener;
    /**
     * A single permit makes this a mutual-exclusion lock that is not reentrant, unlike a Java
     * monitor.
     */
    private final Semaphore mAudioFrameSemaphore = new Semaphore(1);

    /**
     * All callbacks have default empty bodies, so an implementation overrides only the events it
     * cares about.
     */
    public static interface VoiceSDKListener {
        /**
         * 说话音量等级回调
         *
         * @param uids
         */
        default void onAudioStateChanged(List<Long> uids) {
        }

        /**
         * 音频混流状态
         *
         * @param state     新状态
         * @param errorCode 错误码
         */
        default void onAudioMixingStateChanged(@AudioMixingState int state, int errorCode) {
        }

        default void onUserJoined(int uid, int elapsed) {

        }

        default void onFirstRemoteVideoDecodedOfUid(int uid, int elapsed) {

        }
    }

    public final void addListener(VoiceSDKListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public final void removeListener(VoiceSDKListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    public interface VoiceSDKAudioFrameListener {
        /**
         * 本地录制音频帧回调
         *
         * @param audioFrame 音频帧数据
         */
        boolean onRecordFrame(byte[] audioFrame, int samples, int sampleSize, int bytesPerSample, int channels);
    }

    /**
     * This blocks while notifyRecordFrame is running a callback, so the old listener is never
     * replaced mid-call. It must not be called from inside onRecordFrame on the same thread,
     * because that thread already holds the only permit and would wait on itself forever.
     */
    public final void setAudioFrameListener(VoiceSDKAudioFrameListener listener) {
        try {
            mAudioFrameSemaphore.acquire();
            try {
                mAudioFrameListener = listener;
            } finally {
                mAudioFrameSemaphore.release();
            }
        } catch (InterruptedException e) {
            // When the wait is interrupted, the assignment is skipped, so the previous listener
            // stays in place.
            e.printStackTrace();
        }
    }

    public abstract Single<Boolean> joinLiveVoiceRoom(String channelId, String token);

    public abstract Single<Boolean> joinCallVideoRoom(String channelId, String token);

    public abstract Single<Boolean> joinCallVoiceRoom(String channelId, String token);

    public abstract Single<Boolean> leaveRoom();

    public abstract void enableSpeaker();

    public abstract void closeSpeaker();

    public abstract void openSpeaker();

    public abstract void enableEarpiece();

    public abstract void openMic();

    public abstract void closeMic();

    public abstract void startAudioMixing(String filepath, boolean loopback, boolean replace, int cycle);

    public abstract void pauseAudioMixing();

    public abstract void resumeAudioMixing();

    public abstract void stopAudioMixing();

    public abstract void setAudioMixingVolume(int volume);

    public abstract void becomeAudience();

    public abstract void becomeBroadcaster();

    public abstract void playEffect(String effectId, boolean isPublish);

    public abstract boolean isSpeakerOpen();

    public abstract void startAudioRecording(String path);

    public abstract void stopAudioRecording();

    public abstract boolean isAudioRecording();

    public abstract void setCallVideoRoomView(Activity activity, ViewGroup local, ViewGroup remote, @Nullable ViewOutlineProvider outlineProvider);

    public abstract void clearCallVideoRoomView();

    public abstract void switchCallVideoRoomView();

    public abstract void startPreview();

    public abstract void stopPreview();

    public abstract void switchCamera();

    /**
     * The lock is held for the whole dispatch, so add or remove calls from another thread wait
     * until every listener returns. The same thread can still add or remove because monitors are
     * reentrant and the loop iterates a copy.
     */
    protected final void notifyAudioStateUpdated(List<Long> uids) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onAudioStateChanged(uids);
            }
        }
    }

    /**
     * The state is forwarded without checking it against the four AUDIO_MIXING_STATE values,
     * because this parameter carries no AudioMixingState annotation.
     */
    protected final void notifyAudioMixingStateChanged(int state, int errorCode) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onAudioMixingStateChanged(state, errorCode);
            }
        }
    }

    protected final void notifyUserJoined(int uid, int elapsed) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onUserJoined(uid, elapsed);
            }
        }
    }

    protected final void notifyFirstRemoteVideoDecodedOfUid(int uid, int elapsed) {
        synchronized (mListeners) {
            for (VoiceSDKListener listener : new ArrayList<>(mListeners)) {
                listener.onFirstRemoteVideoDecodedOfUid(uid, elapsed);
            }
        }
    }

    /**
     * Returns the frame listener's own result. It returns true when no listener is set or the wait
     * for the permit is interrupted.
     */
    protected final boolean notifyRecordFrame(byte[] audioFrame, int samples, int sampleSize, int bytesPerSample, int channels) {
        try {
            mAudioFrameSemaphore.acquire();
            try {
                // The null check and the call both happen under the permit, so
                // setAudioFrameListener cannot swap or clear the listener between them.
                if (null != mAudioFrameListener) {
                    return mAudioFrameListener.onRecordFrame(audioFrame, samples, sampleSize, bytesPerSample, channels);
                }
            } finally {
                mAudioFrameSemaphore.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // This is reached only when no listener is set or acquire was interrupted, in which case
        // the frame is reported as true.
        return true;
    }
}
