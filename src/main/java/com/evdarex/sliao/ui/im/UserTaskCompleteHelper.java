/*
 * Renders task-completion custom messages as cards that show the task text plus an image or video
 * preview. The chat module gets the handled type string from this singleton. It calls
 * resolveMessageInfo to parse the payload into a TaskInfo, then bindViewHolder to build the card.
 * Taps on the preview, the play icon and the like icon go to the TaskCompleteListener set last.
 * With no listener set, those taps do nothing.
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
import com.evdarex.datacenter.notify.im.IMUserTaskCompleteNotify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

public class UserTaskCompleteHelper extends BaseHelper<TaskInfo,TaskCompleteViewHolder> {

    /**
     * Created lazily on the first getInstance call; one helper serves every task card.
     */
    private static UserTaskCompleteHelper sInstance;

    /**
     * Read at tap time, so a setListener call made after binding still applies to cards already
     * shown.
     */
    private TaskCompleteListener mListener;

    private UserTaskCompleteHelper() {
    }

    public static UserTaskCompleteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserTaskCompleteHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        List<String> strings = new ArrayList<>();
        strings.add("002000003000");
        return strings;
    }

    @Override
    public TaskInfo resolveMessageInfo(V2TIMMessage message) {
        TaskInfo messageInfo = resolveMessageInfoBecomeMasterPrompt(message);
        return messageInfo;
    }

    @Override
    public TaskCompleteViewHolder createViewHolder(ViewGroup parent) {
        TaskCompleteViewHolder taskCompleteViewHolder = new TaskCompleteViewHolder(createView(parent));
        return taskCompleteViewHolder;
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup parent, TaskInfo info, int position) {
        int defaultRes = 0;
        // A new view is inflated on every bind; nothing is reused from the holder.
        View view = View.inflate(Utils.getApp(), R.layout.app_message_adapter_finish_task_item, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        ImageView master = view.findViewById(R.id.master);
        TextView title = view.findViewById(R.id.title);
        TextView content = view.findViewById(R.id.content);
        ImageView playerIcon = view.findViewById(R.id.player_icon);
        ImageView iv_like_state = view.findViewById(R.id.iv_like_state);
        // Hides the like icon when the sender's user id equals the locally stored self user id, so
        // it only shows on other people's task cards. This needs a self record in local storage.
        iv_like_state.setVisibility(info.getFrom().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() ? View.GONE : View.VISIBLE);
        title.setText(info.getTask().getContent());
        // Type 0 shows images and type 1 shows a video. Any other value skips both branches, so no
        // preview, content text or preview click is set, but the title and like handler are still
        // bound.
        switch (info.getTask().getType()){
            case 0:
                // Hides any play icon on image tasks.
                if (playerIcon.getVisibility() == View.VISIBLE) {
                    playerIcon.setVisibility(View.GONE);
                }
                // When the list is null or empty, no picture loads and content keeps its layout
                // text. Otherwise the first image becomes the preview, and the count fills the
                // format; three images put 3 in the placeholder.
                if (info.getTask().getImages()!=null&&!info.getTask().getImages().isEmpty()){
                    ImageUtil.getInstance().loadImage(Utils.getApp(),info.getTask().getImages().get(0).getUrl(),master,defaultRes, null);
                    content.setText(String.format(Utils.getApp().getString(R.string.app_message_complete_task_image_num),info.getTask().getImages().size()));
                }
                // Set even when there are no images, so the listener can receive a null or empty
                // list with a null video.
                master.setOnClickListener((ThrottleClickListener) view1 -> {
                    if (mListener!=null){
                        mListener.viewVideoOrImage(view1,info.getTask().getImages(),null);
                    }
                });
                break;
            case 1:
                // Shows the play icon and uses the offline-push video string as the label. A
                // snapshot loads only when the video is present.
                playerIcon.setVisibility(View.VISIBLE);
                content.setText(Utils.getApp().getString(R.string.app_offline_push_desc_content_video));
                if (info.getTask().getVideo() != null) {
                    ImageUtil.getInstance().loadVideoSnapshot(Utils.getApp(),
                            info.getTask().getVideo().getUrl(), master, defaultRes, null);
                }
                // The play icon, not the preview image, opens the video. It passes a null list and
                // a video that may itself be null.
                playerIcon.setOnClickListener((ThrottleClickListener) view12 -> {
                    if (mListener!=null){
                        mListener.viewVideoOrImage(view12,null,info.getTask().getVideo());
                    }
                });
                break;
            default:break;
        }
        // The like tap passes the whole TaskInfo, so the listener can read both the sender and the
        // task.
        iv_like_state.setOnClickListener((ThrottleClickListener) view13 -> {
            if (mListener!=null){
                mListener.onLikeListener(info);
            }
        });

        // Adds the card first, then clears the content frame's background so no bubble is drawn.
        // The cast requires parent to be a MessageCustomHolder, or it throws ClassCastException.
        parent.addMessageContentView(view);
        ((MessageCustomHolder)parent).msgContentFrame.setBackground(null);

        return true;

    }

    /**
     * Decodes the custom element's bytes with the platform default charset and parses them with
     * Gson into IMUserTaskCompleteNotify. It copies the task's images, type, id, content and video
     * into a new TaskInfo.Task and pairs it with the sender. The payload must contain data.task,
     * or the getters throw NullPointerException.
     */
    private TaskInfo resolveMessageInfoBecomeMasterPrompt(V2TIMMessage message) {
        Gson gson = new Gson();
        String s = new String(message.getCustomElem().getData());
        IMUserTaskCompleteNotify bean = gson.fromJson(s, IMUserTaskCompleteNotify.class);
        TaskInfo.Task task = new TaskInfo.Task();
        task.setImages(bean.getData().getTask().getImages());
        task.setType(bean.getData().getTask().getType());
        task.setId(bean.getData().getTask().getId());
        task.setContent(bean.getData().getTask().getContent());
        task.setVideo(bean.getData().getTask().getVideo());
        TaskInfo taskInfo = new TaskInfo(bean.getData().getFrom(), task);
        return taskInfo;
    }

    public void setListener(TaskCompleteListener listener) {
        mListener = listener;
    }

    @Override
    public int getMsgType() {
        return 100118;
    }

    /**
     * Image taps pass the image list with a null video. Play taps pass a null list with the video.
     * view is the view that was tapped.
     */
    public interface TaskCompleteListener{
        void viewVideoOrImage(View view, List<IMImage> list, IMVideo video);
        void onLikeListener(TaskInfo taskInfo);
    }
}
