package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMFaceElem;

/**
 * The face element of a WorldV2TIMMessage; the next element is the message's body entry after index.
 */
public class WorldV2TIMFaceElem extends V2TIMFaceElem {
    private final WorldV2TIMMessage message;
    private final int index;

    public WorldV2TIMFaceElem(WorldV2TIMMessage message, int index) {
        this.message = message;
        this.index = index;
    }

    @Override
    public V2TIMElem getNextElem() {
        return message.getElem(index + 1);
    }
}
