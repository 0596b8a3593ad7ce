package com.evdarex.sliao;

import android.util.Log;

import androidx.annotation.Nullable;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.util.InstallUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Reports the device's activation (/base/activate) on the app's first install. The report carries
 * the OAID and IMEI headers, so it waits until the OAID has been asked for (null when there is
 * none), the IMEI has been read ("" when it can't be) and the server config is loaded; then it is
 * sent once.
 */
public class VoiceActivator {
    private static final String TAG = VoiceActivator.class.getSimpleName();

    private static VoiceActivator sInstance;

    private boolean mOAIDSet = false;
    private @Nullable String mIMEI;
    private boolean mHttpReady = false;
    private boolean mActivateStarted = false;

    private VoiceActivator() {
    }

    public static VoiceActivator getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceActivator();
        }
        return sInstance;
    }

    /**
     * The OAID itself travels as the OAID header; here only its arrival counts.
     */
    public void setOAID(@Nullable String oaid) {
        mOAIDSet = true;
        checkActivate();
    }

    /**
     * null while the IMEI has not been read yet.
     */
    public @Nullable String getIMEI() {
        return mIMEI;
    }

    public void setIMEI(String imei) {
        mIMEI = imei;
        checkActivate();
    }

    public void setHttpReady(boolean httpReady) {
        mHttpReady = httpReady;
        checkActivate();
    }

    /**
     * A failed report is only logged; it is not tried again in this process.
     */
    private void checkActivate() {
        if (mActivateStarted || !mOAIDSet || mIMEI == null || !mHttpReady
                || !InstallUtil.getInstance().isFirstInstall()) {
            return;
        }
        mActivateStarted = true;
        CommonRepository.getInstance()
                .activate()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> Log.i(TAG, "activated"),
                        throwable -> Log.e(TAG, "activate exception", throwable));
    }
}
