package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseViewHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayoutUI;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Stand-in for the chat UI kit (see TUIKit): a row of the message list. It adds the kit's row to
 * itemView (a ViewGroup): the sender's avatar and name beside a bubble (msgContentFrame), or one
 * view over the whole row.
 */
public class MessageCustomHolder extends RecyclerView.ViewHolder implements ICustomMessageViewGroup, IBaseViewHolder {
    /** The bubble, which addMessageContentView fills; its background is the bubble's. */
    public final FrameLayout msgContentFrame;
    /** All the row shows: itemView, which a binding may shrink to nothing. */
    public final View mContentLayout;
    private final LinearLayout row, column;
    private final ImageView leftAvatar, rightAvatar;
    private final TextView name, failed;
    private final FrameLayout itemFrame;

    public MessageCustomHolder(View itemView) {
        super(itemView);
        mContentLayout = itemView;
        LayoutInflater.from(itemView.getContext()).inflate(R.layout.tuikit_stub_message_row, (ViewGroup) itemView, true);
        msgContentFrame = mContentLayout.findViewById(R.id.tuikit_stub_msg_content_frame);
        row = mContentLayout.findViewById(R.id.tuikit_stub_msg_row);
        column = mContentLayout.findViewById(R.id.tuikit_stub_msg_column);
        leftAvatar = mContentLayout.findViewById(R.id.tuikit_stub_msg_left_avatar);
        rightAvatar = mContentLayout.findViewById(R.id.tuikit_stub_msg_right_avatar);
        name = mContentLayout.findViewById(R.id.tuikit_stub_msg_name);
        failed = mContentLayout.findViewById(R.id.tuikit_stub_msg_failed);
        itemFrame = mContentLayout.findViewById(R.id.tuikit_stub_msg_item_frame);
    }

    @Override
    public void addMessageContentView(View view) {
        row.setVisibility(View.VISIBLE);
        itemFrame.setVisibility(View.GONE);
        msgContentFrame.removeAllViews();
        msgContentFrame.addView(view);
    }

    @Override
    public void addMessageContentViewByItem(View view) {
        row.setVisibility(View.GONE);
        itemFrame.setVisibility(View.VISIBLE);
        itemFrame.removeAllViews();
        itemFrame.addView(view);
    }

    /** Sets the row up for info before its content is added: side, avatar, name, bubble, state, taps. */
    public void layoutViews(MessageInfo info, MessageLayout.OnItemLongClickListener listener) {
        MessageLayoutUI.Properties p = MessageLayoutUI.Properties.getInstance();
        boolean self = info.isSelf();
        V2TIMMessage m = info.getTimMessage();
        ViewGroup.LayoutParams lp = mContentLayout.getLayoutParams();
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        msgContentFrame.removeAllViews();
        itemFrame.removeAllViews();
        Drawable bubble = self ? p.getRightBubble() : p.getLeftBubble();
        if (bubble != null && bubble.getConstantState() != null)
            msgContentFrame.setBackground(bubble.getConstantState().newDrawable().mutate());
        else
            msgContentFrame.setBackgroundResource(self ? R.drawable.tuikit_stub_bubble_right : R.drawable.tuikit_stub_bubble_left);
        row.setGravity(self ? Gravity.END : Gravity.START);
        column.setGravity(self ? Gravity.END : Gravity.START);
        leftAvatar.setVisibility(self ? View.GONE : View.VISIBLE);
        rightAvatar.setVisibility(self ? View.VISIBLE : View.GONE);
        ImageView avatar = self ? rightAvatar : leftAvatar;
        String face = m == null ? null : m.getFaceUrl();
        if (TextUtils.isEmpty(face)) {
            avatar.setImageResource(R.drawable.tuikit_stub_avatar);
        } else {
            if (TUIKit.getPathProvider() != null)
                face = TUIKit.getPathProvider().buildImageFullUrl(face, 120, 120);
            Glide.with(avatar).load(face).placeholder(R.drawable.tuikit_stub_avatar).into(avatar);
        }
        name.setVisibility(!self && p.getLeftNameVisibility() == View.VISIBLE ? View.VISIBLE : View.GONE);
        name.setText(m != null && !TextUtils.isEmpty(m.getNickName()) ? m.getNickName() : info.getFromUser());
        failed.setVisibility(m != null && m.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_SEND_FAIL ? View.VISIBLE : View.GONE);
        avatar.setOnClickListener(v -> {
            if (listener != null)
                listener.onUserIconClick(v, getAdapterPosition(), info);
        });
        avatar.setOnLongClickListener(v -> {
            if (listener != null)
                listener.onUserIconLongClick(v, getAdapterPosition(), info);
            return listener != null;
        });
        msgContentFrame.setOnLongClickListener(v -> {
            if (listener != null)
                listener.onMessageLongClick(v, getAdapterPosition(), info);
            return listener != null;
        });
        failed.setOnClickListener(v -> {
            if (listener != null)
                listener.onFailedStateViewClick(v, getAdapterPosition(), info);
        });
    }
}
