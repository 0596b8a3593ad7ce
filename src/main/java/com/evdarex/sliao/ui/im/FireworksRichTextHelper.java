/*
 * Builds clickable rich text for the two fireworks custom message types and shows it as a chat
 * card. resolveMessageInfo asks IMSDKTUIKit for the message's custom type and sends "002000009000"
 * to the start parser and "002000009001" to the end parser. Each parser reads the JSON payload
 * with Gson and composes a SpannableStringBuilder whose click spans call the listener.
 * bindViewHolder puts that text into the card and turns on link movement so the spans receive
 * taps. The listener lives on the single shared instance, so the caller of setListener that ran
 * last receives taps from every card.
 */
package com.evdarex.sliao.ui.im;

import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMFireworksEndNotify;
import com.evdarex.datacenter.notify.im.IMFireworksSendNotify;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 烟花富文本helper
 */
public class FireworksRichTextHelper extends BaseHelper<FireworksRichTextMessageInfo, FireworksRichTextViewHolder> {
    private static FireworksRichTextHelper sInstance;

    /**
     * Read when a span is tapped, not when the text is built, so a listener set or cleared after
     * parsing still takes effect; while it is null, taps do nothing.
     */
    private FireworksRichTextListener mListener;

    private FireworksRichTextHelper() {
    }

    public static FireworksRichTextHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FireworksRichTextHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> customMessageType = new ArrayList<>();
        customMessageType.add("002000009000");
        customMessageType.add("002000009001");
        return customMessageType;
    }

    @Override
    public FireworksRichTextMessageInfo resolveMessageInfo(V2TIMMessage message) {
        // Any type other than the two listed falls through the switch and returns null.
        String customMessageType = IMSDKTUIKit.getInstance().resolveMessageCustomType(message);
        switch (customMessageType) {
            case "002000009000":
                return resolveMessageInfoWorldFireworksStartInfo(message);
            case "002000009001":
                return resolveMessageInfoWorldFireworksEndInfo(message);
        }
        return null;
    }

    @Override
    public FireworksRichTextViewHolder createViewHolder(ViewGroup parent) {
        return new FireworksRichTextViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup viewGroup, FireworksRichTextMessageInfo info, int position) {
        View rootView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_fireworks_item, null);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rootParams.setMarginStart(SizeUtils.dp2px(41));
        rootParams.setMarginEnd(SizeUtils.dp2px(41));
        rootView.setLayoutParams(rootParams);
        TextView content = rootView.findViewById(R.id.content);
        content.setText(info.getContent());
        // Without LinkMovementMethod the TextView does not route touches to the ClickableSpans,
        // and the name and reward links would not respond.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        viewGroup.addMessageContentViewByItem(rootView);
        return true;
    }

    /**
     * Start text is the sender's name in color fddeb7 at 13sp, which reports the sender's user id
     * when tapped, followed by the for-every string formatted with data.num in f2f2f2. The lambdas
     * capture notify, so the ids come from this message.
     */
    private FireworksRichTextMessageInfo resolveMessageInfoWorldFireworksStartInfo(V2TIMMessage message) {
        Gson gson = new Gson();
        IMFireworksSendNotify notify = gson.fromJson(new String(message.getCustomElem().getData()), IMFireworksSendNotify.class);
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(notify.getData().getSender().getShowName());
        // The cast gives the lambda ThrottleClickListener as its target type for setClickSpan.
        spanUtils.setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) widget -> {
            if (mListener != null) {
                mListener.onUserTapped(notify.getData().getSender().getUserId());
            }
        }).setFontSize(13, true);
        spanUtils.append(String.format(Utils.getApp().getString(R.string.app_world_channel_text_for_every), notify.getData().getNum())).setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2)).setFontSize(13, true);
        SpannableStringBuilder create = spanUtils.create();
        return new FireworksRichTextMessageInfo(create);
    }

    /**
     * End text is the same sender-name link, then the receive string formatted with
     * data.receiverNum, then the reward link, which reports data.id to onFireWorksTapped when
     * tapped.
     */
    private FireworksRichTextMessageInfo resolveMessageInfoWorldFireworksEndInfo(V2TIMMessage message) {
        Gson gson = new Gson();
        IMFireworksEndNotify notify = gson.fromJson(new String(message.getCustomElem().getData()), IMFireworksEndNotify.class);
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(notify.getData().getSender().getShowName());
        spanUtils.setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) widget -> {
            if (mListener != null) {
                mListener.onUserTapped(notify.getData().getSender().getUserId());
            }
        }).setFontSize(13, true);
        spanUtils.append(String.format(Utils.getApp().getString(R.string.app_world_channel_text_for_body_receive), notify.getData().getReceiverNum())).setForegroundColor(ColorUtils.getColor(R.color.app_color_f2f2f2)).setFontSize(13, true);
        // The reward part gets only a click span and no font size, unlike the two parts before it.
        spanUtils.append(Utils.getApp().getString(R.string.app_world_channel_text_fireworks_reward)).setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, (ThrottleClickListener) widget -> {
            if (mListener != null) {
                mListener.onFireWorksTapped(notify.getData().getId());
            }
        });
        SpannableStringBuilder create = spanUtils.create();
        return new FireworksRichTextMessageInfo(create);
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_FIREWORKS;
    }

    /**
     * Replaces any previous listener on the shared instance; passing null stops taps from being
     * forwarded.
     */
    public void setListener(FireworksRichTextListener mListener) {
        this.mListener = mListener;
    }

    public interface FireworksRichTextListener {

        void onFireWorksTapped(long fireworksId);

        void onUserTapped(long userId);

    }
}
