/*
 * Handles one custom IM message kind from parsing to display. resolveMessageInfo reads the custom
 * element's JSON into a MasterBecomeMessageInfo with a price and a sender. bindViewHolder shows
 * the scaled price in its own inflated view with no bubble background. getCustomMessageType and
 * getMsgType map the string key to type 100004, the value that MasterBecomeMessageInfo sets.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.notify.im.IMMasterBecomeMasterNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MasterBecomeMessageHelper extends BaseHelper<MasterBecomeMessageInfo, MasterBecomePromptViewHolder> {
    private static MasterBecomeMessageHelper sInstance;

    private MasterBecomeMessageHelper() {

    }

    /**
     * Returns one shared instance, built lazily on the first call.
     */
    public static MasterBecomeMessageHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MasterBecomeMessageHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> list = new ArrayList<>();
        list.add("002000001000");
        return list;
    }

    @Override
    public int getMsgType() {
        return 100004;
    }

    @Override
    public MasterBecomeMessageInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        return resolveMessageInfoBecomeMaster(v2TIMMessage);
    }

    @Override
    public MasterBecomePromptViewHolder createViewHolder(ViewGroup viewGroup) {
        return new MasterBecomePromptViewHolder(createView(viewGroup));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup iCustomMessageViewGroup, MasterBecomeMessageInfo masterBecomeMessageInfo, int i) {
        // Each bind inflates a new view instead of reusing one from the holder, and with a null
        // parent the next line has to set the layout params by hand.
        View view = View.inflate(Utils.getApp(), R.layout.app_message_adapter_become_master_item,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView contentView = view.findViewById(R.id.content);
        // The price is divided by AppUtil.getCoinDisplayRatio() and truncated, e.g. a price of 500
        // at a ratio of 100 shows as 5 inside the spend string.
        contentView.setText(String.format(Utils.getApp().getString(R.string.app_custom_message_spend), (int) (masterBecomeMessageInfo.getPrice()/AppUtil.getCoinDisplayRatio())));
        // The group must be a MessageCustomHolder for the cast that clears the bubble background.
        iCustomMessageViewGroup.addMessageContentView(view);

        ((MessageCustomHolder)iCustomMessageViewGroup).msgContentFrame.setBackground(null);
        return true;
    }

    private MasterBecomeMessageInfo resolveMessageInfoBecomeMaster(V2TIMMessage v2TIMMessage){
        // Decodes the custom element bytes with the default charset and maps the JSON with Gson;
        // the price and the sender come from its data object.
        IMMasterBecomeMasterNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()),IMMasterBecomeMasterNotify.class);
        MasterBecomeMessageInfo finishInfo = new MasterBecomeMessageInfo(notify.getData().getPrice(),notify.getData().getFrom());
        return finishInfo;
    }
}
