package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMTextElem;

/**
 * The text element of a WorldV2TIMMessage; the next element is the message's body entry after index.
 */
public class WorldV2TIMTextElem extends V2TIMTextElem {
    private final WorldV2TIMMessage message;
    private final int index;

    public WorldV2TIMTextElem(WorldV2TIMMessage message, int index) {
        this.message = message;
        this.index = index;
    }

    @Override
    public V2TIMElem getNextElem() {
        return message.getElem(index + 1);
    }
}
