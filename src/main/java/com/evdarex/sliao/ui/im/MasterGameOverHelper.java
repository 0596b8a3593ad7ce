/*
 * Handles the custom IM message with key 002000001002 and type 100006. resolveMessageInfo keeps
 * only the sender from the parsed JSON. bindViewHolder renders a title and a body taken only from
 * string resources, so the payload never changes what is shown. Unlike the price and income
 * helpers, the view is added through addMessageContentViewByItem and the bubble background is left
 * in place.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMMasterEndNotify;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

public class MasterGameOverHelper extends BaseHelper<MasterGameOverInfo, MasterGameOverViewHolder> {
    private static MasterGameOverHelper sInstance;

    private MasterGameOverHelper() {

    }

    /**
     * Lazy singleton; the first call builds it and later calls return that same object.
     */
    public static MasterGameOverHelper getInstance() {
        if (sInstance == null) {
            sInstance = new MasterGameOverHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> list = new ArrayList<>();
        list.add("002000001002");
        return list;
    }

    @Override
    public int getMsgType() {
        // Must match the type that the MasterGameOverInfo constructor sets.
        return 100006;
    }

    @Override
    public MasterGameOverInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        return resolveMessageInfoBecomeMasterPrompt(v2TIMMessage);
    }

    @Override
    public MasterGameOverViewHolder createViewHolder(ViewGroup viewGroup) {
        return new MasterGameOverViewHolder(createView(viewGroup));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup iCustomMessageViewGroup, MasterGameOverInfo masterGameOverInfo, int i) {
        // Inflated without a parent, so the next line sets width and height explicitly; every bind
        // builds a new view.
        View view = View.inflate(Utils.getApp(), R.layout.app_message_adapter_master_game_finish_item, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        title.setText(Utils.getApp().getResources().getString(R.string.app_custom_message_master_game_over));
        content.setText(Utils.getApp().getResources().getString(R.string.app_custom_message_master_game_over_content));
        iCustomMessageViewGroup.addMessageContentViewByItem(view);
        return true;
    }

    private MasterGameOverInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage v2TIMMessage) {
        // The custom element bytes become a String with the default charset before Gson maps them,
        // and the data object must be present for the next line.
        IMMasterEndNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), IMMasterEndNotify.class);
        MasterGameOverInfo finishInfo = new MasterGameOverInfo(notify.getData().getFrom());
        return finishInfo;
    }
}
