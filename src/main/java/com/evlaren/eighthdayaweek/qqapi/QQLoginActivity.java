/*
 * Starts the login as soon as it is created and finishes after every outcome. The pending listener
 * is looked up in Third when the result arrives, so with none set the result is dropped. On
 * success the response's string form is read by Gson into a QQTokenBean. Error and cancel both go
 * to onFailed, with different messages.
 */
package com.evlaren.eighthdayaweek.qqapi;

import android.app.Activity;
import android.os.Bundle;

import com.evdarex.third.Constants;
import com.evdarex.third.R;
import com.evdarex.third.Third;
import com.evdarex.third.beans.QQTokenBean;
import com.google.gson.Gson;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * QQ登录界面: runs the QQ login that Third.qqLogin asked for, reports the result to Third's
 * pending login listener and closes.
 */
public class QQLoginActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Third.getInstance().getQQApi().login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                Third.QQLoginListener listener = Third.getInstance().getQQLoginListener();
                if (listener != null) {
                    // The response is passed through String.valueOf, so Gson receives its text
                    // form whatever type the SDK hands back.
                    listener.onSuccess(new Gson().fromJson(String.valueOf(response), QQTokenBean.class));
                }
                finish();
            }

            @Override
            public void onError(UiError error) {
                onFailed(getString(R.string.third_login_failed));
            }

            @Override
            public void onCancel() {
                onFailed(getString(R.string.third_login_cancel));
            }
        });
    }

    /**
     * Both failure paths send the same error code; only the message tells a cancel from an error.
     */
    private void onFailed(String message) {
        Third.QQLoginListener listener = Third.getInstance().getQQLoginListener();
        if (listener != null) {
            listener.onFailed(Constants.ERROR_CODE_FAILED, message);
        }
        finish();
    }
}
