package com.evdarex.datacenter.manager;

import androidx.annotation.IntDef;

import com.blankj.utilcode.util.ThreadUtils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.IAudioIdentifySDK;
import com.evdarex.datacenter.IVoiceSDK;
import com.evdarex.datacenter.utils.RingBuffer;

import io.reactivex.Single;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Singleton that feeds recorded voice frames into a ring buffer for the identify SDK and matches
 * recognized text against the current topic.
 */
public class AudioIdentifyManager implements IVoiceSDK.VoiceSDKAudioFrameListener, IAudioIdentifySDK.AudioIdentifyListener {

    public static final int MODE_SHOW = 0;
    public static final int MODE_ANSWER = 1;

    @IntDef({
            MODE_SHOW,
            MODE_ANSWER
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    private static volatile AudioIdentifyManager sInstance;

    private AudioIdentifyManager() {
        // 10 * 1024 * 1024 = 10,485,760 bytes of buffered audio.
        mBuffer = new RingBuffer(10 * 1024 * 1024, 1);//10M
    }

    public static AudioIdentifyManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioIdentifyManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioIdentifyManager();
                }
            }
        }
        return sInstance;
    }

    public interface AudioIdentifyManagerListener{
        void onShowed(String word, int index);
        void onAnswered(String answer, int index);
    }

    private boolean mIsIdentify = false;
    private final RingBuffer mBuffer;
    private @Mode int mMode;
    private String mTopic;
    private int mTopicId;
    private AudioIdentifyManagerListener mListener;

    public void setListener(AudioIdentifyManagerListener l){
        mListener = l;
    }

    public Single<Boolean> sdkInitialize() {
        IAudioIdentifySDK sdk = DataCenter.getInstance().getAudioIdentifySDK();
        return sdk.sdkInitialize();
    }

    /**
     * Returns 0 on success. A non-zero code from stopping or starting is passed back, and
     * identification is then left off.
     */
    public int startIdentify(@Mode int mode, String topic, int topicId) {
        // Any earlier session is stopped first, which clears the buffer and detaches the frame
        // listener.
        int result = stopIdentify();
        if (result != 0) {
            return result;
        }
        mMode = mode;
        mTopic = topic;
        mTopicId = topicId;
        IAudioIdentifySDK asdk = DataCenter.getInstance().getAudioIdentifySDK();
        result = asdk.start();
        if (result != 0) {
            return result;
        }
        // Listeners are attached only after start returns 0, so a failed start never receives
        // frames.
        asdk.setListener(this);
        DataCenter.getInstance().getVoiceSDK().setAudioFrameListener(this);
        mIsIdentify = true;
        return result;
    }

    /**
     * Returns 0 when nothing runs. The frame listener is detached before the buffer is cleared, so
     * no new frame lands in it afterwards.
     */
    public int stopIdentify() {
        if (!mIsIdentify) {
            return 0;
        }
        DataCenter.getInstance().getVoiceSDK().setAudioFrameListener(null);
        mBuffer.clear();
        int result = DataCenter.getInstance().getAudioIdentifySDK().stop();
        mIsIdentify = false;
        return result;
    }

    public int sdkRelease() {
        stopIdentify();
        return DataCenter.getInstance().getAudioIdentifySDK().sdkRelease();
    }

    @Override
    public boolean onRecordFrame(byte[] data, int sampleBit, int sampleRate, int channels, int samplesNum) {
        // Recorded frames pile up here until the SDK drains them through onNeedAudioData.
        mBuffer.write(data);
        return true;
    }

    @Override
    public void onResult(String result) {
        if(mListener != null){
            // The listener is checked again on the UI thread because it may be cleared before the
            // posted block runs.
            ThreadUtils.runOnUiThread(()-> {
                if(mListener == null){
                    return;
                }

                switch (mMode){
                    case MODE_SHOW: {
                        // Show mode reports only the first single character of the result that is
                        // also in the topic. For example, with result "xab" and topic "ba", "a" is
                        // reported.
                        for(int index = 0, len = result.length(); index < len; index++){
                            String word = result.substring(index, index + 1);
                            if(mTopic.contains(word)){
                                mListener.onShowed(word,mTopicId);
                                break;
                            }
                        }
                    }
                    break;
                    case MODE_ANSWER: {
                        // Answer mode needs the whole topic inside the result, and it reports the
                        // topic, not the result.
                        if(result.contains(mTopic) ){
                            mListener.onAnswered(mTopic,mTopicId);
                        }
                    }
                    break;
                    default: {
                        CommonUtil.debugThrow("Wrong mode: " + mMode);
                    }
                    return;
                }
            });
        }
    }

    @Override
    public int onNeedAudioData(byte[] data, int length) {
        // The identify SDK pulls its audio from the buffer that onRecordFrame fills.
        return mBuffer.read(data, length);
    }
}
