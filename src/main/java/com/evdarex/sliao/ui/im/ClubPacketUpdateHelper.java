/*
 * Turns custom IM messages of type "002000007000" into ClubPacketUpdateMessageInfo items and draws
 * each as a card in the chat list. resolveMessageInfo parses the message's JSON payload with Gson
 * and keeps only a time string and an amount. bindViewHolder later inflates a fresh card, fills
 * its title, time and content from that info, and adds it to the message group. One shared
 * instance is reached through getInstance, and getMsgType returns the same constant that the info
 * object sets on itself, which is what pairs the two.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMClubPacketUpdateNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 更新家族红包
 */
public class ClubPacketUpdateHelper extends BaseHelper<ClubPacketUpdateMessageInfo, ClubPacketUpdateMessageViewHolder> {

    private static ClubPacketUpdateHelper sInstance;

    private ClubPacketUpdateHelper() {
    }

    /**
     * Creates the instance on the first call; the private constructor leaves this as the only way
     * to obtain one.
     */
    public static ClubPacketUpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ClubPacketUpdateHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        // A new list is built on every call, holding the single custom type code this helper
        // answers to.
        List<String> customMessageType = new ArrayList<>();
        customMessageType.add("002000007000");
        return customMessageType;
    }

    @Override
    public ClubPacketUpdateMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveMessageInfoBecomeMasterPrompt(message);
    }

    @Override
    public ClubPacketUpdateMessageViewHolder createViewHolder(ViewGroup parent) {
        return new ClubPacketUpdateMessageViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup viewGroup, ClubPacketUpdateMessageInfo info, int position) {
        // A new card view is inflated on every bind rather than kept in the holder.
        View rootView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_club_packet_update_item, null);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 37dp margins at both ends plus CENTER_HORIZONTAL keep the card narrower than the row and
        // centred in it.
        rootParams.setMarginStart(SizeUtils.dp2px(37));
        rootParams.setMarginEnd(SizeUtils.dp2px(37));
        rootParams.gravity = Gravity.CENTER_HORIZONTAL;
        TextView title = rootView.findViewById(R.id.title);
        TextView time = rootView.findViewById(R.id.time);
        TextView content = rootView.findViewById(R.id.content);
        title.setText(Utils.getApp().getResources().getString(R.string.app_custom_message_club_packet_update));
        // Drops the last three characters of the time string before display, so a 19-character
        // value shows as its first 16; the string must be at least three characters long.
        String timeStamp = info.getTime().substring(0,info.getTime().length()-3);
        SpannableStringBuilder spannableString = new SpanUtils()
                .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_send_time))
                .setForegroundColor(Color.parseColor("#666666"))
                .setFontSize(14,true)
                .append(timeStamp).setForegroundColor(Color.parseColor("#333333")).setFontSize(14,true)
                .create();
        time.setText(spannableString);
        // The raw amount is divided by AppUtil's coin display ratio before it is formatted into
        // the content string.
        String contentStr =  String.format(Utils.getApp().getResources().getString(R.string.app_custom_message_club_packet_send_content_every_body),info.getNum()/AppUtil.getCoinDisplayRatio());
        content.setText(contentStr);
        rootView.setLayoutParams(rootParams);
        viewGroup.addMessageContentViewByItem(rootView);
        return true;
    }

    /**
     * Reads the custom element's bytes as a string, maps it onto IMClubPacketUpdateNotify and
     * keeps only data.time and data.num.
     */
    private ClubPacketUpdateMessageInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage message) {
        Gson gson = new Gson();
        IMClubPacketUpdateNotify notify = gson.fromJson(new String(message.getCustomElem().getData()), IMClubPacketUpdateNotify.class);
        String time = notify.getData().getTime();
        int num = notify.getData().getNum();
        return new ClubPacketUpdateMessageInfo(time,num);
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_CLUB_PACKET_UPDATE;
    }
}
