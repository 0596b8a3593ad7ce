package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a file element, kept as the IM service gave it. */
public class V2TIMFileElem extends V2TIMElem {
}
