/*
 * Immutable message model for a shared-party card, filled from the parsed payload. Its constructor
 * tags it with message type 100111, the same value SharePartyCardHelper.getMsgType returns.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class SharePartyInfo extends MessageInfo {

    private final long cardId;
    private final String cover;
    private final String name;
    private final int userNum;
    public SharePartyInfo(long cardId, String cover, String name, int userNum) {
        setMsgType(100111);
        this.cardId = cardId;
        this.cover = cover;
        this.name = name;
        this.userNum = userNum;
    }

    public long getCardId() {
        return cardId;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public int getUserNum() {
        return userNum;
    }
}
