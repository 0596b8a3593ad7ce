/*
 * Builds one-line rich text announcements for two custom world-channel types, gift sending and
 * club creation, and shows them inside a padded background row. resolveMessageInfo picks a
 * resolver by custom type. Each resolver parses its JSON payload with Gson and composes a
 * SpanUtils string in which names are click spans that call the listener. bindViewHolder only
 * inflates the row and sets that prebuilt text, so every formatting decision is made at resolve
 * time. A single lazily created instance holds the RichTextListener, which is read when a span is
 * tapped.
 */
package com.evdarex.sliao.ui.im;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.im.IMClubCreateWorldNotify;
import com.evdarex.datacenter.notify.im.IMGiftSendWorldNotify;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class RichTextWithBgHelper extends BaseHelper<RichTextWithBgMessageInfo, RichTextViewHolder>
{
    private static RichTextWithBgHelper sInstance;
    /**
     * Read inside each click span at tap time, so a listener set after resolving still receives
     * taps; while it is null, taps are ignored.
     */
    private RichTextListener mListener;

    private RichTextWithBgHelper()
    {
    }

    public static RichTextWithBgHelper getInstance()
    {
        if (sInstance == null)
            sInstance = new RichTextWithBgHelper();
        return sInstance;
    }


    @Override
    public List<String> getCustomMessageType()
    {
        // A new list is built on each call; resolveMessageInfo handles exactly these two strings.
        final List<String> customTypes = new ArrayList<>();
        customTypes.add("002000002001");//送礼物
        customTypes.add("002000004005");//公会创建成功
        return customTypes;
    }


    @Override
    public RichTextWithBgMessageInfo resolveMessageInfo(V2TIMMessage message)
    {
        final String customType = IMSDKTUIKit.getInstance().resolveMessageCustomType(message);
        // Any other custom type returns null, so no row is built for it.
        switch (customType)
        {
            case "002000002001":
                return resolveMessageInfoGiftSendInWorld(message);
            case "002000004005":
                return resolveMessageInfoCreateClubInWorld(message);
            default:
                return null;
        }
    }

    @Override
    public RichTextViewHolder createViewHolder(ViewGroup parent)
    {
        View view = createView(parent);
        RichTextViewHolder viewHolder = new RichTextViewHolder(view);
        return viewHolder;
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup viewGroup, RichTextWithBgMessageInfo msgInfo, int position)
    {
        // A fresh row is inflated each time it is bound, full width and wrapping its content's
        // height.
        View messageContentView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_world_channel_master_item, null);
        messageContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView contextText = messageContentView.findViewById(R.id.info);
        // Sets 29 dp of horizontal and 6 dp of vertical padding on the text view, converted to
        // pixels, in place of its existing padding.
        contextText.setPadding(SizeUtils.dp2px(29), SizeUtils.dp2px(6), SizeUtils.dp2px(29), SizeUtils.dp2px(6));
        contextText.setText(msgInfo.getContent());
        // Required so that the click spans built by the resolvers react to taps.
        contextText.setMovementMethod(LinkMovementMethod.getInstance());
        viewGroup.addMessageContentViewByItem(messageContentView);
        return true;

    }

    /**
     * Builds "sender + give text + receiver + presentation text + 【gift】xN". Both names are
     * clickable spans that report their own user id.
     */
    private RichTextWithBgMessageInfo resolveMessageInfoGiftSendInWorld(V2TIMMessage message)
    {
        final IMGiftSendWorldNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMGiftSendWorldNotify.class);
        String giftName = "";
        // The gift name comes from the locally stored world config, looked up by the payload's
        // gift id; if the config or the gift is absent, the name stays empty.
        final ConfigBean configBean = WorldRepository.getInstance().getConfigFromLocal();
        if (configBean != null)
        {
            final com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(notify.getData().getGift().getId());
            if (giftBean != null)
                giftName = giftBean.getName();
        }
        // Unlike RankHelper, names are not shortened here; every segment is sized 13 dp.
        final SpannableStringBuilder content = new SpanUtils()
                .append(notify.getData().getSender().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        if (mListener != null)
                            mListener.onUserTapped(notify.getData().getSender().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_give)).setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true)
                .append(notify.getData().getReceiver().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        if (mListener != null)
                            mListener.onUserTapped(notify.getData().getReceiver().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_presentation)).setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true)
                .append("【" + giftName + "】x" + notify.getData().getNum())
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_fddeb7))
                .setFontSize(13, true)
                .create();
        return new RichTextWithBgMessageInfo(content);
    }

    /**
     * Builds "creator + create text + club name + join_us text". The creator span calls
     * onUserTapped and the club span calls onClubTapped with the club id.
     */
    private RichTextWithBgMessageInfo resolveMessageInfoCreateClubInWorld(V2TIMMessage message)
    {
        final IMClubCreateWorldNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubCreateWorldNotify.class);
        final SpannableStringBuilder content = new SpanUtils()
                .append(notify.getData().getCreator().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        if (mListener != null)
                            mListener.onUserTapped(notify.getData().getCreator().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_create)).setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true)
                .append(notify.getData().getClub().getName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new ThrottleClickListener()
                {
                    @Override
                    public void onThrottleClick(View v)
                    {
                        if (mListener != null)
                            mListener.onClubTapped(notify.getData().getClub().getId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_join_us)).setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2))
                .setFontSize(13, true)
                .create();
        return new RichTextWithBgMessageInfo(content);
    }

    public void setListener(RichTextListener listener)
    {
        mListener = listener;
    }

    @Override
    public int getMsgType()
    {
        // Equal to the constant RichTextWithBgMessageInfo sets in its constructor.
        return 100131;
    }

    /**
     * Tap callbacks for the name spans: user spans pass a user id, and the club span passes a club
     * id.
     */
    public interface RichTextListener
    {
        void onUserTapped(long userId);

        void onClubTapped(long clubId);
    }

}
