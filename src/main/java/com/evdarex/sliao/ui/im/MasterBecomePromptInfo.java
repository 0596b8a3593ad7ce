/*
 * Immutable model holding a sending user and an artist user; the constructor sets message type
 * 100005 on the MessageInfo base and stores both references as given, null included.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;

public class MasterBecomePromptInfo extends MessageInfo {
    private final TUser from;
    private final TUser artist; // 主播信息

    public MasterBecomePromptInfo(TUser from, TUser artist){
        setMsgType(100005);
        this.from = from;
        this.artist = artist;
    }

    public TUser getFrom() {
        return from;
    }

    public TUser getArtist() {
        return artist;
    }
}
