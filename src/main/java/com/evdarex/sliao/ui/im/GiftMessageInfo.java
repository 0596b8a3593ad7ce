/*
 * Immutable message model for a gift event: the constructor stamps type 100009 onto the
 * MessageInfo base and keeps the gift config, the count and the sending user, which the getters
 * read back.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;

public class GiftMessageInfo extends MessageInfo {
    private final ConfigBean.GiftBean gift;
    private final int num;
    private final TUser from;

    public GiftMessageInfo(ConfigBean.GiftBean gift,int num,TUser from){
        setMsgType(100009);
        this.gift = gift;
        this.num = num;
        this.from = from;
    }

    public ConfigBean.GiftBean getGift() {
        return gift;
    }

    public int getNum() {
        return num;
    }

    public TUser getFrom() {
        return from;
    }
}
