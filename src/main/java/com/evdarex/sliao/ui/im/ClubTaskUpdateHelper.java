/*
 * Turns custom IM messages of type "002000006000" into a title and a labelled content line, then
 * shows them as a card in chat. The parsing step resolves all text up front, including the fixed
 * title from string resources. bindViewHolder therefore only inflates the layout, copies the two
 * strings in and adds the card. The helper is a lazily created single instance, and getMsgType
 * returns MSG_TYPE_CLUB_TASK_UPDATE.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMClubTaskUpdateNotify;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 更新任务推送
 */
public class ClubTaskUpdateHelper extends BaseHelper<ClubTaskUpdateMessageInfo, ClubTaskUpdateViewHolder> {

    private static ClubTaskUpdateHelper sInstance;

    private ClubTaskUpdateHelper() {
    }

    /**
     * Creates the instance on the first call; the private constructor leaves this as the only
     * entry point.
     */
    public static ClubTaskUpdateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ClubTaskUpdateHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> customMessageType = new ArrayList<>();
        customMessageType.add("002000006000");
        return customMessageType;
    }

    @Override
    public ClubTaskUpdateMessageInfo resolveMessageInfo(V2TIMMessage message) {
        return resolveMessageInfoBecomeMasterPrompt(message);
    }

    @Override
    public ClubTaskUpdateViewHolder createViewHolder(ViewGroup parent) {
        return new ClubTaskUpdateViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup viewGroup, ClubTaskUpdateMessageInfo info, int position) {
        // A new card view is inflated for every bind, with 37dp start and end margins and no
        // gravity set.
        View rootView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_club_task_update_item, null);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        rootParams.setMarginStart(SizeUtils.dp2px(37));
        rootParams.setMarginEnd(SizeUtils.dp2px(37));
        rootView.setLayoutParams(rootParams);
        TextView title = rootView.findViewById(R.id.title);
        TextView content = rootView.findViewById(R.id.content);
        title.setText(info.getTitle());
        content.setText(info.getContent());
        viewGroup.addMessageContentViewByItem(rootView);
        return true;
    }

    private ClubTaskUpdateMessageInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage message) {
        Gson gson = new Gson();
        IMClubTaskUpdateNotify notify = gson.fromJson(new String(message.getCustomElem().getData()), IMClubTaskUpdateNotify.class);
        String content = "";
        // Task type picks the label, and the result is rendered as "【label】 text": 1 gives the
        // video label and 0 the image label. For example, type 0 with task text "abc" becomes "【"
        // + image label + "】 abc". Any other type leaves content as the empty string set above.
        switch (notify.getData().getTask().getType()){
            case 1:
                content = String.format("【%s】 %s",
                        Utils.getApp().getString(R.string.app_custom_message_club_task_video),
                        notify.getData().getTask().getContent());
                break;
            case 0:
                content = String.format("【%s】 %s",
                        Utils.getApp().getString(R.string.app_custom_message_club_task_image),
                        notify.getData().getTask().getContent());
                break;
        }
        return new ClubTaskUpdateMessageInfo(Utils.getApp().getString(R.string.app_custom_message_club_task_update),content);
    }

    @Override
    public int getMsgType() {
        return Constants.MSG_TYPE_CLUB_TASK_UPDATE;
    }
}
