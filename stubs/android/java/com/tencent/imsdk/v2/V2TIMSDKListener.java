package com.tencent.imsdk.v2;

/**
 * Stand-in for the Tencent IM SDK (see V2TIMManager): hears the end of the signed-in session.
 * The stand-in server ends an IM session when the backend token it came from is revoked (a new
 * sign-in elsewhere, a forced or plain logout); the next poll then reports onKickedOffline.
 */
public abstract class V2TIMSDKListener {
    public void onKickedOffline() {
    }
}
