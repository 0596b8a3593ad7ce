package com.evdarex.sliao.manager.world.message;

import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;

/**
 * The image element of a WorldV2TIMMessage; the next element is the message's body entry after
 * index.
 */
public class WorldV2TIMImageElem extends V2TIMImageElem {
    private final WorldV2TIMMessage message;
    private final int index;

    public WorldV2TIMImageElem(WorldV2TIMMessage message, int index) {
        this.message = message;
        this.index = index;
    }

    @Override
    public V2TIMElem getNextElem() {
        return message.getElem(index + 1);
    }

    /**
     * One size of the image, as the server message lists it.
     */
    public class WorldV2TIMImage extends V2TIMImage {
    }
}
