/*
 * Immutable result of PacketHelper's parsing: packet id and numeric type from the payload, plus
 * display texts and a status from 0 to 3 derived from them. Its constructor fixes the message type
 * that PacketHelper.getMsgType reports. The status text is null for status 0, and bindViewHolder
 * then hides it.
 */
package com.evdarex.sliao.ui.im;

import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class PacketMessageInfo extends MessageInfo
{
    private final long packetId;
    private final int packetType;
    private final String packetTypeText;
    private final String packetDesc;
    /**
     * 0 means unclaimed; 1 to 3 select the gray card styling in PacketHelper.bindViewHolder.
     */
    private final int packetStatus;
    private final String packetStatusText;

    public PacketMessageInfo(long packetId, int packetType, String packetTypeText, String packetDesc, int packetStatus, String packetStatusText)
    {
        setMsgType(100101);
        this.packetId = packetId;
        this.packetType = packetType;
        this.packetTypeText = packetTypeText;
        this.packetDesc = packetDesc;
        this.packetStatus = packetStatus;
        this.packetStatusText = packetStatusText;
    }

    public long getPacketId()
    {
        return packetId;
    }

    public int getPacketType()
    {
        return packetType;
    }

    public String getPacketTypeText()
    {
        return packetTypeText;
    }

    public String getPacketDesc()
    {
        return packetDesc;
    }

    public int getPacketStatus()
    {
        return packetStatus;
    }

    public String getPacketStatusText()
    {
        return packetStatusText;
    }
}
