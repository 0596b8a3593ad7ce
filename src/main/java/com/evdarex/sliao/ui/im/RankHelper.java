/*
 * Renders rank notifications of two custom types as rich text with clickable user names and a
 * button that opens a rank board. resolveMessageInfo picks a resolver by the message's custom
 * type. Each resolver parses the payload into IMRankClimbNotify and builds a styled span whose
 * name part calls onUserTapped. bindViewHolder shows that span in an inflated row and maps the
 * button tap to board 0 or 1 by searching the rendered text. A single lazily created instance
 * holds the RankListener, which is read at tap time.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMRankClimbNotify;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class RankHelper extends BaseHelper<RankRichTextMessageInfo, RankViewHolder>
{
    /**
     * Shared by every caller of getInstance, so a single listener serves all rank rows.
     */
    private static RankHelper sInstance;
    private RankListener mListener;

    private RankHelper()
    {
    }

    public static RankHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new RankHelper();
        return sInstance;
    }


    @Override
    public List<String> getCustomMessageType()
    {
        // A new list is built on each call; these two strings are the only types
        // resolveMessageInfo handles.
        final List<String> customTypes = new ArrayList<>();
        customTypes.add("002000008000");//排名提升
        customTypes.add("002000008001");//成为榜首
        return customTypes;
    }

    public interface RankListener
    {
        void onUserTapped(long userId);

        /**
         * Receives 0 or 1, chosen in bindViewHolder from the rendered text rather than from the
         * payload's rank type.
         */
        void goToRankTapped(int rankType);
    }

    public void setListener(RankListener listener)
    {
        mListener = listener;
    }

    @Override
    public RankRichTextMessageInfo resolveMessageInfo(V2TIMMessage message)
    {
        final String customType = IMSDKTUIKit.getInstance().resolveMessageCustomType(message);
        // Any custom type other than the two registered ones yields null instead of a message.
        switch (customType)
        {
            case "002000008001":
                return resolveMessageRankTop(message);
            case "002000008000":
                return resolveMessageOnRanking(message);
            default:
                return null;
        }
    }

    @Override
    public RankViewHolder createViewHolder(ViewGroup parent)
    {
        View view = createView(parent);
        RankViewHolder viewHolder = new RankViewHolder(view);
        return viewHolder;
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup viewGroup, RankRichTextMessageInfo msgInfo, int position)
    {
        // A fresh row is inflated on every bind, full width and as tall as its text.
        View messageContentView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_rank_item, null);
        messageContentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView contextText = messageContentView.findViewById(R.id.tv_context);
        TextView goToRank = messageContentView.findViewById(R.id.go_to_rank);
        goToRank.setOnClickListener(new ThrottleClickListener()
        {
            @Override
            public void onThrottleClick(View v)
            {
                if (mListener != null)
                {
                    // Tapping opens board 0 only when the rendered text contains the hot rank
                    // title; otherwise it opens board 1. Rank-top messages do not append that
                    // title, so they open board 1 unless another part of their text happens to
                    // contain it.
                    if (msgInfo.getContent().toString().contains(Utils.getApp().getString(R.string.app_find_title_world_rank_hot)))
                    {
                        mListener.goToRankTapped(0);
                    }
                    else
                    {
                        mListener.goToRankTapped(1);
                    }
                }
            }
        });
        contextText.setText(msgInfo.getContent());
        viewGroup.addMessageContentViewByItem(messageContentView);
        // LinkMovementMethod is what lets the click spans in the content receive taps; without it,
        // the names are not tappable.
        contextText.setMovementMethod(LinkMovementMethod.getInstance());
        return true;
    }

    /**
     * Builds "name + climb text + board title": the name is light and clickable, the climb text is
     * white, and the title is gold, all at 13 dp.
     */
    private RankRichTextMessageInfo resolveMessageOnRanking(V2TIMMessage message)
    {
        String data = new String(message.getCustomElem().getData());
        IMRankClimbNotify rankClimbNotify = new Gson().fromJson(data, IMRankClimbNotify.class);
        SpanUtils spanUtils = new SpanUtils();
        int rankType = rankClimbNotify.getData().getType();
        // Names longer than 6 chars are cut to 6 and suffixed "...": a 10-char name like
        // "Alexandria" becomes "Alexan...", while a 6-char name is kept whole.
        spanUtils.append(rankClimbNotify.getData().getUser().getShowName().length() > 6 ? rankClimbNotify.getData().getUser().getShowName().subSequence(0, 6) + "..." : rankClimbNotify.getData().getUser().getShowName())
                .setClickSpan(Color.parseColor("#FDDEB7"), false, new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        if (mListener != null)
                            mListener.onUserTapped(rankClimbNotify.getData().getUser().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_climb)).setForegroundColor(Color.parseColor("#ffffff"))
                .setFontSize(13, true);
        // Type 0 appends the hot board title and type 1 the active one; any other type ends the
        // text after the climb phrase.
        switch (rankType)
        {
            case 0:

                spanUtils.append(Utils.getApp().getString(R.string.app_find_title_world_rank_hot))
                        .setForegroundColor(Color.parseColor("#DEA86B"))
                        .setFontSize(13, true);
                break;
            case 1:
                spanUtils.append(Utils.getApp().getString(R.string.app_find_title_world_rank_active))
                        .setForegroundColor(Color.parseColor("#DEA86B"))
                        .setFontSize(13, true);
                break;
        }
        SpannableStringBuilder spannableStringBuilder = spanUtils.create();
        return new RankRichTextMessageInfo(spannableStringBuilder);
    }


    /**
     * Same layout as resolveMessageOnRanking, but the name is gold, the joining "become" text is
     * gray, and the tail is the popular or active top title.
     */
    private RankRichTextMessageInfo resolveMessageRankTop(V2TIMMessage message)
    {
        String data = new String(message.getCustomElem().getData());
        IMRankClimbNotify rankClimbNotify = new Gson().fromJson(data, IMRankClimbNotify.class);
        SpanUtils spanUtils = new SpanUtils();
        int rankType = rankClimbNotify.getData().getType();
        spanUtils.append(rankClimbNotify.getData().getUser().getShowName().length() > 6 ? rankClimbNotify.getData().getUser().getShowName().subSequence(0, 6) + "..." : rankClimbNotify.getData().getUser().getShowName())
                .setForegroundColor(Color.parseColor("#DEA86B"))
                .setClickSpan(Color.parseColor("#DEA86B"), false, new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        if (mListener != null)
                            mListener.onUserTapped(rankClimbNotify.getData().getUser().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_become)).setForegroundColor(Color.parseColor("#999999"))
                .setFontSize(13, true);
        // Unknown types again leave the sentence without a title.
        switch (rankType)
        {
            case 0:

                spanUtils.append(Utils.getApp().getString(R.string.app_custom_message_popular_top))
                        .setForegroundColor(Color.parseColor("#DEA86B"))
                        .setFontSize(13, true);
                break;
            case 1:
                spanUtils.append(Utils.getApp().getString(R.string.app_custom_message_active_top))
                        .setForegroundColor(Color.parseColor("#DEA86B"))
                        .setFontSize(13, true);
                break;
        }
        SpannableStringBuilder spannableStringBuilder = spanUtils.create();
        return new RankRichTextMessageInfo(spannableStringBuilder);
    }


    @Override
    public int getMsgType()
    {
        // Equal to the constant RankRichTextMessageInfo sets in its constructor.
        return 100018;
    }

}
