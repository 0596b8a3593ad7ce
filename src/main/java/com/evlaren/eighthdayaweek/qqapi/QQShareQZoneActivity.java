/*
 * Keeps the parent's launch, reporting and finishing, and changes only the call that sends the
 * extras, to publishToQzone.
 */
package com.evlaren.eighthdayaweek.qqapi;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

/**
 * QQ空间分享界面: as QQShareActivity, to QZone.
 */
public class QQShareQZoneActivity extends QQShareActivity {
    @Override
    protected void share(Tencent api, Bundle params, IUiListener listener) {
        api.publishToQzone(this, params, listener);
    }
}
