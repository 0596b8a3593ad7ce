/*
 * Turns custom IM messages of type "002000002000" into gift cards in chat. Parsing reads the JSON
 * payload, looks the gift up by id in the locally stored world config, and keeps the count and
 * sender. Binding inflates the card, loads the gift icon or a default, and picks the title by
 * whether the sender is the current user. It then places the card as the message content with the
 * frame background removed. The helper is a lazily created single instance.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.notify.im.IMGiftSendNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 礼物助手
 */
public class GiftHelper extends BaseHelper<GiftMessageInfo, GiftViewHolder> {

    private static GiftHelper sInstance;

    private GiftHelper() {
    }

    /**
     * Creates the instance on the first call; the private constructor leaves this as the only
     * entry point.
     */
    public static GiftHelper getInstance() {
        if (sInstance == null) {
            sInstance = new GiftHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> customMessageType = new ArrayList<>();
        customMessageType.add("002000002000");
        return customMessageType;
    }

    @Override
    public GiftMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveMessageInfoBecomeMasterPrompt(message);
    }

    @Override
    public GiftViewHolder createViewHolder(ViewGroup parent) {
        return new GiftViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup viewGroup, GiftMessageInfo info, int position) {
        View rootView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_gift_item, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        ImageView giftIconIV = rootView.findViewById(R.id.gift_id);
        TextView giftContentTV = rootView.findViewById(R.id.gift_content);
        TextView title = rootView.findViewById(R.id.title);
        ConfigBean.GiftBean gift = info.getGift();
        // The gift can be null; in that case the bundled default icon is shown and the name in the
        // text below is an empty string.
        if (gift != null) {
            ImageUtil.getInstance().loadImage(Utils.getApp(), gift.getIcon(), giftIconIV, 0, null);
        } else {
            giftIconIV.setImageResource(R.mipmap.app_gift_default_icon);
        }
        giftContentTV.setText(String.format(Utils.getApp().getString(R.string.app_custom_message_unboxing), gift == null ? "" : gift.getName(), info.getNum()));
        // When the sender's user id equals the locally stored self user id, the card shows the
        // send_gift_to_other title; otherwise it shows send_gift.
        if (info.getFrom().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            title.setText(Utils.getApp().getString(R.string.app_custom_message_send_gift_to_other));
        } else {
            title.setText(Utils.getApp().getString(R.string.app_custom_message_send_gift));
        }
        // Unlike the club helpers, this adds the view with addMessageContentView and then casts
        // viewGroup to MessageCustomHolder to clear the content frame background. The group passed
        // in must therefore be a MessageCustomHolder.
        viewGroup.addMessageContentView(rootView);
        ((MessageCustomHolder) viewGroup).msgContentFrame.setBackground(null);
        return true;
    }

    private GiftMessageInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage message) {
        Gson gson = new Gson();
        IMGiftSendNotify notify = gson.fromJson(new String(message.getCustomElem().getData()), IMGiftSendNotify.class);
        // The name is fully qualified because the imported ConfigBean already refers to the voice
        // hall class used for GiftBean above.
        com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean configFromLocal = WorldRepository.getInstance().getConfigFromLocal();
        // Returns null when no world config is stored locally, so no info is produced for the
        // message in that case.
        return configFromLocal != null ? new GiftMessageInfo(configFromLocal.getGiftById(notify.getData().getGift().getId()), notify.getData().getNum(), notify.getData().getFrom()) : null;
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_GIFT;
    }
}
