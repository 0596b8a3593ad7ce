package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): SDK settings; the stand-in has none. */
public class V2TIMSDKConfig {
}
