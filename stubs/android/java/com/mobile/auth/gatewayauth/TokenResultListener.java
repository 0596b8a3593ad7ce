package com.mobile.auth.gatewayauth;

/**
 * Stand-in for the Aliyun number-auth SDK (see PhoneNumberAuthHelper): the result of an
 * environment check or of a token request, as the JSON TokenRet reads.
 */
public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
