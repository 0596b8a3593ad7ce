/*
 * Turns a task-completion custom IM message into a TaskInfoV2 and draws it as a chat card with the
 * task text and an image or video preview. resolveMessageInfo parses the message's JSON payload
 * and its local custom data, which holds the viewed flag, into the model. bindViewHolder inflates
 * a fresh row and picks its look and its tap action from the sender, the task type and the viewed
 * flag. Media from the other party that has not been viewed is shown blurred, using Glide bitmaps
 * passed to Blurry. Taps go out through the one TaskCompleteListener held by the process-wide
 * singleton, so no tap does anything until setListener has been called.
 */
package com.evdarex.sliao.ui.im;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.evdarex.datacenter.notify.im.IMUserTaskCompleteNotify;
import com.evdarex.datacenter.notify.im.IMUserTaskCompleteV2Notify;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.sliao.R;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

/**
 * 用户完成任务消息提醒
 */
public class UserTaskCompleteHelperV2 extends BaseHelper<TaskInfoV2, TaskCompleteViewHolder> {
    /**
     * Created by getInstance on its first call and returned on every later call; there is no
     * locking.
     */
    private static UserTaskCompleteHelperV2 sInstance;

    /**
     * Every row this helper binds shares this listener. Click handlers read it when the tap
     * happens, so a later setListener also changes what rows bound earlier will call. While it is
     * null, every tap does nothing.
     */
    private TaskCompleteListener mListener;

    private UserTaskCompleteHelperV2() {
    }

    public static UserTaskCompleteHelperV2 getInstance() {
        if (sInstance == null) {
            sInstance = new UserTaskCompleteHelperV2();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        // Builds a new mutable list on each call, holding the single custom message type string
        // this helper reports.
        List<String> th = new ArrayList<>();
        th.add("002000003002");
        return th;
    }

    @Override
    public TaskInfoV2 resolveMessageInfo(V2TIMMessage timMessage) {
        // Hands all of the decoding to resolveMessageInfoBecomeMasterPrompt.
        return resolveMessageInfoBecomeMasterPrompt(timMessage);
    }

    @Override
    public TaskCompleteViewHolder createViewHolder(ViewGroup parent) {
        View parentView = createView(parent);
        return new TaskCompleteViewHolder(parentView);
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup parent, TaskInfoV2 customMessageInfo, int position) {
        // A new view tree is inflated on every bind, so nothing from an earlier bind carries over
        // and each branch only sets what differs from the layout defaults. Inflating with a null
        // parent drops the layout's root params, which is why width and height are set explicitly
        // next.
        View rootView = View.inflate(Utils.getApp(), R.layout.app_message_adapter_finish_task_item_v2, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView master = rootView.findViewById(R.id.master);
        ConstraintLayout root = rootView.findViewById(R.id.root);
        TextView title = rootView.findViewById(R.id.title);
        TextView tvContent = rootView.findViewById(R.id.content);
        ImageView ivPlayButton = rootView.findViewById(R.id.player_icon);
        TextView ivLikeState = rootView.findViewById(R.id.iv_like_state);

        // The title is set for every message. For task types other than 0 and 1 it is the only
        // thing filled in, and the preview, content text and clicks keep their layout defaults.
        title.setText(customMessageInfo.getTask().getContent());

        // On the sender's own messages the like-state view is hidden and the media is shown sharp
        // and opens directly. Messages from the other side go through the viewed check in the else
        // branch.
        if (customMessageInfo.isSelf()) {
            ivLikeState.setVisibility(View.GONE);
            int type = customMessageInfo.getTask().getType();
            // Type 0 is handled as images and type 1 as a video; these are the only two values
            // acted on.
            if (type == 0) {
                // The play icon belongs only to video, so it is hidden here if the layout shows
                // it.
                if (ivPlayButton.getVisibility() == View.VISIBLE) {
                    ivPlayButton.setVisibility(View.GONE);
                }
                // If the image list is null or empty, nothing is loaded, no click is set and the
                // content text keeps its layout default.
                if (customMessageInfo.getTask().getImages() != null && !customMessageInfo.getTask().getImages().isEmpty()) {
                // Only the first image is previewed, but the tap passes the whole list. For
                // example, a task with three images shows image 0, and the content text is
                // formatted with the count 3.
                ImageUtil.getInstance().loadImage(Utils.getApp(), customMessageInfo.getTask().getImages().get(0).getUrl(), master, 0, null);
                root.setOnClickListener(new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        if (mListener != null) {
                            mListener.viewVideoOrImage(v, customMessageInfo.getTask().getImages(), null);
                        }
                    }
                });
                tvContent.setText(String.format(Utils.getApp().getString(R.string.app_message_complete_task_image_num), customMessageInfo.getTask().getImages().size()));
                }
            } else if (type == 1) {
                // The play icon and the generic video text are set even when the video object is
                // null. Only the snapshot and the click depend on the video being present.
                ivPlayButton.setVisibility(View.VISIBLE);
                tvContent.setText(Utils.getApp().getString(R.string.app_offline_push_desc_content_video));
                if (customMessageInfo.getTask().getVideo() != null) {
                    // The preview is a frame taken from the video URL itself.
                    ImageUtil.getInstance().loadVideoSnapshot(Utils.getApp(), customMessageInfo.getTask().getVideo().getUrl(), master, 0, null);
                    root.setOnClickListener(new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            if (mListener != null) {
                                mListener.viewVideoOrImage(v, null, customMessageInfo.getTask().getVideo());
                            }
                        }
                    });
                }
            }

        } else {
            int type = customMessageInfo.getTask().getType();
            if (type == 0) {
                if (ivPlayButton.getVisibility() == View.VISIBLE) {
                    ivPlayButton.setVisibility(View.GONE);
                }
                if (customMessageInfo.getTask().getImages() != null && !customMessageInfo.getTask().getImages().isEmpty()) {
                    // The viewed flag is parsed from the message's local custom data in
                    // resolveMessageInfoBecomeMasterPrompt. It is false when that data is empty.
                    if (customMessageInfo.isViewed()) {//查看过的图片
                        ImageUtil.getInstance().loadImage(Utils.getApp(), customMessageInfo.getTask().getImages().get(0).getUrl(), master, 0, null);
                        root.setOnClickListener(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                if (mListener != null) {
                                    mListener.viewVideoOrImage(v, customMessageInfo.getTask().getImages(), null);
                                }
                            }
                        });
                    } else { //还没看过的图片
                        // An unviewed image is drawn blurred. Its tap calls onLookUserTaskListener
                        // with the preview view, the model and the position instead of opening the
                        // images.
                        blurryImageAndVideo(customMessageInfo.getTask().getImages().get(0).getUrl(), master, true);//模糊处理
                        root.setOnClickListener(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                if (mListener != null) {
                                    mListener.onLookUserTaskListener(master, customMessageInfo, position);
                                }
                            }
                        });
                    }
                    // Placed after the viewed/unviewed branch, so the image count text is set in
                    // both cases.
                    tvContent.setText(String.format(Utils.getApp().getString(R.string.app_message_complete_task_image_num), customMessageInfo.getTask().getImages().size()));
                }
            } else if (type == 1) {
                ivPlayButton.setVisibility(View.VISIBLE);
                tvContent.setText(Utils.getApp().getString(R.string.app_offline_push_desc_content_video));
                if (customMessageInfo.getTask().getVideo() != null) {
                    if (customMessageInfo.isViewed()) {
                        ImageUtil.getInstance().loadVideoSnapshot(Utils.getApp(), customMessageInfo.getTask().getVideo().getUrl(), master, 0, null);
                        root.setOnClickListener(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                if (mListener != null) {
                                    mListener.viewVideoOrImage(v, null, customMessageInfo.getTask().getVideo());
                                }
                            }
                        });
                    } else { //还没看过的视频
                        // Passing false sends blurryImageAndVideo down the video-snapshot path,
                        // which uses the heavier sampling.
                        blurryImageAndVideo(customMessageInfo.getTask().getVideo().getUrl(), master, false);//模糊处理
                        root.setOnClickListener(new ThrottleClickListener() {
                            @Override
                            public void onThrottleClick(View v) {
                                if (mListener != null) {
                                    mListener.onLookUserTaskListener(master, customMessageInfo, position);
                                }
                            }
                        });
                    }
                }
            }
        }
        // Set for every message whatever the sender or type. On the sender's own messages this
        // view was made GONE above, so the click cannot fire there.
        ivLikeState.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (mListener != null) {
                    mListener.onLookUserTaskListener(master, customMessageInfo, position);
                }
            }
        });
        // Puts the card into the content area of the chat item that the message framework
        // supplies.
        parent.addMessageContentView(rootView);

        // The cast requires the view group to be a MessageCustomHolder; any other
        // ICustomMessageViewGroup throws ClassCastException here. Clearing msgContentFrame's
        // background removes the default bubble from behind the card.
        MessageCustomHolder holder = (MessageCustomHolder) parent;
        holder.msgContentFrame.setBackground(null);
        return true;
    }

    private TaskInfoV2 resolveMessageInfoBecomeMasterPrompt(V2TIMMessage timMessage) {
        // The custom element's bytes are decoded with the platform default charset, which is UTF-8
        // on Android, before Gson parses them. Malformed JSON makes Gson throw
        // JsonSyntaxException.
        String data = new String(timMessage.getCustomElem().getData());
        Gson gson = new Gson();
        IMUserTaskCompleteNotify notify = gson.fromJson(data, IMUserTaskCompleteNotify.class);
        // Only five task fields are copied into a new TaskInfoV2.Task: images, type, id, content
        // and video.
        TaskInfoV2.Task task = new TaskInfoV2.Task();
        task.setImages(notify.getData().getTask().getImages());
        task.setType(notify.getData().getTask().getType());
        task.setId(notify.getData().getTask().getId());
        task.setContent(notify.getData().getTask().getContent());
        task.setVideo(notify.getData().getTask().getVideo());
        // Defaults to false, so a message with no local custom data counts as unviewed and is
        // drawn blurred when it comes from the other party.
        boolean viewed = false;
        if (!TextUtils.isEmpty(timMessage.getLocalCustomData())) {
            Gson localGson = new Gson();
            // The local data is read with the LocalData shape of IMUserTaskCompleteV2Notify, and
            // only its viewed flag is used.
            IMUserTaskCompleteV2Notify.LocalData localData = localGson.fromJson(timMessage.getLocalCustomData(), IMUserTaskCompleteV2Notify.LocalData.class);
            viewed = localData.isViewed();
        }
        // isSelf comes from the IM message and decides which branch bindViewHolder takes.
        TaskInfoV2 taskInfoV2 = new TaskInfoV2(notify.getData().getFrom(), task, viewed, timMessage.isSelf());
        return taskInfoV2;
    }

    /*************************************************
     * 模糊处理
     *************************************************/

    private void blurryImageAndVideo(String url, ImageView into, boolean isImage) {
        // Loads a bitmap asynchronously. When Glide delivers it, Blurry draws a blurred copy into
        // the target with a 500 ms fade. The image path asks for a 63 by 63 dp bitmap, while the
        // video path leaves the size to loadVideoSnapshotBitmap.
        if (isImage) {
            // Both paths use radius 4. Sampling 8 here against 30 for video means the video frame
            // is scaled down much further before blurring, so its blur is coarser.
            ImageUtil.getInstance().loadImageBitmap(Utils.getApp(), url, SizeUtils.dp2px(63), SizeUtils.dp2px(63), new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Blurry.with(Utils.getApp())
                            .radius(4)
                            .sampling(8)
                            .animate(500)
                            .from(resource)
                            .into(into);
                }

                // Left empty, so when Glide clears the request the blurred picture already in the
                // ImageView stays there.
                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } else {
            ImageUtil.getInstance().loadVideoSnapshotBitmap(Utils.getApp(), url, new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    Blurry.with(Utils.getApp())
                            .radius(4)
                            .sampling(30)
                            .animate(500)
                            .from(resource)
                            .into(into);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }

    }

    /**
     * onLookUserTaskListener receives the preview ImageView, the model and the adapter position
     * for unviewed media and for the like-state view. viewVideoOrImage receives either the image
     * list or the video, with the other argument null.
     */
    public interface TaskCompleteListener {
        void onLookUserTaskListener(View view, TaskInfoV2 chatCallInfo, int postion);

        void viewVideoOrImage(View view, List<IMImage> images, IMVideo video);
    }

    /**
     * Replaces the one shared listener; passing null turns off every callback.
     */
    public void setListener(TaskCompleteListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getMsgType() {
        return 100130;
    }
}
