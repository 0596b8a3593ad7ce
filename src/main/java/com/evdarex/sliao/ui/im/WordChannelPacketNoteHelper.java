/*
 * Draws a world-channel packet notice as one line of styled text: a tappable sender name, fixed
 * text, a tappable club name, and a formatted amount with a rose icon. resolveMessageInfo turns
 * the custom message JSON into a WorldChannelPacketMessageInfo. bindViewHolder then builds the
 * spans, inserts the icon and picks the top padding from a measured text width. Name and club taps
 * go to the single WordChannelListener held by the singleton.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMPacketWorldSendNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.worldchat.widget.barrage.MyImageSpan;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Collections;
import java.util.List;

public class WordChannelPacketNoteHelper extends BaseHelper<WorldChannelPacketMessageInfo, WorldChannelPacketViewHolder> {

    /**
     * Created on the first getInstance call and reused after that, with no locking.
     */
    private static WordChannelPacketNoteHelper sInstance;

    /**
     * Read when a span is tapped; while it is null, taps do nothing.
     */
    private WordChannelListener mListener;

    private WordChannelPacketNoteHelper() {
    }

    public static WordChannelPacketNoteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WordChannelPacketNoteHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        // Returns an immutable one-element list, so callers cannot add types to it.
        return Collections.singletonList("002000005003");
    }

    @Override
    public WorldChannelPacketMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        return resolveMessageInfoPacket(timMessage);
    }

    @Override
    public WorldChannelPacketViewHolder createViewHolder(ViewGroup parent) {
        View parentView = createView(parent);
        return new WorldChannelPacketViewHolder(parentView);
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup parent, WorldChannelPacketMessageInfo customMessageInfo, int position) {

        // Inflated fresh on every bind with a null parent, which is why width and height are set
        // explicitly on the next line.
        View rootView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_world_channel_master_item, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView info = rootView.findViewById(R.id.info);
        // Builds four segments in order: sender name, connecting text, club name and amount text.
        // The name and club segments carry click spans in one color, and the other two a plain
        // foreground color, all at size 13. The amount is divided by AppUtil.getCoinDisplayRatio()
        // and truncated to int before formatting; for example, 1500 with a ratio of 10 gives 150.
        SpannableStringBuilder spannableStringBuilder = new SpanUtils()
                .append(customMessageInfo.getSender().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new ThrottleClickListener() {
                    @Override

                    public void onThrottleClick(View v) {
                        // Only the sender's user id is passed on.
                        if (mListener != null)
                            mListener.onUserTapped(customMessageInfo.getSender().getUserId());
                    }
                })
                .setFontSize(13, true)

                .append(Utils.getApp().getString(R.string.app_custom_message_packet_on))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true)

                //家族
                .append(customMessageInfo.getClub().getGroupName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new ThrottleClickListener() {
                    @Override

                    public void onThrottleClick(View v) {
                        // Only the club's group id is passed on.
                        if (mListener != null)
                            mListener.onClubTapped(customMessageInfo.getClub().getGroupId());
                    }
                })
                .setFontSize(13, true)

                .append(String.format(Utils.getApp().getString(R.string.app_custom_message_packet_social_status), (int) (customMessageInfo.getAmount() / AppUtil.getCoinDisplayRatio())))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true)
                .create();

        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_rose);
        // The drawable needs bounds before it is used in a span; they are set to 18 by 18 dp.
        drawable.setBounds(0, 0, SizeUtils.dp2px(18), SizeUtils.dp2px(18));

        // The icon span covers the single character five from the end, so its position depends on
        // the tail of the formatted packet string keeping the same length. For a 40-character text
        // it covers index 35.
        spannableStringBuilder.setSpan(new MyImageSpan(drawable), spannableStringBuilder.length() - 5, spannableStringBuilder.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        info.setText(spannableStringBuilder);

        // A separate Paint at 13 dp measures the plain text, and the width of the end string is
        // subtracted. What remains is compared with the screen width less 54 dp. On a 1080 px
        // screen at density 3 the limit is 918 px, so 900 px of text gets a 2 dp top padding and
        // 950 px gets 6 dp.
        Paint paint = new Paint();
        paint.setTextSize(SizeUtils.dp2px(13));
        float endWidth = paint.measureText(Utils.getApp().getString(R.string.app_custom_message_packet_social_status_end));
        float textWith = paint.measureText(spannableStringBuilder.toString());
        float valueWith = textWith - endWidth;
        if (valueWith <= (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(54))) {
            info.setPadding(SizeUtils.dp2px(29), SizeUtils.dp2px(2), SizeUtils.dp2px(29), SizeUtils.dp2px(6));
        } else {
            info.setPadding(SizeUtils.dp2px(29), SizeUtils.dp2px(6), SizeUtils.dp2px(29), SizeUtils.dp2px(6));
        }
        // Click spans only respond to taps when the TextView uses LinkMovementMethod.
        info.setMovementMethod(LinkMovementMethod.getInstance());
        parent.addMessageContentViewByItem(rootView);
        return true;
    }

    private WorldChannelPacketMessageInfo resolveMessageInfoPacket(V2TIMMessage data) {
        // Decodes with the default charset and parses an IMPacketWorldSendNotify. The club's id
        // and name are copied into the model's own Club type, while the sender and the raw amount
        // are passed through unchanged.
        String da = new String(data.getCustomElem().getData());

        Gson gson = new Gson();
        com.evdarex.datacenter.notify.im.IMPacketWorldSendNotify group = gson.fromJson(da, IMPacketWorldSendNotify.class);
        WorldChannelPacketMessageInfo.Club club = new WorldChannelPacketMessageInfo.Club(group.getData().getClub().getGroupId(), group.getData().getClub().getGroupName());
        return new WorldChannelPacketMessageInfo(group.getData().getSender(), club, group.getData().getAmount());
    }

    /**
     * Replaces the one shared listener; null turns off the callbacks.
     */
    public void setListener(WordChannelListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMsgType() {
        return 100116;
    }

    /**
     * Both callbacks receive only a long id, never the model.
     */
    public interface WordChannelListener {
        void onUserTapped(long userId);

        void onClubTapped(long clubId);
    }
}
