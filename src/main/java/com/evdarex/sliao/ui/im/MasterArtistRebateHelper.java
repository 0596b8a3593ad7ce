/*
 * Parses rebate notices from IM custom messages and draws them in the chat list.
 * resolveMessageInfo turns the custom element's JSON into a MasterArtistRebateInfo, and
 * bindViewHolder later shows its scaled income in a freshly inflated view. The key from
 * getCustomMessageType and the code from getMsgType must stay in step with the type that
 * MasterArtistRebateInfo sets.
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
import com.evdarex.datacenter.notify.im.IMMasterArtistRebateNotify;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class MasterArtistRebateHelper extends BaseHelper<MasterArtistRebateInfo, MasterArtistRebateViewHolder> {
    private static MasterArtistRebateHelper sInstance;

    private MasterArtistRebateHelper(){}

    /**
     * Lazy singleton: the first call creates the object and later calls return that same object.
     */
    public static MasterArtistRebateHelper getInstance() {
        if(sInstance == null){
            sInstance = new MasterArtistRebateHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> list = new ArrayList<>();
        list.add("002000001003");
        return list;
    }

    @Override
    public int getMsgType() {
        return 100007;
    }

    @Override
    public MasterArtistRebateInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        return resolveMessageInfoBecomeMasterPrompt(v2TIMMessage);
    }

    @Override
    public MasterArtistRebateViewHolder createViewHolder(ViewGroup viewGroup) {
        return new MasterArtistRebateViewHolder(createView(viewGroup));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup iCustomMessageViewGroup, MasterArtistRebateInfo masterArtistRebateInfo, int i) {
        // No parent is given, so the XML root's layout params are lost; the next line sets full
        // width and wrap-content height instead.
        View view = View.inflate(Utils.getApp(), R.layout.app_message_adapter_artist_rebate_item,null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView contentView = view.findViewById(R.id.content);
        // Income is divided by the coin display ratio and cut to int, e.g. a ratio of 10 shows an
        // income of 1234 as 123.
        contentView.setText(String.format(Utils.getApp().getResources().getString(R.string.app_custom_message_gift_certificate_receive), (int) (masterArtistRebateInfo.getIncome()/AppUtil.getCoinDisplayRatio())));
        // The cast that follows assumes the group is a MessageCustomHolder and drops its bubble
        // background.
        iCustomMessageViewGroup.addMessageContentView(view);

        ((MessageCustomHolder)iCustomMessageViewGroup).msgContentFrame.setBackground(null);
        return true;
    }

    private MasterArtistRebateInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage v2TIMMessage){
        // Bytes are decoded with the platform default charset, and the JSON must hold a data
        // object for the getData() calls on the next line.
        IMMasterArtistRebateNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()),IMMasterArtistRebateNotify.class);
        MasterArtistRebateInfo masterArtistRebateInfo = new MasterArtistRebateInfo(notify.getData().getFrom(),notify.getData().getIncome());
        return masterArtistRebateInfo;
    }
}
