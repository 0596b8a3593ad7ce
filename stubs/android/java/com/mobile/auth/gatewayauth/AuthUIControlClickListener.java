package com.mobile.auth.gatewayauth;

import android.content.Context;

/**
 * Stand-in for the Aliyun number-auth SDK (see PhoneNumberAuthHelper): taps on the auth page's
 * controls (code "700000".."700004", details as JSON).
 */
public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
