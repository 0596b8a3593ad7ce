package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a merged-messages element, kept as the IM service gave it. */
public class V2TIMMergerElem extends V2TIMElem {
}
