/*
 * Turns custom IM messages of the single packet type listed below into PacketMessageInfo values,
 * and draws them as fixed-size packet cards in the chat list. resolveMessageInfo decodes the JSON
 * payload with Gson. It picks label and description texts from the packet's type and reads a
 * status from the message's local custom data. bindViewHolder then inflates a card, styles it by
 * that status and passes taps to the shared PacketListener. One lazily created instance holds that
 * listener, so the listener set last receives taps from every card, including cards bound before
 * it was set.
 */
package com.evdarex.sliao.ui.im;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.notify.im.IMPacketSendNotify;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

public class PacketHelper extends BaseHelper<PacketMessageInfo, PacketViewHolder>
{
    /**
     * Created by the first getInstance call and returned by every later call.
     */
    private static PacketHelper sInstance;
    /**
     * Read when a card is tapped, not when it is bound, so replacing it redirects taps from cards
     * already on screen; while it is null, taps are dropped.
     */
    private PacketListener mListener;

    private PacketHelper()
    {
    }

    /**
     * Lazy creation: the first call builds the instance, and later calls reuse it together with
     * its listener.
     */
    public static PacketHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new PacketHelper();
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType()
    {
        // Only payloads tagged with this one custom type string are routed to this helper.
        return Collections.singletonList("002000005000");
    }

    @Override
    public PacketMessageInfo resolveMessageInfo(V2TIMMessage message)
    {
        IMSDKTUIKit.getInstance().resolveMessageCustomType(message);
        return resolveMessageSendPacket(message);
    }

    /**
     * Returns null when the packet type is not 0 to 7 or a stored status is not 0 to 3, so such
     * messages produce no PacketMessageInfo.
     */
    private PacketMessageInfo resolveMessageSendPacket(V2TIMMessage message)
    {
        // The payload bytes are decoded explicitly as UTF-8 before Gson maps them onto
        // IMPacketSendNotify.
        final IMPacketSendNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData(), StandardCharsets.UTF_8), IMPacketSendNotify.class);
        final String packetTypeText;
        final String packetDesc;
        // Types 0 to 5 and 7 take the description from the payload, and 3 and 7 share the world
        // label; type 6 ignores the payload description and uses a fixed adventure text instead.
        switch (notify.getData().getPacket().getType())
        {
            case 0:
                packetDesc = notify.getData().getPacket().getDesc();
                packetTypeText = Utils.getApp().getString(R.string.app_custom_message_packet_type_club);
                break;
            case 1:
                packetDesc = notify.getData().getPacket().getDesc();
                packetTypeText = Utils.getApp().getString(R.string.app_custom_message_packet_type_club_daily);
                break;
            case 2:
                packetDesc = notify.getData().getPacket().getDesc();
                packetTypeText = Utils.getApp().getString(R.string.app_custom_message_packet_type_club_task);
                break;
            case 3:
            case 7:
                packetDesc = notify.getData().getPacket().getDesc();
                packetTypeText = Utils.getApp().getString(R.string.app_custom_message_packet_type_world);
                break;
            case 4:
                packetDesc = notify.getData().getPacket().getDesc();
                packetTypeText = Utils.getApp().getString(R.string.app_custom_message_packet_type_party);
                break;
            case 5:
                packetDesc = notify.getData().getPacket().getDesc();
                packetTypeText = Utils.getApp().getString(R.string.app_custom_message_packet_type_user);
                break;
            case 6:
                packetDesc = Utils.getApp().getString(R.string.app_custom_message_packet_desc_adventure);
                packetTypeText = Utils.getApp().getString(R.string.app_custom_message_packet_type_adventure);
                break;
            // Any other type yields null for the whole message rather than a card with a missing
            // label.
            default:
                return null;
        }
        final int packetStatus;
        final String packetStatusText;
        // Status comes from the message's local custom data, not the payload; when nothing is
        // stored, the packet counts as status 0 with no status text.
        if (!TextUtils.isEmpty(message.getLocalCustomData()))
        {
            final IMPacketSendNotify.LocalData localData = new Gson().fromJson(message.getLocalCustomData(), IMPacketSendNotify.LocalData.class);
            packetStatus = localData.getStatus();
            // Status 0 has no text, 1 shows received, and 2 shows ended for type 6 or empty
            // otherwise. For status 3: type 6 shows ended; otherwise a packet sent by the current
            // user shows expired_self, and another user's type 5 packet shows received, everything
            // else expired.
            switch (packetStatus)
            {
                case 0:
                    packetStatusText = null;
                    break;
                case 1:
                    packetStatusText = Utils.getApp().getString(R.string.app_custom_message_packet_status_received);
                    break;
                case 2:
                    packetStatusText = notify.getData().getPacket().getType() == 6 ? Utils.getApp().getString(R.string.app_custom_message_packet_status_ended) : Utils.getApp().getString(R.string.app_custom_message_packet_status_empty);
                    break;
                case 3:
                    // Example: a type 3 packet with status 3 sent by someone else is not type 6,
                    // not self and not type 5, so it gets the plain expired text; the same packet
                    // sent by the current user gets expired_self.
                    packetStatusText = notify.getData().getPacket().getType() == 6 ? Utils.getApp().getString(R.string.app_custom_message_packet_status_ended) : (message.isSelf() ? Utils.getApp().getString(R.string.app_custom_message_packet_status_expired_self) : (notify.getData().getPacket().getType() == 5 ? Utils.getApp().getString(R.string.app_custom_message_packet_status_received) : Utils.getApp().getString(R.string.app_custom_message_packet_status_expired)));
                    break;
                // An unknown stored status also discards the message by returning null.
                default:
                    return null;
            }
        }
        else
        {
            packetStatus = 0;
            packetStatusText = null;
        }
        // Id and numeric type are copied from the payload next to the derived texts, so listeners
        // can act on the raw values.
        return new PacketMessageInfo(notify.getData().getPacket().getId(), notify.getData().getPacket().getType(), packetTypeText, packetDesc, packetStatus, packetStatusText);
    }

    @Override
    public PacketViewHolder createViewHolder(ViewGroup parent)
    {
        View view = createView(parent);
        PacketViewHolder viewHolder = new PacketViewHolder(view);
        return viewHolder;
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup viewGroup, PacketMessageInfo msgInfo, int position)
    {
        // A new card view is inflated on every bind, sized to 246 by 109 dp converted to pixels.
        final View linkView = View.inflate(Utils.getApp(), R.layout.app_im_message_packet, null);
        linkView.setLayoutParams(new ViewGroup.LayoutParams(SizeUtils.dp2px(246), SizeUtils.dp2px(109)));
        final ConstraintLayout clBg = linkView.findViewById(R.id.cl_bg);
        final ImageView ivIcon = linkView.findViewById(R.id.iv_icon);
        final TextView tvDesc = linkView.findViewById(R.id.tv_desc);
        final TextView tvStatus = linkView.findViewById(R.id.tv_status);
        final TextView tvType = linkView.findViewById(R.id.tv_type);
        tvDesc.setText(msgInfo.getPacketDesc());
        tvStatus.setText(msgInfo.getPacketStatusText());
        tvType.setText(msgInfo.getPacketTypeText());
        // Status 0 uses the normal background and icon and hides the status line; 1 to 3 switch to
        // the gray art and show the status text set above. Other values keep the layout defaults,
        // but resolveMessageSendPacket only produces 0 to 3.
        switch (msgInfo.getPacketStatus())
        {
            case 0:
                tvType.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
                clBg.setBackgroundResource(R.mipmap.app_im_message_packet_bg);
                ivIcon.setImageResource(R.mipmap.app_im_message_packet_icon);
                tvStatus.setVisibility(View.GONE);
                break;
            case 1:
            case 2:
            case 3:
                tvType.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
                clBg.setBackgroundResource(R.mipmap.app_im_message_packet_bg_gray);
                ivIcon.setImageResource(R.mipmap.app_im_message_packet_icon_gray);
                tvStatus.setVisibility(View.VISIBLE);
                break;
        }
        // ThrottleClickListener filters repeated taps before onThrottleClick forwards the tapped
        // message to the listener.
        linkView.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                if (mListener != null)
                    mListener.onPacketTapped(msgInfo);
            }
        });
        viewGroup.addMessageContentView(linkView);
        ((MessageCustomHolder) viewGroup).msgContentFrame.setBackground(null);
        return true;
    }

    public void setListener(PacketListener listener)
    {
        mListener = listener;
    }

    @Override
    public int getMsgType()
    {
        // The same constant that PacketMessageInfo's constructor sets, so the two have to change
        // together.
        return 100101;
    }

    /**
     * Implemented by the screen that reacts to packet taps and registered through setListener.
     */
    public interface PacketListener
    {
        void onPacketTapped(PacketMessageInfo msgInfo);
    }
}
