/*
 * Parses a world-channel announcement from an IM custom message and renders it as one styled line
 * naming two users. resolveMessageInfo maps the JSON into a
 * MasterWordChannelBecomeMasterMessageInfo. bindViewHolder builds clickable name spans and a rose
 * image span, then picks padding by whether the text fits on one line. Taps on either name go to
 * the single listener held by the shared instance, so the last setListener call applies to every
 * row this helper binds.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMMasterBecomeMasterWorldNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.worldchat.widget.barrage.MyImageSpan;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class MasterWordChannelBecomeMasterHelper extends BaseHelper<MasterWordChannelBecomeMasterMessageInfo, MasterChannelBecomeMasterViewHolder> {
    private static MasterWordChannelBecomeMasterHelper sInstance;
    /**
     * Read when a tap happens, not at bind time, so a listener set after binding still gets
     * clicks; while it is null, taps do nothing.
     */
    private MasterWordChannelListener mListener;

    /**
     * Called for a tap on either user name, with that user's id.
     */
    public interface MasterWordChannelListener {
        void onUserTapped(long uid);
    }

    private MasterWordChannelBecomeMasterHelper() {

    }

    public static MasterWordChannelBecomeMasterHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MasterWordChannelBecomeMasterHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> list = new ArrayList<>();
        list.add("002000001004");
        return list;
    }

    @Override
    public int getMsgType() {
        return 100008;
    }

    @Override
    public MasterWordChannelBecomeMasterMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        return resolveMessageInfoBecomeMasterPrompt(v2TIMMessage);
    }

    @Override
    public MasterChannelBecomeMasterViewHolder createViewHolder(ViewGroup viewGroup) {
        return new MasterChannelBecomeMasterViewHolder(createView(viewGroup));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup iCustomMessageViewGroup, MasterWordChannelBecomeMasterMessageInfo masterWordChannelBecomeMasterMessageInfo, int i) {
        View view = View.inflate(Utils.getApp(), R.layout.app_message_adapter_world_channel_master_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView infor = view.findViewById(R.id.info);
        // Builds these parts in order: the master's name as a click span, a grey connector string,
        // the servant's name as a click span, then the grey formatted price string, each sized
        // with setFontSize(13, true).
        SpannableStringBuilder spannableString = new SpanUtils().append(masterWordChannelBecomeMasterMessageInfo.getMaster().getShowName()).setClickSpan(Color.parseColor("#DEA86B"), false, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (mListener != null)
                    mListener.onUserTapped(masterWordChannelBecomeMasterMessageInfo.getMaster().getUserId());
            }
        }).setFontSize(13,true).append(Utils.getApp().getString(R.string.app_custom_message_become)).setForegroundColor(Color.parseColor("#999999")).setFontSize(13,true)
                .append(masterWordChannelBecomeMasterMessageInfo.getServant().getShowName()).setClickSpan(Color.parseColor("#DEA86B"), false, new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        if (mListener != null)
                            mListener.onUserTapped(masterWordChannelBecomeMasterMessageInfo.getServant().getUserId());
                    }
                }).setFontSize(13,true).append(String.format(Utils.getApp().getString(R.string.app_custom_message_artist_social_status), (int) (masterWordChannelBecomeMasterMessageInfo.getPrice() / AppUtil.getCoinDisplayRatio()))).setForegroundColor(Color.parseColor("#999999")).setFontSize(13,true).create();
        Drawable rose = ResourceUtils.getDrawable(R.mipmap.app_custom_message_rose);
        rose.setBounds(0, 0, SizeUtils.dp2px(18f), SizeUtils.dp2px(18f));// 这一步必须要做,否则不会显示.
        MyImageSpan span = new MyImageSpan(rose);
        // The image span covers one character, the fifth from the end, e.g. index 35 of a
        // 40-character text, so the rose lands inside the last appended string.
        spannableString.setSpan(span, spannableString.length() - 5, spannableString.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        infor.setText(spannableString);
        // The trailing part of the status text is measured on its own so the one-line width check
        // below can leave it out.
        float width = infor.getPaint().measureText(Utils.getApp().getString(R.string.app_custom_message_artist_social_status_end));
        // measureText on the plain string ignores the spans and uses the TextView's own paint,
        // with the image slot counted as an ordinary character.
        float totalWidth = infor.getPaint().measureText(spannableString.toString());
        //如果在一行直接居中显示
        if (totalWidth - width <= ScreenUtils.getScreenWidth() - SizeUtils.dp2px(50f) - SizeUtils.dp2px(29f) * 2) {
            // The text fits on one line: e.g. on a 1080px screen at density 3 the limit is 1080 -
            // 150 - 174 = 756px, and 900px of text minus a 200px trailing part gives 700, which
            // takes the smaller 2dp top padding.
            infor.setPadding(SizeUtils.dp2px(29f), SizeUtils.dp2px(2f), SizeUtils.dp2px(29f), SizeUtils.dp2px(6f));
        } else {
            // The text needs more than one line, so the top padding matches the bottom at 6dp.
            infor.setPadding(SizeUtils.dp2px(29f), SizeUtils.dp2px(6f), SizeUtils.dp2px(29f), SizeUtils.dp2px(6f));
        }
        // The click spans get touch events only through LinkMovementMethod; without it the names
        // are still coloured but ignore taps.
        infor.setMovementMethod(LinkMovementMethod.getInstance());
        iCustomMessageViewGroup.addMessageContentViewByItem(view);
        return true;
    }

    private MasterWordChannelBecomeMasterMessageInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage v2TIMMessage) {
        IMMasterBecomeMasterWorldNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), IMMasterBecomeMasterWorldNotify.class);
        // The notice's artist field becomes the info's servant, while the master and the price
        // pass through unchanged.
        MasterWordChannelBecomeMasterMessageInfo masterBecomePromptInfo = new MasterWordChannelBecomeMasterMessageInfo(notify.getData().getMaster(), notify.getData().getArtist(), notify.getData().getPrice());
        return masterBecomePromptInfo;
    }

    /**
     * Replaces any earlier listener on the shared instance; passing null stops taps from being
     * forwarded.
     */
    public void setListener(MasterWordChannelListener listener) {
        mListener = listener;
    }
}
