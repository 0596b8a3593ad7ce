/*
 * Renders the custom IM notice that a user became a master. It claims one command string, parses
 * the JSON payload into a sender and an artist, and builds a fixed title plus a styled sentence.
 * The wording depends on whether the sender's id equals the signed-in user's id read from
 * SelfRepository. In the self case the artist's name sits between two fixed strings; otherwise the
 * sender's bold nickname is followed by one fixed string. Unlike the adventure helper, it keeps no
 * listener and adds the item with addMessageContentViewByItem.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.datacenter.notify.im.IMMasterBecomeMasterTipNotify;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class BecomeMasterPromptHelper extends BaseHelper<MasterBecomePromptInfo, MasterBecomePromptViewHolder> {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static BecomeMasterPromptHelper sInstance;

    private BecomeMasterPromptHelper() {

    }

    public static BecomeMasterPromptHelper getInstance() {
        if (sInstance == null) {
            sInstance = new BecomeMasterPromptHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> cmds = new ArrayList<>();
        // The single command string this helper claims.
        cmds.add("002000001001");
        return cmds;
    }

    @Override
    public MasterBecomePromptInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        return resolveMessageInfoBecomeMasterPrompt(v2TIMMessage);
    }

    @Override
    public MasterBecomePromptViewHolder createViewHolder(ViewGroup position) {
        // Uses the same shared content frame as the other helpers.
        return new MasterBecomePromptViewHolder(super.createView(position));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup customMessageViewGroup, MasterBecomePromptInfo messageInfo, int position) {
        // Inflated without a parent, so layout params are set below.
        View item = View.inflate(Utils.getApp(), R.layout.app_message_adapter_become_master_prompt_item, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        item.setLayoutParams(layoutParams);
        TextView channel = item.findViewById(R.id.title);
        TextView content = item.findViewById(R.id.content);

        // The title is always the same game string, whoever sent the message.
        channel.setText(Utils.getApp().getResources().getString(R.string.app_custom_message_game));
        // Compares ids with ==. getFrom() and the locally cached self user must both be non-null
        // here.
        if (messageInfo.getFrom().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
            // Every segment uses color #333333 and size 13; only the artist's nickname is bold.
            content.setText(new SpanUtils()
                    .append(Utils.getApp().getString(R.string.app_custom_message_master_game_content_you_become))
                    .setForegroundColor(Color.parseColor("#333333"))
                    .setFontSize(13, true)
                    .append(messageInfo.getArtist().getNickName())
                    .setBold()
                    .setForegroundColor(Color.parseColor("#333333"))
                    .setFontSize(13, true)

                    .append(Utils.getApp().getString(R.string.app_custom_message_master_game_content_you_become_master))
                    .setForegroundColor(Color.parseColor("#333333"))
                    .setFontSize(13, true
                    )
                    .create());
        } else {
            // The sender's bold nickname comes first, followed by the fixed text.
            content.setText(new SpanUtils()
                    .append(messageInfo.getFrom().getNickName())
                    .setBold()
                    .setForegroundColor(Color.parseColor("#333333"))
                    .setFontSize(13, true)
                    .append(Utils.getApp().getString(R.string.app_custom_message_master_game_content))
                    .setForegroundColor(Color.parseColor("#333333"))
                    .setFontSize(13, true)
                    .create());
        }

        customMessageViewGroup.addMessageContentViewByItem(item);

        return true;
    }


    private MasterBecomePromptInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage v2TIMMessage) {
        // Decodes the payload the same way as the adventure helper, but with no config check, so
        // it always returns an info object.
        IMMasterBecomeMasterTipNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), IMMasterBecomeMasterTipNotify.class);
        return new MasterBecomePromptInfo(notify.getData().getFrom(), notify.getData().getArtist());
    }

    @Override
    public int getMsgType() {
        // The numeric type for master prompt messages.
        return 100005;
    }
}
