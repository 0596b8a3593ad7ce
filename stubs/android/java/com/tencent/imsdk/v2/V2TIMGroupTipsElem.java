package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a group tips element, kept as the IM service gave it. */
public class V2TIMGroupTipsElem extends V2TIMElem {
}
