/*
 * Keeps one shared controller that renders custom chat messages and fans out taps on message
 * elements to every registered ChatControllerListener. The first getInstance call runs the
 * constructor. It gives each helper a callback that copies the listener list and forwards the
 * event to each listener. It then fills two lookup tables: custom type string to helper, and
 * integer message type to helper. When the chat UI converts a message, the string table picks a
 * helper to parse it, with UnsupportedHelper as the fallback. The integer table then picks the
 * helper that creates and binds the row's view.
 */
package com.evdarex.sliao.ui.im;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.IBaseInfo;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.evdarex.datacenter.notify.im.base.IMImage;
import com.evdarex.datacenter.notify.im.base.IMVideo;
import com.evdarex.sliao.IMSDKTUIKit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 注册自定义消息的 helper，并把消息中元素的点击事件分发给监听者
 */
public class ChatController implements TUIChatControllerListener {
    /**
     * Created lazily by getInstance and never reset, so every caller shares the same listener list
     * and helper tables.
     */
    private static ChatController sInstance;
    /**
     * Listeners are called in the order they were added. LinkedList does not reject duplicates, so
     * a listener added twice receives every event twice.
     */
    private final List<ChatControllerListener> mListener = new LinkedList<>();
    /**
     * Maps each string returned by a helper's getCustomMessageType to that helper. If two helpers
     * report the same string, the one registered later replaces the earlier one.
     */
    private final Map<String, BaseHelper<?, ?>> mCustomMessageTypeHelperMap = new HashMap<>();
    /**
     * Keyed by getMsgType. createCommonViewHolder looks up the viewType here and
     * bindCommonViewHolder looks up the MessageInfo's msg type here, so both must use the same
     * keys for a row to be created and bound by one helper.
     */
    private final Map<Integer, BaseHelper<?, ?>> mMsgTypeHelperMap = new HashMap<>();

    /**
     * Runs once. It first points each clickable helper's single listener slot at a dispatcher into
     * mListener, then registers every helper into the two tables.
     */
    private ChatController() {
        RichTextHelper.getInstance().setListener(new RichTextHelper.RichTextListener() {
            @Override
            public void onSendFriendApplyTapped(RichTextMessageInfo info) {
                // Iterates over a copy, so a listener that adds or removes itself during the
                // callback does not change the LinkedList while it is being iterated. Every other
                // dispatcher below follows the same pattern.
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    // The tapped RichTextMessageInfo is not forwarded; listeners only learn that
                    // the action happened.
                    l.onSendFriendApplyTapped();
                }
            }

            @Override
            public void packetDetail(long packetId, int packetType) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    // The packet id and packet type are passed through unchanged.
                    // WorldReceiveOverHelper feeds the same callback, so listeners cannot tell
                    // which message kind was tapped.
                    l.onPacketDetailTapped(packetId,packetType);
                }
            }

            @Override
            public void onUserTapped(long userId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    // onUserTapped is reached from eight different helpers in this constructor,
                    // and the user id arrives with no indication of its source.
                    l.onUserTapped(userId);
                }
            }

            @Override
            public void onAdventureTapped(long adventureId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onAdventureTapped(adventureId);
                }
            }
        });
        // Background rich text can report user taps and club taps.
        RichTextWithBgHelper.getInstance().setListener(new RichTextWithBgHelper.RichTextListener() {
            @Override
            public void onUserTapped(long userId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onUserTapped(userId);
                }
            }

            @Override
            public void onClubTapped(long clubId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onClubTapped(clubId);
                }
            }
        });
        // Fireworks text reports a user tap or a fireworks id; the id goes to onFireWorksTapped.
        FireworksRichTextHelper.getInstance().setListener(new FireworksRichTextHelper.FireworksRichTextListener() {
            @Override
            public void onUserTapped(long userId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onUserTapped(userId);
                }
            }

            @Override
            public void onFireWorksTapped(long fireworksId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onFireWorksTapped(fireworksId);
                }
            }
        });
        // Unlike the id-based callbacks, the whole PacketMessageInfo is handed to listeners.
        PacketHelper.getInstance().setListener(info -> {
            List<ChatControllerListener> temp = new ArrayList<>(mListener);
            for (ChatControllerListener l : temp) {
                l.onPacketTapped(info);
            }
        });
        // This helper's only callback is a user tap, which goes to the shared onUserTapped.
        MasterWordChannelBecomeMasterHelper.getInstance()
                .setListener(userId -> {
                    List<ChatControllerListener> temp = new ArrayList<>(mListener);
                    for (ChatControllerListener l : temp) {
                        l.onUserTapped(userId);
                    }
                });
        RankHelper.getInstance().setListener(new RankHelper.RankListener() {
            @Override
            public void goToRankTapped(int rankType) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    // The rank type from the tapped message becomes the argument of onGoToRank.
                    l.onGoToRank(rankType);
                }
            }

            @Override
            public void onUserTapped(long userId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onUserTapped(userId);
                }
            }
        });
        WordChannelPacketNoteHelper.getInstance().setListener(new WordChannelPacketNoteHelper.WordChannelListener() {
            @Override
            public void onUserTapped(long userId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onUserTapped(userId);
                }
            }

            @Override
            public void onClubTapped(long clubId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onClubTapped(clubId);
                }
            }
        });
        WorldReceiveOverHelper.getInstance().setListener(new WorldReceiveOverHelper.RichTextListener() {

            @Override
            public void packetDetail(long packetId, int packetType) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onPacketDetailTapped(packetId,packetType);
                }
            }

            @Override
            public void onUserTapped(long userId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onUserTapped(userId);
                }
            }
        });
        // A like here goes to onLikeUserTaskListener with a TaskInfo; media previews share
        // viewVideoOrImage with three other helpers.
        UserTaskCompleteHelper.getInstance().setListener(new UserTaskCompleteHelper.TaskCompleteListener() {
            @Override
            public void viewVideoOrImage(View v, List<IMImage> images, IMVideo video) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.viewVideoOrImage(v,images,video);
                }
            }

            @Override
            public void onLikeListener(TaskInfo info) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onLikeUserTaskListener(info);
                }
            }
        });
        // A club task like goes to onLikeClubTaskListener, a separate callback from the user task
        // like above, carrying the club message info.
        ClubCompleteTaskHelper.getInstance().setListener(new ClubCompleteTaskHelper.TaskCompleteListener() {
            @Override
            public void viewVideoOrImage(View v, List<IMImage> images, IMVideo video) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.viewVideoOrImage(v,images,video);
                }
            }

            @Override
            public void onLikeListener(ClubUserTaskCompleteMessageInfo info) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onLikeClubTaskListener(info);
                }
            }
        });
        // Party card taps and WorldAdventureHelper's party taps both arrive at onPartyTapped.
        SharePartyCardHelper.getInstance().setListener(partyId -> {
            List<ChatControllerListener> temp = new ArrayList<>(mListener);
            for (ChatControllerListener l : temp) {
                l.onPartyTapped(partyId);
            }
        });
        // This helper only reports media previews, so it maps straight to viewVideoOrImage.
        AdventureTaskSubmitHelper.getInstance().setListener((v, images, video) -> {
            List<ChatControllerListener> temp = new ArrayList<>(mListener);
            for (ChatControllerListener l : temp) {
                l.viewVideoOrImage(v,images,video);
            }
        });
        // Forwards three kinds of tap (user, club, party) to the matching listener methods.
        WorldAdventureHelper.getInstance().setListener(new WorldAdventureHelper.WordAdventureChannelListener() {
            @Override
            public void onUserTapped(long userId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onUserTapped(userId);
                }
            }

            @Override
            public void onClubTapped(long clubId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onClubTapped(clubId);
                }
            }

            @Override
            public void onPartyTapped(long partyId) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onPartyTapped(partyId);
                }
            }
        });
        // Besides media previews, taps on a task row reach onLookUserTaskListener with the view,
        // the TaskInfoV2 and the row position.
        UserTaskCompleteHelperV2.getInstance().setListener(new UserTaskCompleteHelperV2.TaskCompleteListener() {
            @Override
            public void viewVideoOrImage(View v, List<IMImage> images, IMVideo video) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.viewVideoOrImage(v,images,video);
                }
            }

            @Override
            public void onLookUserTaskListener(View v, TaskInfoV2 taskInfo, int position) {
                List<ChatControllerListener> temp = new ArrayList<>(mListener);
                for (ChatControllerListener l : temp) {
                    l.onLookUserTaskListener(v,taskInfo,position);
                }
            }
        });

        // Registration order decides which helper wins when keys collide in either table, because
        // later puts overwrite earlier ones. Helpers without a listener above are registered only
        // for parsing and rendering.
        List<BaseHelper<?, ?>> helpers = new ArrayList<>();
        helpers.add(RichTextHelper.getInstance());
        helpers.add(PacketHelper.getInstance());
        helpers.add(BecomeMasterPromptHelper.getInstance());
        helpers.add(ClubTaskUpdateHelper.getInstance());
        helpers.add(GiftHelper.getInstance());
        helpers.add(MasterArtistRebateHelper.getInstance());
        helpers.add(MasterBecomeMessageHelper.getInstance());
        helpers.add(MasterGameOverHelper.getInstance());
        helpers.add(MasterWordChannelBecomeMasterHelper.getInstance());
        helpers.add(RankHelper.getInstance());
        helpers.add(ClubPacketUpdateHelper.getInstance());
        helpers.add(FireworksRichTextHelper.getInstance());
        helpers.add(WordChannelPacketNoteHelper.getInstance());
        helpers.add(WorldReceiveOverHelper.getInstance());
        helpers.add(UserTaskCompleteHelper.getInstance());
        helpers.add(ClubCompleteTaskHelper.getInstance());
        helpers.add(SharePartyCardHelper.getInstance());
        helpers.add(AdventureTaskSubmitHelper.getInstance());
        helpers.add(WorldAdventureHelper.getInstance());
        // UnsupportedHelper is registered like the others and is also called directly as the
        // fallback parser in createCommonInfoFromTimMessage.
        helpers.add(UnsupportedHelper.getInstance());
        helpers.add(UserTaskCompleteHelperV2.getInstance());
        helpers.add(RichTextWithBgHelper.getInstance());
        registerHelpers(helpers);
    }

    /**
     * The first call builds the controller and, through its constructor, wires and registers all
     * helpers. Later calls return the same object.
     */
    public static ChatController getInstance() {
        if (sInstance == null) {
            sInstance = new ChatController();
        }
        return sInstance;
    }

    /**
     * Nothing checks for duplicates here.
     */
    public void addListener(@NonNull ChatControllerListener listener) {
        mListener.add(listener);
    }

    /**
     * List.remove drops only the first matching entry, so a listener added twice must be removed
     * twice.
     */
    public void removeListener(@NonNull ChatControllerListener listener) {
        mListener.remove(listener);
    }

    /**
     * Converts a raw message into a MessageInfo for the chat list; a null result means the
     * controller produced nothing for it.
     */
    @Override
    public IBaseInfo createCommonInfoFromTimMessage(V2TIMMessage msg) {
        MessageInfo msgInfo = null;
        // Only custom elements are handled. Any other element type skips the switch, leaves
        // msgInfo null, and returns null.
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                String type = IMSDKTUIKit.getInstance().resolveMessageCustomType(msg);
                Log.e("ChatController", "createCommonInfoFromTimMessage:   " + type);
                // A message whose custom type cannot be resolved returns null at once and does not
                // get the UnsupportedHelper fallback.
                if (type == null) return null;
                BaseHelper<?, ?> helper = mCustomMessageTypeHelperMap.get(type);
                if (helper != null) {
                    msgInfo = helper.resolveMessageInfo(msg);
                }
                // Covers both a type with no registered helper and a helper whose parser returned
                // null. Either way the message is shown through UnsupportedHelper.
                if (msgInfo == null) {
                    msgInfo = UnsupportedHelper.getInstance().resolveMessageInfo(msg);
                }
                break;
        }
        if (msgInfo != null) {
            // Shared attributes and the brief text are applied to every non-null result, including
            // the fallback.
            MessageInfoUtil.setMessageInfoCommonAttributes(msgInfo, msg);
            msgInfo.setExtra(IMSDKTUIKit.getInstance().resolveMessageBrief(msg));
        }
        return msgInfo;
    }

    @Override
    public IBaseViewHolder createCommonViewHolder(ViewGroup parent, int viewType) {
        // A null parent, or a viewType with no registered helper, yields no holder.
        if (parent == null) {
            return null;
        }
        BaseHelper<?, ?> helper = mMsgTypeHelperMap.get(viewType);
        if (helper != null) {
            return helper.createViewHolder(parent);
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean bindCommonViewHolder(IBaseViewHolder viewHolder, IBaseInfo msg, int position) {
        // Binding only proceeds when both the holder and the info are the custom types the helpers
        // work with; otherwise it returns false without touching the view.
        if (!(viewHolder instanceof ICustomMessageViewGroup) || !(msg instanceof MessageInfo)) {
            return false;
        }
        ICustomMessageViewGroup icm = (ICustomMessageViewGroup) viewHolder;
        MessageInfo info = (MessageInfo) msg;
        // The raw BaseHelper type lets the info be passed to bindViewHolder without knowing the
        // helper's type parameters, which is why unchecked warnings are suppressed.
        BaseHelper helper = mMsgTypeHelperMap.get(info.getMsgType());
        if (helper != null) {
            return helper.bindViewHolder(icm, info, position);
        }
        return false;
    }

    /**
     * Example: ClubCompleteTaskHelper adds the entry "002000006001" to the string table and 100119
     * to the integer table, both pointing at the same helper.
     */
    private void registerHelpers(@NonNull List<BaseHelper<?, ?>> helpers) {
        for (BaseHelper<?, ?> helper : helpers) {
            for (String type : helper.getCustomMessageType()) {
                mCustomMessageTypeHelperMap.put(type, helper);
            }
            mMsgTypeHelperMap.put(helper.getMsgType(), helper);
        }
    }

    /**
     * Every method is invoked on each registered listener, and several helpers feed the same
     * method. viewVideoOrImage, for example, is called by four task and adventure helpers.
     */
    public interface ChatControllerListener {
        /**
         * 发送好友申请被点击
         */
        void onSendFriendApplyTapped();

        /**
         * 红包详情被点击
         *
         * @param packetId 红包id
         */
        void onPacketDetailTapped(long packetId, int packetType);

        /**
         * 用户id被点击
         *
         * @param userId 用户id
         */
        void onUserTapped(long userId);

        /**
         * 冒险卡片被点击
         */
        void onAdventureTapped(long ticketId);

        /**
         * 红包被点击
         *
         * @param info 数据
         */
        void onPacketTapped(PacketMessageInfo info);

        /**
         * 烟花被点击
         *
         * @param fireworksId 烟花id
         */
        void onFireWorksTapped(long fireworksId);

        /***
         * IM点击跳转排行榜
         * @param rankType 排行榜类型
         */
        void onGoToRank(int rankType);

        /***
         * 家族被点击
         * @param clubId 家族id
         */
        void onClubTapped(long clubId);
        /***
         * 用户任务消息被点击
         */
        void onLookUserTaskListener(View v, TaskInfoV2 taskInfo,int position);
        /***
         * 派对被点击
         */
        void onPartyTapped(long partyId);
        /***
         * 用户任务点赞
         */
        void onLikeUserTaskListener(TaskInfo taskInfo);
        /***
         * 家族任务点赞
         */
        void onLikeClubTaskListener(ClubUserTaskCompleteMessageInfo taskInfo);
        /***
         * 任务完成预览 ，跳转至到图片或视频预览窗口
         */
        void viewVideoOrImage(View v,List<IMImage> imImages,IMVideo imVideo);
    }

    /**
     * No extra input-panel actions are contributed; null is returned.
     */
    @Nullable
    @Override
    public List<IBaseAction> onRegisterMoreActions() {
        return null;
    }
}
