/*
 * Lists a chat's messages, but unlike TUIKit's list it has no holder per type for the kit's own
 * messages: images, video, files and voice all show as the text of getExtra, and nothing is played
 * or opened.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the chat UI kit (see TUIKit): the message list of a chat, oldest at the top. Each
 * message's view type is its msgType: the kit renders its own types as text bubbles or tips, the
 * rest through the registered TUIChatControllerListeners (a bubble with extra when none binds).
 * Scrolling to the top asks the chat for older messages.
 */
public class MessageLayout extends MessageLayoutUI {
    private final List<MessageInfo> items = new ArrayList<>();
    private OnItemLongClickListener listener;
    private ChatSource source;

    /** Taps on the rows (despite the setter's name, long presses too). */
    public interface OnItemLongClickListener {
        void onMessageLongClick(View view, int position, MessageInfo messageInfo);

        void onUserIconClick(View view, int position, MessageInfo messageInfo);

        void onUserIconLongClick(View view, int position, MessageInfo messageInfo);

        void onFailedStateViewClick(View view, int position, MessageInfo messageInfo);

        /** A video message's play button; the stand-in shows no video messages. */
        void onVideoPlayClick(String url);
    }

    /** The chat behind the list (ChatLayout's). */
    public interface ChatSource {
        void loadOlder();

        void resend(MessageInfo info);
    }

    public MessageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy < 0 && !canScrollVertically(-1) && source != null)
                    source.loadOlder();
            }
        });
    }

    public void setOnItemClickListener(OnItemLongClickListener listener) {
        this.listener = listener;
    }

    public void setChatSource(ChatSource source) {
        this.source = source;
    }

    /** Sends a message of the list again (it moves to the end). */
    public void retrySend(MessageInfo info) {
        if (source != null)
            source.resend(info);
    }

    public void scrollToEnd() {
        if (!items.isEmpty())
            scrollToPosition(items.size() - 1);
    }

    public void clear() {
        items.clear();
        getAdapter().notifyDataSetChanged();
    }

    public MessageInfo getOldest() {
        return items.isEmpty() ? null : items.get(0);
    }

    /** Older messages, oldest first, above the others. */
    public void addOlder(List<MessageInfo> older) {
        List<MessageInfo> add = new ArrayList<>();
        for (MessageInfo info : older)
            if (indexOf(info.getTimMessage()) < 0)
                add.add(info);
        items.addAll(0, add);
        getAdapter().notifyItemRangeInserted(0, add.size());
        if (items.size() == add.size())
            scrollToEnd();
    }

    /** A new message at the end; one already listed (the same message or ID) is only redrawn. */
    public void addMessage(MessageInfo info) {
        int i = indexOf(info.getTimMessage());
        if (i >= 0) {
            getAdapter().notifyItemChanged(i);
            return;
        }
        items.add(info);
        getAdapter().notifyItemInserted(items.size() - 1);
        scrollToEnd();
    }

    public void remove(MessageInfo info) {
        int i = items.indexOf(info);
        if (i >= 0) {
            items.remove(i);
            getAdapter().notifyItemRemoved(i);
        }
    }

    public boolean contains(V2TIMMessage message) {
        return indexOf(message) >= 0;
    }

    private int indexOf(V2TIMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            V2TIMMessage m = items.get(i).getTimMessage();
            if (m == message || m != null && !m.getMsgID().isEmpty() && m.getMsgID().equals(message.getMsgID()))
                return i;
        }
        return -1;
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getMsgType();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType > MessageInfo.MSG_TYPE_OTHER)
                for (TUIChatControllerListener c : TUIKit.getChatControllerListeners()) {
                    IBaseViewHolder holder = c.createCommonViewHolder(parent, viewType);
                    if (holder instanceof ViewHolder)
                        return (ViewHolder) holder;
                }
            LinearLayout item = new LinearLayout(parent.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            int pad = dp(12);
            item.setPadding(pad, 0, pad, 0);
            return new MessageCustomHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MessageInfo info = items.get(position);
            if (holder instanceof MessageCustomHolder)
                ((MessageCustomHolder) holder).layoutViews(info, listener);
            if (info.getMsgType() > MessageInfo.MSG_TYPE_OTHER)
                for (TUIChatControllerListener c : TUIKit.getChatControllerListeners())
                    if (holder instanceof IBaseViewHolder && c.bindCommonViewHolder((IBaseViewHolder) holder, info, position))
                        return;
            if (!(holder instanceof MessageCustomHolder))
                return;
            MessageCustomHolder h = (MessageCustomHolder) holder;
            TextView text = new TextView(getContext());
            text.setText(String.valueOf(info.getExtra()));
            if (info.getMsgType() == MessageInfo.MSG_TYPE_TIPS) {
                text.setGravity(Gravity.CENTER);
                text.setTextColor(0xFF999999);
                text.setTextSize(12);
                text.setPadding(0, dp(6), 0, dp(6));
                h.addMessageContentViewByItem(text);
                return;
            }
            Properties p = Properties.getInstance();
            int color = info.isSelf() ? p.getRightChatContentFontColor() : p.getLeftChatContentFontColor();
            if (color != 0)
                text.setTextColor(color);
            text.setTextSize(15);
            text.setMaxWidth(getWidth() > 0 ? getWidth() * 2 / 3 : dp(240));
            V2TIMMessage m = info.getTimMessage();
            if (m != null && m.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_SOUND)
                text.setCompoundDrawablesWithIntrinsicBounds(
                        info.isSelf() ? p.getChatRightAudioResId() : p.getChatLeftAudioResId(), 0, 0, 0);
            h.addMessageContentView(text);
        }
    }

    private int dp(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
