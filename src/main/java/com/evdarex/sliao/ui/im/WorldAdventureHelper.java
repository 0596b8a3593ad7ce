/*
 * Draws a world-channel adventure notice as one styled line: a tappable sender, fixed text, then a
 * tappable club name or else a tappable party name, then the formatted amount with a rose icon.
 * resolveMessageInfo parses the custom message JSON into a WorldAdventureMessageInfo, whose
 * constructor tags it with 100121, the same value getMsgType returns here. bindViewHolder builds
 * the spans, places the icon and picks the top padding from a measured width. Taps go to the
 * single WordAdventureChannelListener held by the singleton.
 */
package com.evdarex.sliao.ui.im;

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
import com.evdarex.datacenter.notify.im.IMAdventureWorldSendNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.worldchat.widget.barrage.MyImageSpan;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 冒险消息
 */
public class WorldAdventureHelper extends BaseHelper<WorldAdventureMessageInfo, WorldAdventureViewHolder> {

    /**
     * Created on the first getInstance call and reused after that, with no locking.
     */
    private static WorldAdventureHelper sInstance;

    /**
     * Read when a span is tapped; while it is null, taps do nothing.
     */
    private WordAdventureChannelListener mListener;

    private WorldAdventureHelper() {
    }

    public static WorldAdventureHelper getInstance() {
        if (sInstance == null) {
            sInstance = new WorldAdventureHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        // Builds a new list on each call, holding the single custom message type string.
        List<String> th = new ArrayList<>();
        th.add("002000011004");
        return th;
    }

    @Override
    public WorldAdventureMessageInfo resolveMessageInfo(V2TIMMessage timMessage) {
        return resolveMessageWorldAdventure(timMessage);
    }

    @Override
    public WorldAdventureViewHolder createViewHolder(ViewGroup parent) {
        View parentView = createView(parent);
        return new WorldAdventureViewHolder(parentView);
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup parent, WorldAdventureMessageInfo customMessageInfo, int position) {

        // Uses the same layout as the packet notice. It is inflated per bind with a null parent,
        // so its params are set explicitly.
        View rootView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_world_channel_master_item, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView info = rootView.findViewById(R.id.info);
        // Kept in a variable because the middle club or party segment is appended only under a
        // condition.
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(customMessageInfo.getSender().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null)
                            mListener.onUserTapped(customMessageInfo.getSender().getUserId());
                    }
                })
                .setFontSize(13, true)

                .append(Utils.getApp().getString(R.string.app_custom_message_adventure_world_in))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true);

        // The club wins when both club and party are present. When neither is, the amount text
        // follows the connecting text directly.
        if (customMessageInfo.getClub() != null) {
            //家族
            spanUtils.append(customMessageInfo.getClub().getGroupName())
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null)
                                mListener.onClubTapped(customMessageInfo.getClub().getGroupId());
                        }
                    })
                    .setFontSize(13, true);
        } else if (customMessageInfo.getParty() != null) {
            // Reached only when the club is null; the tap passes the party's id.
            spanUtils.append(customMessageInfo.getParty().getName())
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null)
                                mListener.onPartyTapped(customMessageInfo.getParty().getId());
                        }
                    })
                    .setFontSize(13, true);
        }

        // The raw amount is divided by the display ratio and truncated; for example, 999 with a
        // ratio of 10 gives 99.
        spanUtils.append(String.format(Utils.getApp().getString(R.string.app_custom_message_adventure_world_send), (int) (customMessageInfo.getAmount() / AppUtil.getCoinDisplayRatio())))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true);

        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_rose);
        drawable.setBounds(0, 0, SizeUtils.dp2px(18), SizeUtils.dp2px(18));
        MyImageSpan myImageSpan = new MyImageSpan(drawable);

        SpannableStringBuilder spannableStringBuilder = spanUtils.create();

        // The icon covers the one character six from the end of this text. For a 40-character text
        // that is index 34, so the tail of the adventure send string must keep its length.
        spannableStringBuilder.setSpan(myImageSpan, spannableStringBuilder.length() - 6, spannableStringBuilder.length() - 5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        info.setText(spannableStringBuilder);

        // Measured with the TextView's own paint after setText, so the text size comes from the
        // layout. The width of the end string is subtracted, and the result is checked against the
        // screen width less 54 dp. Text within that limit gets a 2 dp top padding, longer text
        // gets 6 dp, and both sides get 20 dp.
        float endWidth = info.getPaint().measureText(Utils.getApp().getString(R.string.app_custom_message_adventure_world_send_end));
        float textWith = info.getPaint().measureText(spannableStringBuilder.toString());
        float valueWith = textWith - endWidth;
        if (valueWith <= (ScreenUtils.getScreenWidth() - SizeUtils.dp2px(54))) {
            info.setPadding(SizeUtils.dp2px(20), SizeUtils.dp2px(2), SizeUtils.dp2px(20), SizeUtils.dp2px(6));
        } else {
            info.setPadding(SizeUtils.dp2px(20), SizeUtils.dp2px(6), SizeUtils.dp2px(20), SizeUtils.dp2px(6));
        }
        // Needed so that the click spans receive taps.
        info.setMovementMethod(LinkMovementMethod.getInstance());
        parent.addMessageContentViewByItem(rootView);
        return true;
    }

    private WorldAdventureMessageInfo resolveMessageWorldAdventure(V2TIMMessage data) {
        // Decodes with the default charset. Club and party are passed through as parsed and either
        // may be null, which is the case bindViewHolder checks for.
        String da = new String(data.getCustomElem().getData());
        Gson gson = new Gson();
        IMAdventureWorldSendNotify group = gson.fromJson(da, IMAdventureWorldSendNotify.class);
        WorldAdventureMessageInfo worldAdventureMessageInfo = new WorldAdventureMessageInfo(group.getData().getSender(),
                group.getData().getClub(),
                group.getData().getParty(),
                group.getData().getAmount());
        return worldAdventureMessageInfo;
    }

    public void setListener(WordAdventureChannelListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMsgType() {
        return 100121;
    }

    /**
     * Each callback receives only a long id.
     */
    public interface WordAdventureChannelListener {
        void onUserTapped(long useId);

        void onClubTapped(long clubId);

        void onPartyTapped(long clubId);
    }
}
