package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMLocationElem;

/**
 * The location element of a WorldV2TIMMessage; the next element is the message's body entry after index.
 */
public class WorldV2TIMLocationElem extends V2TIMLocationElem {
    private final WorldV2TIMMessage message;
    private final int index;

    public WorldV2TIMLocationElem(WorldV2TIMMessage message, int index) {
        this.message = message;
        this.index = index;
    }

    @Override
    public V2TIMElem getNextElem() {
        return message.getElem(index + 1);
    }
}
