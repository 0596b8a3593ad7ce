/*
 * Turns custom IM SDK messages into styled, tappable tip lines for the chat list. Callers get the
 * singleton and ask it for the custom type codes it handles. For each message, resolveMessageInfo
 * reads the code, parses the custom payload with Gson into a notify object, and builds a
 * SpannableStringBuilder in which names and packet or game labels are click spans. bindViewHolder
 * then inflates a tip view and shows that text with LinkMovementMethod so the spans receive taps.
 * Every tap goes through the single RichTextListener field, which is read at tap time, so
 * setListener decides who handles taps even for text built earlier.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.notify.im.IMAdventureBeganNotify;
import com.evdarex.datacenter.notify.im.IMAdventureEndedNotify;
import com.evdarex.datacenter.notify.im.IMAdventureTaskNotSubmitNotify;
import com.evdarex.datacenter.notify.im.IMClubCreateNotify;
import com.evdarex.datacenter.notify.im.IMClubManagerRemoveNotify;
import com.evdarex.datacenter.notify.im.IMClubManagerSetNotify;
import com.evdarex.datacenter.notify.im.IMClubTaskLikeNotify;
import com.evdarex.datacenter.notify.im.IMClubTaskUserLeaveNotify;
import com.evdarex.datacenter.notify.im.IMClubUserEnterNotify;
import com.evdarex.datacenter.notify.im.IMClubUserLeaveNotify;
import com.evdarex.datacenter.notify.im.IMCommonGroupTipNotify;
import com.evdarex.datacenter.notify.im.IMCommonLocalTipNotify;
import com.evdarex.datacenter.notify.im.IMPacketOpenNotify;
import com.evdarex.datacenter.notify.im.IMPartyBeganNotify;
import com.evdarex.datacenter.notify.im.IMPartyGiftSentNotify;
import com.evdarex.datacenter.notify.im.IMPartyInviteJoinedNotify;
import com.evdarex.datacenter.notify.im.IMPartyJoinedNotify;
import com.evdarex.datacenter.notify.im.IMPartySignNotify;
import com.evdarex.datacenter.notify.im.IMPartyUserRemovedNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.worldchat.widget.barrage.MyImageSpan;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton helper plugged into BaseHelper, with RichTextMessageInfo as the model and
 * RichTextViewHolder as the holder. Beyond the listener it keeps no state between calls; each
 * message's data lives only in the click lambdas of its own built text.
 */
public class RichTextHelper extends BaseHelper<RichTextMessageInfo, RichTextViewHolder>
{
    /**
     * Shared by every click span this instance creates. The lambdas read this field on each tap
     * instead of copying it when the text is built. A null value makes taps do nothing, and a new
     * value redirects taps on text that is already on screen.
     */
    private RichTextListener mListener;

    /**
     * Created lazily by getInstance. The private constructor makes this the only instance the
     * class hands out.
     */
    private static RichTextHelper sInstance;

    private RichTextHelper()
    {

    }

    /**
     * The first call builds the instance and later calls return the same object. A listener set
     * through one caller is therefore seen by every caller.
     */
    public static RichTextHelper getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new RichTextHelper();
        }
        return sInstance;
    }

    @Override
    public int getMsgType()
    {
        // Message type number handed to the base helper for this kind of content; every call
        // returns the same value.
        return 100003;
    }

    @Override
    public List<String> getCustomMessageType()
    {
        // Builds a new list of 28 codes on each call. Each code has its own case in
        // resolveMessageInfo's switch, so adding a code needs both places. A code listed here
        // without a case there resolves to null. The order of entries has no effect on dispatch.
        List<String> list = new ArrayList<>();
        list.add("002000000001");
        list.add("002000000002");
        list.add("002000000004");
        list.add("002000004000");
        list.add("002000004003");
        list.add("002000004001");
        list.add("002000004002");
        list.add("002000004004");
        list.add("002000006002");
        list.add("002000005001");
        list.add("002000010009");
        list.add("002000010012");
        list.add("002000010011");
        list.add("002000010001");
        list.add("002000010002");
        list.add("002000010003");
        list.add("002000010006");
        list.add("002000010007");
        list.add("002000010005");
        list.add("002000010004");
        list.add("002000010000");
        list.add("002000010010");
        list.add("002000006003");
        list.add("002000003001");
        list.add("002000003003");
        list.add("002000011000");
        list.add("002000011001");
        list.add("002000011003");
        return list;
    }

    @Override
    public RichTextViewHolder createViewHolder(ViewGroup parent)
    {
        // The holder wraps the view from the base class's createView; the message content is
        // attached later, in bindViewHolder.
        return new RichTextViewHolder(createView(parent));
    }

    /**
     * Inflates a fresh tip layout on every bind and adds it to the row through
     * addMessageContentViewByItem, so no view from an earlier bind is reused.
     */
    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup iCustomMessageViewGroup, RichTextMessageInfo richTextMessageInfo, final int position)
    {
        // Inflating with the application context and a null parent drops the layout root's own
        // layout params, so params are assigned below when content exists.
        View view = View.inflate(Utils.getApp(), R.layout.message_adapter_content_tips, null);
        // Null or empty content collapses the row: the holder's content layout gets 0 by 0 params
        // so the message takes no space. This covers the empty info built for an unknown packet
        // type, and the empty text from a join or manager list with no users.
        if (TextUtils.isEmpty(richTextMessageInfo.getContent()))
        {
            // This cast requires the view group passed for empty content to be a
            // MessageCustomHolder; any other implementation throws ClassCastException here.
            MessageCustomHolder holder = (MessageCustomHolder) iCustomMessageViewGroup;
            holder.mContentLayout.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }
        else
        {
            // Non-empty content fills the row width and wraps its height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        TextView tv = view.findViewById(R.id.chat_tips_tv);
        // The text is set in both branches; with empty content it simply shows nothing inside the
        // collapsed row.
        tv.setText(richTextMessageInfo.getContent());
        // Lets the ClickableSpans built by the resolvers receive touch events. Without it, names
        // and labels still show their colors but taps do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        iCustomMessageViewGroup.addMessageContentViewByItem(view);
        // Reports the bind as handled whatever the content was.
        return true;
    }

    /**
     * Dispatches on the custom type code read by IMSDKTUIKit and returns a new info for each
     * message. Most cases parse the message's custom payload; the fixed-text cases ignore it. A
     * payload that Gson cannot parse makes fromJson throw out of this method.
     */
    @Override
    public RichTextMessageInfo resolveMessageInfo(V2TIMMessage message)
    {
        // A switch on a String compares with equals, so the code must match exactly, character for
        // character, including the leading zeros.
        switch (IMSDKTUIKit.getInstance().resolveMessageCustomType(message))
        {
            case "002000000001":
                return resolveMessageInfoLocalTip(message);
            case "002000000002":
                return resolveMessageInfoGroupTip(message);
            case "002000000004":
                // This case and the fixed party notices (24-hour, 1-hour, start without payload
                // use, cancel, end, create) build text from resources only. They receive no
                // message or read only one field of it.
                return resolveMessageInfoIMNotFriend();
            case "002000004000":
                return resolveMessageInfoCreateClub(message);
            case "002000004003":
                return resolveMessageInfoJoinClub(message);
            case "002000004001":
                return resolveMessageInfoSetUpClubManager(message);
            case "002000004002":
                return resolveMessageInfoRemoveClubManager(message);
            case "002000004004":
                return resolveMessageInfoExitClub(message);
            case "002000006002":
                return resolveMessageInfoUnfinishedExtrude(message);
            case "002000005001":
                return resolveMessageInfoReceivePacket(message);
            case "002000010009":
                return resolveMessageInfoJoinParty(message);
            case "002000010012":
                return resolveMessageInfoExitPartyGroup(message);
            case "002000010011":
                return resolveMessageInfoRemovePartyGroup(message);
            case "002000010010":
                return resolveMessageInfoJoinPartyGroup(message);
            case "002000010001":
                return resolveMessageParty24HoursCountDown();
            case "002000010002":
                return resolveMessageParty1HourCountDown();
            case "002000010003":
                return resolveMessagePartyStart(message);
            case "002000010006":
                return resolveMessageInfoPartySignIn(message);
            case "002000010007":
                return resolveMessageInfoPartySendGift(message);
            case "002000010005":
                return resolveMessagePartyCancel();
            case "002000010004":
                return resolveMessagePartyEnd();
            case "002000010000":
                return resolveMessagePartyCreate();
            case "002000006003":
                return resolveMessageLikeTask(message);
            case "002000003001":
                return resolveMessageLikeToBefriend(message);
            case "002000003003":
                return resolveMessageLookToBefriend(message);
            case "002000011000":
                return resolveMessageAdventureBegan(message);
            case "002000011001":
                return resolveMessageAdventureTaskNotSubmit(message);
            case "002000011003":
                return resolveMessageAdventureEnded(message);
            default:
                // An unknown code gives null, unlike an unknown packet type inside a known code,
                // which gives an empty info.
                return null;
        }
    }

    /**
     * The notify's data.content is already finished text and is passed through unstyled: no
     * colors, sizes or click spans. The custom element bytes are decoded with the platform default
     * charset, which is UTF-8 on Android.
     */
    private RichTextMessageInfo resolveMessageInfoLocalTip(V2TIMMessage message)
    {
        IMCommonLocalTipNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMCommonLocalTipNotify.class);

        return new RichTextMessageInfo(notify.getData().getContent());
    }

    private RichTextMessageInfo resolveMessageInfoGroupTip(V2TIMMessage message)
    {
        // Same flow as the local tip, but the payload is read as IMCommonGroupTipNotify.
        IMCommonGroupTipNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMCommonGroupTipNotify.class);

        return new RichTextMessageInfo(notify.getData().getContent());
    }

    /**
     * Builds a fixed gray tip, size 11, whose whole text is a single click span.
     */
    private RichTextMessageInfo resolveMessageInfoIMNotFriend()
    {
        // A tap on the tip asks for a friend request (with a gift).
        RichTextMessageInfo[] info = new RichTextMessageInfo[1];
        SpannableStringBuilder builder = new SpanUtils()
                .append(Utils.getApp().getString(R.string.app_custom_message_c2c_not_friend))
                .setClickSpan(Color.parseColor("#9D9D9D"), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onSendFriendApplyTapped(info[0]);
                    }
                })
                .setForegroundColor(Color.parseColor("#9D9D9D"))
                .setFontSize(11, true)
                .create();
        info[0] = new RichTextMessageInfo(builder);
        return info[0];
    }

    /**
     * The creator's name is tappable and drawn in the highlight color, followed by the gray
     * create-success text. The lambda keeps the whole notify and reads the creator id on each tap.
     */
    private RichTextMessageInfo resolveMessageInfoCreateClub(V2TIMMessage message)
    {
        IMClubCreateNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubCreateNotify.class);
        SpannableStringBuilder builder = new SpanUtils()
                .append(notify.getData().getCreator().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(notify.getData().getCreator().getUserId());
                    }
                })
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_fddeb7))
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_create_success))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    /**
     * The joining user's name opens the line and is tappable, then the gray joined-party text
     * follows. The name segment gets a click span and size, but no setForegroundColor call.
     */
    private RichTextMessageInfo resolveMessageInfoJoinParty(V2TIMMessage message)
    {
        IMPartyJoinedNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPartyJoinedNotify.class);
        SpannableStringBuilder builder = new SpanUtils()
                .append(notify.getData().getUser().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(notify.getData().getUser().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_party_join_party))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    /**
     * Same layout as the join tip, with the send-gift text; only the name segment is tappable.
     */
    private RichTextMessageInfo resolveMessageInfoPartySendGift(V2TIMMessage message)
    {
        IMPartyGiftSentNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPartyGiftSentNotify.class);
        SpannableStringBuilder builder = new SpanUtils()
                .append(notify.getData().getUser().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(notify.getData().getUser().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_party_send_gift))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    /**
     * Same layout again, with the sign-in text after the tappable name.
     */
    private RichTextMessageInfo resolveMessageInfoPartySignIn(V2TIMMessage message)
    {
        IMPartySignNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPartySignNotify.class);
        SpannableStringBuilder builder = new SpanUtils()
                .append(notify.getData().getUser().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(notify.getData().getUser().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_party_sign_in))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    private RichTextMessageInfo resolveMessageParty24HoursCountDown()
    {
        // Plain gray text at size 13 with no payload and no spans. The cancel, end, create and
        // 1-hour resolvers below have the same shape, each with its own string.
        SpannableStringBuilder builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_party_24_hours_count_down))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    private RichTextMessageInfo resolveMessagePartyCancel()
    {
        SpannableStringBuilder builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_party_cancel))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    private RichTextMessageInfo resolveMessagePartyEnd()
    {
        SpannableStringBuilder builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_party_end))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    private RichTextMessageInfo resolveMessagePartyCreate()
    {
        SpannableStringBuilder builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_party_create))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    /**
     * Builds a sentence with two tappable names: the liker, the like text, the task's user, then
     * the submit text.
     */
    private RichTextMessageInfo resolveMessageLikeTask(V2TIMMessage message)
    {
        IMClubTaskLikeNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubTaskLikeNotify.class);
        // Both ids are read into longs before building, so each lambda captures only a number and
        // not the notify.
        long likerId = notify.getData().getLiker().getUserId();
        long userId = notify.getData().getUser().getUserId();
        SpannableStringBuilder builder = new SpanUtils()
                .append(notify.getData().getLiker().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(likerId);
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_task_like))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .append(notify.getData().getUser().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(userId);
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_submit_task))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    /**
     * Uses the SDK message's isSelf flag. A message sent by the local user gets the plain
     * to-be-friend text. A received one gets the female-variant text with a rose image laid over
     * part of it.
     */
    private RichTextMessageInfo resolveMessageLikeToBefriend(V2TIMMessage message)
    {
        SpannableStringBuilder builder;
        if (message.isSelf())
        {
            builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_to_be_friend))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .create();
        }
        else
        {
            builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_to_be_friend_female))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .create();
            // Fetched on every call, so each message owns its own Drawable, whose bounds are set
            // here.
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_rose);
            // Bounds put the left edge at 20 px and the right edge at 23 dp, so the drawn width is
            // dp2px(23) − 20. At density 3.0 that gives 69 − 20 = 49 px wide and 54 px tall.
            drawable.setBounds(20, 0, SizeUtils.dp2px(23), SizeUtils.dp2px(18));
            MyImageSpan imageSpan = new MyImageSpan(drawable);
            // The rose icon covers the two characters right before the rose marker text
            String str = builder.toString();
            // split treats the marker resource as a regex pattern. splitStr[0] is the text before
            // the first match, or the whole text when nothing matches.
            String[] splitStr = str.split(Utils.getApp().getString(R.string.app_custom_message_to_be_friend_rose));
            // The marker must occur in the text with at least two characters from its start;
            // otherwise the span end passes the text length and setSpan throws. The span starts
            // where the first match begins. For example, with 10 characters before the marker,
            // characters 10 and 11 are drawn as the image.
            builder.setSpan(imageSpan, splitStr[0].length(), splitStr[0].length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return new RichTextMessageInfo(builder);
    }

    /**
     * Same sent-or-received split as the like case, but both variants are plain gray text with no
     * image.
     */
    private RichTextMessageInfo resolveMessageLookToBefriend(V2TIMMessage message)
    {
        SpannableStringBuilder builder;
        if (message.isSelf())
        {
            builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_look_task_to_be_friend))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .create();
        }
        else
        {
            builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_look_task_to_be_friend_female))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .create();
        }
        return new RichTextMessageInfo(builder);
    }

    private RichTextMessageInfo resolveMessageParty1HourCountDown()
    {
        // Fixed gray notice with no payload, built the same way as the 24-hour one.
        SpannableStringBuilder builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_party_1_hour_count_down))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder);
    }

    /**
     * The payload only chooses the text. A null gift selects the without-gift string; any gift
     * object selects the normal start string, and the gift's fields are never read.
     */
    private RichTextMessageInfo resolveMessagePartyStart(V2TIMMessage message)
    {
        SpannableStringBuilder builder;
        IMPartyBeganNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPartyBeganNotify.class);
        if (notify.getData().getGift() == null)
        {
            builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_party_start_without_gift))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .create();
        }
        else
        {
            builder = new SpanUtils().append(Utils.getApp().getString(R.string.app_custom_message_party_start))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .create();
        }
        return new RichTextMessageInfo(builder);
    }

    /**
     * The exit payload is parsed with the joined-party notify class, so it is read through the
     * same data.user shape. The user's name is tappable, followed by the exit-group text.
     */
    private RichTextMessageInfo resolveMessageInfoExitPartyGroup(V2TIMMessage message)
    {
        IMPartyJoinedNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPartyJoinedNotify.class);
        SpannableStringBuilder builder = new SpanUtils()
                .append(notify.getData().getUser().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(notify.getData().getUser().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_party_exit_group))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999)).setFontSize(13, true).create();
        return new RichTextMessageInfo(builder);
    }

    /**
     * Builds the organizer's tappable name, the set-up text, the removed users as comma-separated
     * tappable names, and finally the remove-group text.
     */
    private RichTextMessageInfo resolveMessageInfoRemovePartyGroup(V2TIMMessage message)
    {
        IMPartyUserRemovedNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPartyUserRemovedNotify.class);

        // Kept as SpanUtils instead of being built at once, because the loop appends a varying
        // number of name segments.
        SpanUtils builder = new SpanUtils()
                .append(notify.getData().getOrganizer().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(notify.getData().getOrganizer().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_set_up))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true);
        // Worked example: users A, B, C give "A,B,C", because the last name breaks out before a
        // comma is added. One user gives just "A". An empty list gives the organizer part and the
        // closing text with no names between them.
        for (int i = 0; i < notify.getData().getUsers().size(); i++)
        {
            TUser user = notify.getData().getUsers().get(i);
            // Copied into a local so each lambda keeps its own user's id; the loop variable i
            // cannot be captured because it changes.
            long userId = user.getUserId();
            builder.append(user.getShowName())
                    .setFontSize(13, true)
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(userId);
                        }
                    });
            if (notify.getData().getUsers().size() - 1 == i)
            {
                break;
            }
            // Reaching here means i is not the last index, so the list holds at least two users
            // and a comma separates this name from the next.
            if (notify.getData().getUsers().size() > 1)
            {
                builder.append(",").setFontSize(13, true).setForegroundColor(ColorUtils.getColor(R.color.app_color_fddeb7));
            }
        }
        builder.append(Utils.getApp().getString(R.string.app_custom_message_party_remove_group))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder.create());
    }

    /**
     * Builds the organizer's tappable name, the invite text, the invited users joined by commas,
     * then the join-party-group text. The separator logic matches the remove-group resolver above.
     */
    private RichTextMessageInfo resolveMessageInfoJoinPartyGroup(V2TIMMessage message)
    {
        IMPartyInviteJoinedNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPartyInviteJoinedNotify.class);

        SpanUtils builder = new SpanUtils();
        builder.append(notify.getData().getOrganizer().getShowName())
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(notify.getData().getOrganizer().getUserId());
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_invite))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true);
        for (int i = 0; i < notify.getData().getUsers().size(); i++)
        {
            TUser user = notify.getData().getUsers().get(i);
            // Per-user id copy, so each tap reports the name it sits on.
            long userId = user.getUserId();
            builder.append(user.getShowName())
                    .setFontSize(13, true)
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(userId);
                        }
                    });
            if (notify.getData().getUsers().size() - 1 == i)
            {
                break;
            }
            if (notify.getData().getUsers().size() > 1)
            {
                builder.append(",").setFontSize(13, true).setForegroundColor(ColorUtils.getColor(R.color.app_color_fddeb7));
            }
        }
        builder.append(Utils.getApp().getString(R.string.app_activity_party_join_party_group))
                .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                .setFontSize(13, true)
                .create();
        return new RichTextMessageInfo(builder.create());
    }

    /**
     * The inviter is optional. When one is present and named, the sentence opens with the
     * inviter's tappable name and the invite text. The joined users follow, comma-separated, with
     * the club-joined text after the last one.
     */
    private RichTextMessageInfo resolveMessageInfoJoinClub(V2TIMMessage message)
    {
        IMClubUserEnterNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubUserEnterNotify.class);
        TUser inviter = notify.getData().getInviter();
        // These defaults let one emptiness test cover both a null inviter and a blank name, and
        // both skip the prefix. When the prefix is skipped, inviterId 0 is never handed to the
        // listener.
        String inviterName = "";
        long inviterId = 0;
        if (inviter != null)
        {
            inviterName = inviter.getShowName();
            inviterId = inviter.getUserId();
        }
        // A copy of the users list that the click lambdas index into by position, so taps map to
        // the users as they were when this text was built.
        List<TUser> users = new ArrayList<>(notify.getData().getUsers());
        SpanUtils builder = new SpanUtils();
        // An empty users list skips the loop entirely, so no inviter, names or closing text are
        // added. The result is empty text, which bindViewHolder collapses.
        for (int i = 0; i < notify.getData().getUsers().size(); i++)
        {
            TUser user = notify.getData().getUsers().get(i);
            if (!TextUtils.isEmpty(inviterName) && i == 0)
            {
                // Copied into an effectively final local, because inviterId is reassigned above
                // and so cannot be captured directly.
                long finalInviterId = inviterId;
                builder.append(inviterName)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(finalInviterId);
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getResources().getString(R.string.app_custom_message_invite))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);
            }
            // Final copy of i for the lambda, which looks up the user in the copied list on each
            // tap.
            int index = i;
            builder.append(user.getShowName());
            if (notify.getData().getUsers().size() - 1 != i)
            {
                builder.append(",");
            }
            builder.setForegroundColor(ColorUtils.getColor(R.color.app_color_fddeb7))
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(users.get(index).getUserId());
                        }
                    })
                    .setFontSize(13, true);
            // The closing text goes only after the last user. With two users the line reads
            // [inviter][invite text]A,B[joined text].
            if (notify.getData().getUsers().size() - 1 == i)
            {
                builder.append(Utils.getApp().getString(R.string.app_custom_message_club_joined))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);
            }
        }
        SpannableStringBuilder spannableStringBuilder = builder.create();
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * On the first pass the sentence opens with the operator's name and the set-up text. Each
     * user's name follows, with commas between, and the group-secretary text comes after the last
     * one. An empty users list yields empty text, with no operator shown.
     */
    private RichTextMessageInfo resolveMessageInfoSetUpClubManager(V2TIMMessage message)
    {
        IMClubManagerSetNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubManagerSetNotify.class);
        // Read before the loop so the operator's lambda captures a plain id.
        long userId = notify.getData().getOperator().getUserId();

        List<TUser> users = new ArrayList<>(notify.getData().getUsers());
        SpanUtils builder = new SpanUtils();
        for (int i = 0; i < notify.getData().getUsers().size(); i++)
        {
            TUser user = notify.getData().getUsers().get(i);
            if (i == 0)
            {
                builder.append(notify.getData().getOperator().getShowName())
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(userId);
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getResources().getString(R.string.app_custom_message_set_up))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);
            }
            int index = i;
            builder.append(user.getShowName());
            // Both branches attach the same tap handler; only the non-last branch also appends a
            // comma after the name.
            if (notify.getData().getUsers().size() - 1 != i)
            {
                builder.setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(users.get(index).getUserId());
                    }
                })
                        .setFontSize(13, true);
                builder.append(",");
            }
            else
            {
                builder.setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(users.get(index).getUserId());
                    }
                })
                        .setFontSize(13, true);
            }
            if (notify.getData().getUsers().size() - 1 == i)
            {
                builder.append(Utils.getApp().getString(R.string.app_custom_message_group_secretary))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);
            }
        }
        SpannableStringBuilder spannableStringBuilder = builder.create();
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * Mirrors the set-up resolver, using the lifted text after the operator and the
     * clean-group-secretary text at the end.
     */
    private RichTextMessageInfo resolveMessageInfoRemoveClubManager(V2TIMMessage message)
    {
        IMClubManagerRemoveNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubManagerRemoveNotify.class);
        long userId = notify.getData().getOperator().getUserId();
        // Snapshot of the users that the per-name lambdas index into when tapped.
        List<TUser> users = new ArrayList<>(notify.getData().getUsers());
        SpanUtils builder = new SpanUtils();
        for (int i = 0; i < notify.getData().getUsers().size(); i++)
        {
            TUser user = notify.getData().getUsers().get(i);
            if (i == 0)
            {
                builder.append(notify.getData().getOperator().getShowName())
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(userId);
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getResources().getString(R.string.app_custom_message_lifted))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);
            }
            int index = i;
            builder.append(user.getShowName());
            if (notify.getData().getUsers().size() - 1 != i)
            {
                builder.append(",");
            }
            builder.setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
            {
                if (mListener != null)
                {
                    mListener.onUserTapped(users.get(index).getUserId());
                }
            })
                    .setFontSize(13, true);
            if (notify.getData().getUsers().size() - 1 == i)
            {
                builder.append(Utils.getApp().getString(R.string.app_custom_message_clean_group_secretary))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);
            }
        }
        SpannableStringBuilder spannableStringBuilder = builder.create();
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * With an operator, the line opens with the operator's tappable name and the remove text and
     * closes with the exit-club text. Without an operator, it is just the names followed by the
     * remove-club text.
     */
    private RichTextMessageInfo resolveMessageInfoExitClub(V2TIMMessage message)
    {
        IMClubUserLeaveNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubUserLeaveNotify.class);
        List<TUser> users = new ArrayList<>(notify.getData().getUsers());
        SpanUtils builder = new SpanUtils();
        TUser operator = notify.getData().getOperator();
        for (int i = 0; i < notify.getData().getUsers().size(); i++)
        {
            // The operator prefix is tied to the first pass, so an empty users list shows nothing
            // even when an operator is set.
            if (i == 0 && operator != null)
            {
                builder.append(operator.getShowName())
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(operator.getUserId());
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getString(R.string.app_custom_message_remove))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999));
            }
            int index = i;
            builder.append(notify.getData().getUsers().get(i).getShowName());
            if (notify.getData().getUsers().size() - 1 != i)
            {
                builder.append(",");
            }
            builder.setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
            {
                if (mListener != null)
                {
                    mListener.onUserTapped(users.get(index).getUserId());
                }
            })
                    .setFontSize(13, true);
            if (notify.getData().getUsers().size() - 1 == i)
            {
                if (operator != null)
                {
                    builder.append(Utils.getApp().getString(R.string.app_custom_message_exit_club))
                            .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                            .setFontSize(13, true);
                }
                else
                {
                    builder.append(Utils.getApp().getString(R.string.app_custom_message_remove_club))
                            .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                            .setFontSize(13, true);
                }
            }
        }
        SpannableStringBuilder spannableStringBuilder = builder.create();
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * Lists the users from the payload's removed list as tappable names, with gray commas between
     * them and the club-task-remove text after the last. An empty list builds nothing.
     */
    private RichTextMessageInfo resolveMessageInfoUnfinishedExtrude(V2TIMMessage message)
    {
        IMClubTaskUserLeaveNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMClubTaskUserLeaveNotify.class);
        SpanUtils builder = new SpanUtils();
        List<TUser> users = new ArrayList<>(notify.getData().getRemoved());
        for (int i = 0; i < notify.getData().getRemoved().size(); i++)
        {
            int index = i;
            builder.append(users.get(i).getShowName())
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(users.get(index).getUserId());
                        }
                    })
                    .setFontSize(13, true);
            if (notify.getData().getRemoved().size() - 1 != i)
            {
                builder.append(",").setForegroundColor(ColorUtils.getColor(R.color.app_color_999999));
            }
            if (notify.getData().getRemoved().size() - 1 == i)
            {
                builder.append(Utils.getApp().getString(R.string.app_custom_message_club_task_remove))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);
            }
        }
        SpannableStringBuilder spannableStringBuilder = builder.create();
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * Chooses a kind label from the packet type and passes it to resolveReward; type 6 is the
     * exception and uses the adventure sentence instead. Types 3 and 7 share the world label. Any
     * other type yields an empty info, which is collapsed on bind.
     */
    private RichTextMessageInfo resolveMessageInfoReceivePacket(V2TIMMessage message)
    {
        IMPacketOpenNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMPacketOpenNotify.class);
        switch (notify.getData().getPacket().getType())
        {
            case 1:
                // The label becomes the tappable final segment of the sentence. resolveReward also
                // compares it to decide whether to add the finished suffix.
                SpannableStringBuilder stringBuilderEveryday = resolveReward(notify, Utils.getApp().getString(R.string.app_activity_club_info_everyday_reward));
                return new RichTextMessageInfo(stringBuilderEveryday);
            case 0:
                SpannableStringBuilder stringBuilder = resolveReward(notify, Utils.getApp().getString(R.string.app_custom_message_packet_type_club));
                return new RichTextMessageInfo(stringBuilder);
            case 4:
                SpannableStringBuilder stringBuilderParty = resolveReward(notify, Utils.getApp().getString(R.string.app_custom_message_packet_type_party));
                return new RichTextMessageInfo(stringBuilderParty);
            case 5:
                SpannableStringBuilder stringBuilderUser = resolveReward(notify, Utils.getApp().getString(R.string.app_custom_message_packet_type_user));
                return new RichTextMessageInfo(stringBuilderUser);
            case 3:
            case 7:
                SpannableStringBuilder stringBuilderWorldChat = resolveReward(notify, Utils.getApp().getString(R.string.app_custom_message_packet_type_world));
                return new RichTextMessageInfo(stringBuilderWorldChat);
            case 2:
                SpannableStringBuilder stringBuilderClubTask = resolveReward(notify, Utils.getApp().getString(R.string.app_custom_message_packet_type_club_task));
                return new RichTextMessageInfo(stringBuilderClubTask);
            case 6:
                SpannableStringBuilder stringBuilderAdventure = resolveMessageJoinAdventure(notify);
                return new RichTextMessageInfo(stringBuilderAdventure);
            default:
                return new RichTextMessageInfo("");
        }
    }

    /**
     * Builds "* ", the tappable game label, the began text, the participants joined by 、, and the
     * task text, then lays the red packet icon over the "*".
     */
    private RichTextMessageInfo resolveMessageAdventureBegan(V2TIMMessage message)
    {
        IMAdventureBeganNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMAdventureBeganNotify.class);
        // Captured by the game label's lambda so a tap reports this adventure's packet id.
        long packetId = notify.getData().getPacketId();
        List<TUser> users = notify.getData().getUsers();
        SpanUtils builder = new SpanUtils();

        // The "* " prefix reserves index 0 for the icon span set at the end. Without it, the icon
        // would cover the first character of the game label.
        builder.append("* ").append(Utils.getApp().getString(R.string.app_activity_club_game))
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onAdventureTapped(packetId);
                    }
                })
                .setFontSize(13, true).append(Utils.getApp().getString(R.string.app_custom_message_adventure_began)).setForegroundColor(ColorUtils.getColor(R.color.app_color_999999)).setFontSize(13, true);

        for (int i = 0; i < users.size(); i++)
        {
            long userId = users.get(i).getUserId();
            builder.append(users.get(i).getShowName())
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(userId);
                        }
                    })
                    .setFontSize(13, true);
            // Separators go only between names: users A, B, C give A、B、C, and a single user gets
            // no separator.
            if (i != users.size() - 1)
            {
                builder.append("、").setForegroundColor(ColorUtils.getColor(R.color.app_color_999999));
            }
        }

        builder.append(Utils.getApp().getString(R.string.app_custom_message_adventure_task));
        // The icon is set on the built SpannableStringBuilder rather than through SpanUtils, so it
        // can cover an exact character range.
        SpannableStringBuilder spannableStringBuilder = builder.create();
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_red_packet_small_icon);
        // The icon is 12 by 16 dp, for example 36 by 48 px at density 3.0.
        drawable.setBounds(0, 0, com.evdarex.uikit.util.SizeUtils.dp2px(12.0F), com.evdarex.uikit.util.SizeUtils.dp2px(16.0F));
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        // Covers only index 0, the "*"; the space after it stays as a gap before the text.
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * Shows the icon, then the participants who have not submitted, joined by 、, then the gray
     * not-submit text. Only the names are tappable here; there is no packet link.
     */
    private RichTextMessageInfo resolveMessageAdventureTaskNotSubmit(V2TIMMessage message)
    {
        IMAdventureTaskNotSubmitNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMAdventureTaskNotSubmitNotify.class);
        List<TUser> users = notify.getData().getUsers();
        SpanUtils builder = new SpanUtils();
        // Placeholder character at index 0 for the icon span set after building.
        builder.append("* ");
        for (int i = 0; i < users.size(); i++)
        {
            long userId = users.get(i).getUserId();
            builder.append(users.get(i).getShowName())
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(userId);
                        }
                    })
                    .setFontSize(13, true);
            if (i != users.size() - 1)
            {
                builder.append("、").setForegroundColor(ColorUtils.getColor(R.color.app_color_999999));
            }
        }
        builder.append(Utils.getApp().getString(R.string.app_custom_message_adventure_not_submit_task))
                .setFontSize(13, true).setForegroundColor(ColorUtils.getColor(R.color.app_color_999999));
        SpannableStringBuilder spannableStringBuilder = builder.create();
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_red_packet_small_icon);
        drawable.setBounds(0, 0, com.evdarex.uikit.util.SizeUtils.dp2px(12.0F), com.evdarex.uikit.util.SizeUtils.dp2px(16.0F));
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * Shows the icon, the tappable game label that reports this packet id, then the ended text.
     */
    private RichTextMessageInfo resolveMessageAdventureEnded(V2TIMMessage message)
    {
        IMAdventureEndedNotify notify = new Gson().fromJson(new String(message.getCustomElem().getData()), IMAdventureEndedNotify.class);
        SpanUtils builder = new SpanUtils();
        long packetId = notify.getData().getPacketId();
        builder.append("* ").append(Utils.getApp().getString(R.string.app_activity_club_game))
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onAdventureTapped(packetId);
                    }
                })
                .setFontSize(13, true)
                .append(Utils.getApp().getString(R.string.app_custom_message_adventure_ended)).setFontSize(13, true).setForegroundColor(ColorUtils.getColor(R.color.app_color_999999));

        SpannableStringBuilder spannableStringBuilder = builder.create();
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_red_packet_small_icon);
        drawable.setBounds(0, 0, com.evdarex.uikit.util.SizeUtils.dp2px(12.0F), com.evdarex.uikit.util.SizeUtils.dp2px(16.0F));
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return new RichTextMessageInfo(spannableStringBuilder);
    }

    /**
     * Builds the line for an opened adventure packet: icon, then the opener's tappable name. If
     * the local user sent the packet, the join-your-adventure text follows; otherwise the join
     * text, the sender's name and the of text follow. Both forms end with the tappable game label,
     * which reports the packet id.
     */
    private SpannableStringBuilder resolveMessageJoinAdventure(IMPacketOpenNotify notify)
    {
        SpanUtils builder = new SpanUtils();
        String opentName = notify.getData().getOpener().getShowName();
        String senderName = notify.getData().getSender().getShowName();
        long openUserId = notify.getData().getOpener().getUserId();
        long senderUserId = notify.getData().getSender().getUserId();
        long packetId = notify.getData().getPacket().getId();

        builder.append("* ").append(opentName)
                .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                {
                    if (mListener != null)
                    {
                        mListener.onUserTapped(openUserId);
                    }
                })
                .setFontSize(13, true);

        // Compares the locally stored self user id with the sender id; this lookup runs on every
        // resolve.
        if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == senderUserId)
        {
            builder.append(Utils.getApp().getString(R.string.app_custom_message_adventure_join_your_adventure)).setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .append(Utils.getApp().getString(R.string.app_activity_club_game))
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onAdventureTapped(packetId);
                        }
                    })
                    .setFontSize(13, true);
        }
        else
        {
            builder.append(Utils.getApp().getString(R.string.app_custom_message_adventure_join)).setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .append(senderName)
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(senderUserId);
                        }
                    })
                    .append(Utils.getApp().getString(R.string.app_custom_message_adventure_of))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .append(Utils.getApp().getString(R.string.app_activity_club_game))
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onAdventureTapped(packetId);
                        }
                    })
                    .setFontSize(13, true);
        }
        SpannableStringBuilder spannableStringBuilder = builder.create();
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_red_packet_small_icon);
        drawable.setBounds(0, 0, com.evdarex.uikit.util.SizeUtils.dp2px(12.0F), com.evdarex.uikit.util.SizeUtils.dp2px(16.0F));
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Builds the red packet sentence from three ids: the local user, the opener and the sender.
     * str is the packet kind label; it is tappable to packetDetail with this packet's id and type,
     * while names are tappable to onUserTapped. Every form starts with "* ".
     */
    private SpannableStringBuilder resolveReward(IMPacketOpenNotify notify, String str)
    {
        SpanUtils builder = new SpanUtils();
        String opentName = notify.getData().getOpener().getShowName();
        String senderName = notify.getData().getSender().getShowName();
        long openUserId = notify.getData().getOpener().getUserId();
        long senderUserId = notify.getData().getSender().getUserId();
        long packetId = notify.getData().getPacket().getId();
        int type = notify.getData().getPacket().getType();
        // First branch, where the local user opened the packet. If they also sent it, the text is
        // the receive-your-self text plus the label; otherwise it is the receive-your text, the
        // sender's name, the of text and the label.
        if (openUserId == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId())
        {
            // Re-reads the sender id from the notify; it is the same value as senderUserId.
            if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == notify.getData().getSender().getUserId())
            {
                builder.append("* ").append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_your_self))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true)
                        .append(str)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.packetDetail(packetId, type);
                            }
                        })
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true);

            }
            else
            {
                builder.append("* ").append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_your)).setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true)
                        .append(notify.getData().getSender().getShowName())
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(senderUserId);
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_of))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true)
                        .append(str)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.packetDetail(packetId, type);
                            }
                        })
                        .setFontSize(13, true);
            }
        }
        else if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() != senderUserId)
        {
            if (senderUserId == openUserId)
            {
                builder.append("* ").append(Utils.getApp().getString(R.string.app_custom_message_club_packet_space))
                        .append(opentName)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(openUserId);
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_self))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true)
                        .append(str)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.packetDetail(packetId, type);
                            }
                        })
                        .setFontSize(13, true);
            }
            else
            {
                builder.append("* ").append(opentName)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(openUserId);
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_other))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true)
                        .append(senderName)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.onUserTapped(senderUserId);
                            }
                        })
                        .setFontSize(13, true)
                        .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_of))
                        .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                        .setFontSize(13, true)
                        .append(str)
                        .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                        {
                            if (mListener != null)
                            {
                                mListener.packetDetail(packetId, type);
                            }
                        })
                        .setFontSize(13, true);
            }
        }
        else if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == senderUserId)
        {
            builder.append("* ").append(opentName)
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(openUserId);
                        }
                    })
                    .setFontSize(13, true)
                    .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive)).setForegroundColor(ColorUtils.getColor(R.color.app_color_999999)).setFontSize(13, true)
                    .append(str).setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
            {
                if (mListener != null)
                {
                    mListener.packetDetail(packetId, type);
                }
            }).setFontSize(13, true);
        }
        else
        {
            builder.append("* ").append(opentName)
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(openUserId);
                        }
                    })
                    .setFontSize(13, true)
                    .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_other))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .append(senderName)
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.onUserTapped(senderUserId);
                        }
                    })
                    .setFontSize(13, true)
                    .append(Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_of))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true)
                    .append(str)
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) v ->
                    {
                        if (mListener != null)
                        {
                            mListener.packetDetail(packetId, type);
                        }
                    })
                    .setFontSize(13, true);
        }

        // Adds the finished suffix when no share remains, for every label except the world one, so
        // types 3 and 7 never show it. The test compares label text, so str must come from the
        // same resource. Example: remain 0 with the club label appends " ," plus the finished
        // text; remain 2 adds nothing.
        if (notify.getData().getRemain() <= 0 && !str.equals(Utils.getApp().getString(R.string.app_custom_message_packet_type_world)))
        {
            builder.append(String.format(" ,%s", Utils.getApp().getString(R.string.app_custom_message_club_packet_receive_finish)))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_999999))
                    .setFontSize(13, true);
        }
        SpannableStringBuilder spannableStringBuilder = builder.create();

        // The leading "*" is replaced by the red packet icon
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_custom_message_red_packet_small_icon);
        drawable.setBounds(0, 0, com.evdarex.uikit.util.SizeUtils.dp2px(12.0F), com.evdarex.uikit.util.SizeUtils.dp2px(16.0F));
        MyImageSpan imageSpan = new MyImageSpan(drawable);
        spannableStringBuilder.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Callbacks for taps inside the built text. Each is called from a click span lambda, and only
     * while a listener is set.
     */
    public interface RichTextListener
    {
        /**
         * Id of the tapped name, whether that is a creator, member, operator, inviter, opener or
         * sender.
         */
        void onUserTapped(long userId);

        /**
         * Packet id and packet type number from the opened-packet notify, sent when the kind label
         * is tapped.
         */
        void packetDetail(long packetId, int type);

        /**
         * Packet id from an adventure notify or an opened packet, sent when the game label is
         * tapped.
         */
        void onAdventureTapped(long packetId);

        /**
         * Receives the same RichTextMessageInfo instance that resolveMessageInfoIMNotFriend
         * returned for the tapped tip.
         */
        void onSendFriendApplyTapped(RichTextMessageInfo info);
    }

    /**
     * Replaces the single listener for all text built by this instance, including text built
     * before this call; passing null turns taps off.
     */
    public void setListener(RichTextListener listener)
    {
        mListener = listener;
    }
}
