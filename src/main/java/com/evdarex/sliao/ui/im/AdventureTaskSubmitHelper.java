/*
 * Renders a custom IM message for a submitted adventure task. It claims one command string and
 * parses the message's custom JSON payload with Gson into an info object holding the sender,
 * images and video. It then binds an inflated item that shows a video snapshot or the first image
 * as a thumbnail. Taps on the thumbnail go to the single listener set through setListener on the
 * shared instance, so every bound item reports to the listener set most recently.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.notify.im.IMAdventureTaskSubmitNotify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class AdventureTaskSubmitHelper extends BaseHelper<AdventureTaskSubmitInfo, AdventureTaskSubmitHolder> {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AdventureTaskSubmitHelper sInstance;
    /**
     * Shared by every item this instance binds; when it is null, each click handler checks for
     * that and does nothing.
     */
    private TaskCompleteListener mListener;

    private AdventureTaskSubmitHelper() {

    }

    public static AdventureTaskSubmitHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AdventureTaskSubmitHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> cmds = new ArrayList<>();
        // A new list is built on each call and holds the one command string this helper claims.
        cmds.add("002000011002");
        return cmds;
    }

    @Override
    public AdventureTaskSubmitInfo resolveMessageInfo(V2TIMMessage v2TIMMessage) {
        return resolveMessageInfoBecomeMasterPrompt(v2TIMMessage);
    }

    @Override
    public AdventureTaskSubmitHolder createViewHolder(ViewGroup position) {
        return new AdventureTaskSubmitHolder(createView(position));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup customMessageViewGroup, AdventureTaskSubmitInfo messageInfo, int position) {
        // Inflated without a parent, so layout params are set by hand to fill the width and wrap
        // the height.
        View item = View.inflate(Utils.getApp(), R.layout.app_message_adventure_task_submit_item, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        item.setLayoutParams(layoutParams);
        ImageView avatar = item.findViewById(R.id.icon);
        RoundRectView avatarRoot = item.findViewById(R.id.icon_root);
        ImageView videoPlayerSwitch = item.findViewById(R.id.video_player_switch);

        // Video takes precedence: when both video and images are present, only the snapshot is
        // shown and the click passes the video with null images.
        if (messageInfo.getVideo() != null) {
            videoPlayerSwitch.setVisibility(View.VISIBLE);
            ImageUtil.getInstance().loadVideoSnapshot(Utils.getApp(), messageInfo.getVideo().getUrl(), avatar, 0, null);
            // For video the listener goes on the rounded root; in the image branch it goes on the
            // inner image view instead.
            avatarRoot.setOnClickListener((ThrottleClickListener) v -> {
                if (mListener != null) {
                    mListener.viewVideoOrImage(v, null, messageInfo.getVideo());
                }
            });
        }else if (messageInfo.getImages() != null) {
            // Hides the play icon so that image items show no video overlay.
            if (videoPlayerSwitch.getVisibility() == View.VISIBLE) {
                videoPlayerSwitch.setVisibility(View.GONE);
            }
            // An empty list leaves the thumbnail unloaded, but the view stays clickable and passes
            // that empty list to the listener.
            if (messageInfo.getImages() != null && messageInfo.getImages().size() > 0) {
                ImageUtil.getInstance().loadImage(Utils.getApp(), messageInfo.getImages().get(0).getUrl(), avatar, 0, null);
            }
            avatar.setOnClickListener((ThrottleClickListener)v -> {
                if (mListener != null) {
                    mListener.viewVideoOrImage(v, messageInfo.getImages(), null);
                }
            });
        }

        // When there is neither video nor images, the item is still added, with no thumbnail and
        // no click handler. After adding it, the code casts the group to MessageCustomHolder and
        // clears the content frame's background.
        customMessageViewGroup.addMessageContentView(item);
        ((MessageCustomHolder)customMessageViewGroup).msgContentFrame.setBackground(null);
        return true;
    }


    private AdventureTaskSubmitInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage v2TIMMessage) {
        // Decodes the custom element's bytes with the platform default charset and maps the JSON
        // onto the notify class.
        IMAdventureTaskSubmitNotify notify = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), IMAdventureTaskSubmitNotify.class);
        // Returns null whenever no world config is cached locally, even if the payload parsed
        // correctly.
        return WorldRepository.getInstance().getConfigFromLocal() != null ? new AdventureTaskSubmitInfo(notify.getData().getFrom(), notify.getData().getImages(), notify.getData().getVideo()) : null;
    }

    @Override
    public int getMsgType() {
        // Matches the type set in the AdventureTaskSubmitInfo constructor.
        return 100120;
    }

    public void setListener(TaskCompleteListener view) {
        mListener = view;
    }

    /**
     * Receives the tapped view, and either the image list with a null video or a null list with
     * the video.
     */
    public interface TaskCompleteListener {
        void viewVideoOrImage(View v, List<IMImage> images, IMVideo video);
    }
}
