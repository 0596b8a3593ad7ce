/*
 * Parses one custom message type into a ClubUserTaskCompleteMessageInfo and draws it as a task
 * card. The card shows an image or a video preview and has a like button. resolveMessageInfo
 * decodes the message's custom data as JSON with Gson and copies the task fields into a new Task.
 * bindViewHolder inflates a fresh content view on each call and fills it from the task's type. It
 * sends media and like taps to the single TaskCompleteListener that ChatController installs. The
 * string returned by getCustomMessageType and the number returned by getMsgType are the keys
 * ChatController registers this helper under.
 */
package com.evdarex.sliao.ui.im;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.notify.im.IMClubTaskCompleteNotify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class ClubCompleteTaskHelper extends BaseHelper<ClubUserTaskCompleteMessageInfo, ClubUserTaskCompleteViewHolder> {

    private static ClubCompleteTaskHelper sInstance;
    /**
     * Holds only one listener; setListener replaces it. While it is null, taps on the card do
     * nothing.
     */
    private TaskCompleteListener mListener;

    private ClubCompleteTaskHelper() {

    }

    public static ClubCompleteTaskHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ClubCompleteTaskHelper();
        }
        return sInstance;
    }

    @Override
    public int getMsgType() {
        // Used as the integer key in ChatController's type table, both for creating holders and
        // for binding.
        return 100119;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> types = new ArrayList<>();
        types.add("002000006001");
        return types;
    }

    @Override
    public ClubUserTaskCompleteMessageInfo resolveMessageInfo(@NonNull V2TIMMessage msg) {
        return resolveMessageInfoBecomeMasterPrompt(msg);
    }

    @Override
    public ClubUserTaskCompleteViewHolder createViewHolder(@NonNull ViewGroup parent) {
        return new ClubUserTaskCompleteViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(@NonNull ICustomMessageViewGroup icm, @NonNull ClubUserTaskCompleteMessageInfo info, int position) {
        // The view is inflated without a parent on every bind. The layout params -1 and -2 are
        // MATCH_PARENT width and WRAP_CONTENT height.
        View contentView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_finish_task_item, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        ImageView master = contentView.findViewById(R.id.master);
        TextView title = contentView.findViewById(R.id.title);
        TextView content = contentView.findViewById(R.id.content);
        ImageView playerIcon = contentView.findViewById(R.id.player_icon);
        ImageView ivLikeState = contentView.findViewById(R.id.iv_like_state);
        FrameLayout layout = contentView.findViewById(R.id.layout_im);
        // The like button is hidden when the sender's user id equals the locally stored self user
        // id, so it only shows on other users' tasks.
        ivLikeState.setVisibility(info.getFrom().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() ? View.GONE : View.VISIBLE);
        title.setText(info.getTask().getContent());
        // Type 0 is drawn as images and type 1 as a video. Any other type leaves the media views
        // as inflated and attaches no media click handler.
        switch (info.getTask().getType()){
            case 0:
                if (playerIcon.getVisibility() == View.VISIBLE){
                    playerIcon.setVisibility(View.GONE);
                }
                // With a null or empty image list, nothing is loaded and the count text stays as
                // inflated. With three images, the first one is shown and the count string is
                // formatted with 3.
                if (info.getTask().getImages()!=null&&!info.getTask().getImages().isEmpty())
                {
                    ImageUtil.getInstance().loadImage(Utils.getApp(), info.getTask().getImages().get(0).getUrl(), master, 0, null);
                    content.setText(String.format(Utils.getApp().getString(R.string.app_message_complete_task_image_num), info.getTask().getImages().size()));
                }
                master.setOnClickListener((ThrottleClickListener) view -> {
                    // mListener is read when the tap happens, so a listener set after binding
                    // still receives it. The image list passed on may be null.
                    if (mListener!=null){
                        mListener.viewVideoOrImage(view,info.getTask().getImages(),null);
                    }
                });
                break;
            case 1:
                playerIcon.setVisibility(View.VISIBLE);
                content.setText(Utils.getApp().getString(R.string.app_offline_push_desc_content_video));
                // Without a video, no snapshot is loaded, but the click handler is still attached
                // and then passes a null video.
                if (info.getTask().getVideo()!=null){
                    ImageUtil.getInstance().loadVideoSnapshot(Utils.getApp(), info.getTask().getVideo().getUrl(), master, 0, null);
                }
                // Video taps are caught on the whole layout, whereas image taps are caught only on
                // the master image view.
                layout.setOnClickListener(view -> {
                    if (mListener!=null){
                        mListener.viewVideoOrImage(view,null,info.getTask().getVideo());
                    }
                });
                break;
        }
        // The like handler is attached for every task type and receives the whole message info.
        ivLikeState.setOnClickListener(v -> {
            if (mListener!=null){
                mListener.onLikeListener(info);
            }
        });
        icm.addMessageContentView(contentView);
        ((MessageCustomHolder) icm).msgContentFrame.setBackground(null);
        // Returning true tells ChatController this helper bound the row.
        return true;
    }

    private ClubUserTaskCompleteMessageInfo resolveMessageInfoBecomeMasterPrompt(@NonNull V2TIMMessage msg) {
        Gson gson = new Gson();
        // The bytes are turned into a String with the platform default charset before Gson maps
        // the JSON onto IMClubTaskCompleteNotify.
        IMClubTaskCompleteNotify imClubTaskCompleteNotify = gson.fromJson(new String(msg.getCustomElem().getData()), IMClubTaskCompleteNotify.class);
        ClubUserTaskCompleteMessageInfo.Task task = new ClubUserTaskCompleteMessageInfo.Task();
        task.setImages(imClubTaskCompleteNotify.getData().getTask().getImages());
        task.setType(imClubTaskCompleteNotify.getData().getTask().getType());
        task.setId(imClubTaskCompleteNotify.getData().getTask().getId());
        task.setContent(imClubTaskCompleteNotify.getData().getTask().getContent());
        task.setVideo(imClubTaskCompleteNotify.getData().getTask().getVideo());
        // The sender comes from the payload's from field, not from the IM message's own sender.
        return new ClubUserTaskCompleteMessageInfo(imClubTaskCompleteNotify.getData().getFrom(), task);
    }

    public void setListener(TaskCompleteListener listener) {
        this.mListener = listener;
    }

    /**
     * Implemented in ChatController, which forwards both callbacks to every chat listener.
     */
    public interface TaskCompleteListener {
        /***
         * 图片视频完成预览
         */
        void viewVideoOrImage(View v, List<IMImage> imImages, IMVideo imVideo);

        /***
         * 点赞
         */
        void onLikeListener(ClubUserTaskCompleteMessageInfo info);
    }
}
