/*
 * Hands the launching intent's extras unchanged to the SDK as share parameters and finishes once
 * it reports back. share() is the one step a subclass can override to pick another target, keeping
 * the same result handling.
 */
package com.evlaren.eighthdayaweek.qqapi;

import android.app.Activity;
import android.os.Bundle;

import com.evdarex.third.Constants;
import com.evdarex.third.R;
import com.evdarex.third.Third;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ分享界面: shares the page given in the extras to a QQ chat, reports the result to Third's
 * pending share listener and closes.
 */
public class QQShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is looked up inside each callback rather than here, so the one registered
        // when the result arrives is the one told.
        share(Third.getInstance().getQQApi(), getIntent().getExtras(), new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Third.ShareListener listener = Third.getInstance().getQQShareListener();
                if (listener != null) {
                    listener.onSuccess();
                }
                finish();
            }

            @Override
            public void onError(UiError error) {
                onFailed();
            }

            @Override
            public void onCancel() {
                onFailed();
            }
        });
    }

    protected void share(Tencent api, Bundle params, IUiListener listener) {
        api.shareToQQ(this, params, listener);
    }

    /**
     * Cancel and error both end here with the same code and message, so a caller cannot tell them
     * apart.
     */
    private void onFailed() {
        Third.ShareListener listener = Third.getInstance().getQQShareListener();
        if (listener != null) {
            listener.onFailed(Constants.ERROR_CODE_FAILED, getString(R.string.third_share_failed));
        }
        finish();
    }
}
