package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK (see V2TIMManager): a face (sticker) element (the IM service's one is kept as given; the setters are for subclasses). */
public class V2TIMFaceElem extends V2TIMElem {
    private int index;
    private byte[] data;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
