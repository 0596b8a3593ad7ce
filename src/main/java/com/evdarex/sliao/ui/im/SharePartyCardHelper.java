/*
 * Renders shared-party custom chat messages as tappable cards. The chat module asks this singleton
 * for the custom type strings it handles. It then calls resolveMessageInfo to turn each message's
 * JSON payload into a SharePartyInfo, createViewHolder to make a row, and bindViewHolder to build
 * the card into that row. Card taps are forwarded, with the party id, to whichever
 * SharePartyCardListener was set last, because one instance serves every row.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.notify.im.IMPartyShareNotify;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class SharePartyCardHelper extends BaseHelper<SharePartyInfo,SharePartyCardViewHolder> {

    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static SharePartyCardHelper sInstance;
    /**
     * Read when a card is tapped, not when it is bound, so a listener set after binding still gets
     * the taps. While it is null, taps do nothing.
     */
    private SharePartyCardListener mListener;

    private SharePartyCardHelper() {
    }

    public static SharePartyCardHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SharePartyCardHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> strings = new ArrayList<>();
        // The single custom type string that routes a message to this helper.
        strings.add("002000010008");
        return strings;
    }

    @Override
    public SharePartyInfo resolveMessageInfo(V2TIMMessage message) {
        SharePartyInfo messageInfo = resolveMessageInfoBecomeMasterPrompt(message);
        return messageInfo;
    }

    @Override
    public SharePartyCardViewHolder createViewHolder(ViewGroup parent) {
        SharePartyCardViewHolder sharePartyCardViewHolder = new SharePartyCardViewHolder(createView(parent));
        return sharePartyCardViewHolder;
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup parent, SharePartyInfo info, int position) {
        int defaultRes = 0;
        // A new card view is inflated on every bind instead of being cached on the holder. It only
        // reaches the row when it is handed to parent at the end.
        View view = View.inflate(Utils.getApp(), R.layout.app_message_share_party_item, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ImageView icon = view.findViewById(R.id.icon);
        ConstraintLayout cvLayout = view.findViewById(R.id.root);
        // A tap anywhere on the card root reports info's cardId, which is the party id copied from
        // the payload.
        cvLayout.setOnClickListener((ThrottleClickListener) view1 -> {
            if (mListener!=null){
                mListener.onCardTapped(info.getCardId());
            }
        });
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        ImageUtil.getInstance().loadImage(Utils.getApp(),info.getCover(),icon,defaultRes, null);
        // The party name fills the title resource's placeholder. For example, a userNum of 12 puts
        // 12 into the content resource's placeholder.
        title.setText(String.format(Utils.getApp().getString(R.string.app_custom_message_world_publish_party),info.getName()));
        content.setText(String.format(Utils.getApp().getString(R.string.app_custom_message_limit_num),info.getUserNum()));
        // Once the card is added, the content frame's background is cleared, so the card draws
        // without a bubble. The cast requires parent to be a MessageCustomHolder; any other
        // implementation throws ClassCastException.
        parent.addMessageContentView(view);
        ((MessageCustomHolder)parent).msgContentFrame.setBackground(null);
        return true;
    }

    /**
     * Decodes the custom element's bytes with the platform default charset and parses them with
     * Gson into IMPartyShareNotify. It then copies the party's id, cover, name and user count into
     * a new SharePartyInfo. The payload must contain data.party, or the chained getters throw
     * NullPointerException.
     */
    private SharePartyInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage message) {
        Gson gson = new Gson();
        String s = new String(message.getCustomElem().getData());
        IMPartyShareNotify bean = gson.fromJson(s, IMPartyShareNotify.class);
        String cover = bean.getData().getParty().getCover();
        String name = bean.getData().getParty().getName();
        long id = bean.getData().getParty().getId();
        int userNum = bean.getData().getParty().getUserNum();
        SharePartyInfo sharePartyInfo = new SharePartyInfo(id,cover,name,userNum);
        return sharePartyInfo;
    }

    public void setListener(SharePartyCardListener listener) {
        mListener = listener;
    }

    @Override
    public int getMsgType() {
        // Equals the type SharePartyInfo sets in its constructor, which ties those infos to this
        // helper.
        return 100111;
    }

    public interface SharePartyCardListener{
        void onCardTapped(long partyId);
    }
}
