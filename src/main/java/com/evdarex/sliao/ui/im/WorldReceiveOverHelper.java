/*
 * Turns custom IM messages with key "002000005002" into tip rows saying a world packet has been
 * fully received, followed by a tappable link to the packet's claim details. resolveMessageInfo
 * parses the message's custom JSON and builds the styled text once, wrapping it in a
 * WorldReceiveMessageInfo. bindViewHolder later inflates a tips layout and shows that prebuilt
 * text. The click handler inside the text reads the shared listener only when tapped, so
 * setListener can be called before or after messages are resolved.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMPacketWorldEmptyNotify;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class WorldReceiveOverHelper extends BaseHelper<WorldReceiveMessageInfo, WorldReceiveOverViewHolder> {
    /**
     * Shared single instance; its listener serves every message this helper has resolved.
     */
    private static WorldReceiveOverHelper sInstance;
    private RichTextListener mListener;

    private WorldReceiveOverHelper() {
    }

    /**
     * Created lazily on first call, with no locking.
     */
    public static WorldReceiveOverHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WorldReceiveOverHelper();
        }
        return sInstance;
    }

    @Override
    public int getMsgType() {
        return 100117;
    }

    @Override
    public List<String> getCustomMessageType() {
        // A fresh list is built on each call and holds only the one custom key.
        List<String> list = new ArrayList<>();
        list.add("002000005002");
        return list;
    }

    @Override
    public WorldReceiveMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        // The kit's own custom-type resolution runs first; this helper then builds its text from
        // the same message payload.
        IMSDKTUIKit.getInstance().resolveMessageCustomType(timMessage);
        return resolveMessageWorldPacketReceived(timMessage);
    }

    @Override
    public WorldReceiveOverViewHolder createViewHolder(ViewGroup parent) {
        return new WorldReceiveOverViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup customMessageViewGroup, WorldReceiveMessageInfo messageInfo, int position) {
        // A new view is inflated with the application context on every bind rather than reused
        // from the holder.
        View customView = View.inflate(Utils.getApp(), R.layout.message_adapter_content_tips, null);
        customView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView contentTv = customView.findViewById(R.id.chat_tips_tv);
        // LinearLayout params are needed so setMargins applies: 10dp left and right, 12dp top and
        // bottom, converted to pixels.
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((LinearLayout.LayoutParams) lp).setMargins(SizeUtils.dp2px(10), SizeUtils.dp2px(12), SizeUtils.dp2px(10), SizeUtils.dp2px(12));
        contentTv.setTextSize(SizeUtils.dp2px(12));
        contentTv.setLayoutParams(lp);
        contentTv.setText(messageInfo.getContent());
        // Without a movement method the click span in the text would not receive taps.
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        customMessageViewGroup.addMessageContentView(customView);
        return true;
    }

    public void setListener(RichTextListener listener) {
        mListener = listener;
    }

    public interface RichTextListener {
        /**
         * 点击用户
         */
        void onUserTapped(long userId);

        /**
         * 领取记录详情
         */
        void packetDetail(long packetId, int packetType);
    }

    private WorldReceiveMessageInfo resolveMessageWorldPacketReceived(V2TIMMessage timMessage) {
        // The payload bytes are turned into a string with the platform default charset and parsed
        // as IMPacketWorldEmptyNotify; the click handler keeps this object to read the packet id
        // when tapped.
        IMPacketWorldEmptyNotify response = new Gson().fromJson(new String(timMessage.getCustomElem().getData()), IMPacketWorldEmptyNotify.class);
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(Utils.getApp().getString(R.string.app_custom_message_world_packet_received_over))
                .setForegroundColor(Color.parseColor("#333333"))
                .setFontSize(16, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_world_packet_check_detail))
                .setClickSpan(Color.parseColor("#DEA86B"), false, (ThrottleClickListener) widget -> {
                    // Reading the field once means the null check and the call use the same
                    // listener; with no listener set, the tap does nothing.
                    RichTextListener listener = mListener;
                    if (listener != null) {
                        // Always reports packet type 3 along with the packet id from the parsed
                        // payload.
                        listener.packetDetail(response.getData().getPacket().getId(), 3);
                    }
                })
                .setFontSize(16, true)
                .create();
        return new WorldReceiveMessageInfo(spanUtils.create());
    }
}
