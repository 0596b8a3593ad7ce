package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the chat UI kit (see TUIKit): the message list's looks, shared by every list. */
public abstract class MessageLayoutUI extends RecyclerView {
    public MessageLayoutUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** Bubbles, text colours and the sender name of every message list (0 / null: the kit's). */
    public static class Properties {
        private static final Properties INSTANCE = new Properties();
        /**
         * Bubbles set here are stored but never drawn by this stub's MessageLayout, unlike TUIKit,
         * which uses them as the message background.
         */
        private Drawable leftBubble, rightBubble;
        private int leftChatContentFontColor, rightChatContentFontColor;
        private int leftNameVisibility = View.VISIBLE;
        private int chatLeftAudioResId, chatRightAudioResId;
        private int chatLeftAudioAnimationDrawableResId, chatRightAudioAnimationDrawableResId;

        public static Properties getInstance() {
            return INSTANCE;
        }

        public Drawable getLeftBubble() {
            return leftBubble;
        }

        public void setLeftBubble(Drawable leftBubble) {
            this.leftBubble = leftBubble;
        }

        public Drawable getRightBubble() {
            return rightBubble;
        }

        public void setRightBubble(Drawable rightBubble) {
            this.rightBubble = rightBubble;
        }

        public int getLeftChatContentFontColor() {
            return leftChatContentFontColor;
        }

        public void setLeftChatContentFontColor(int color) {
            leftChatContentFontColor = color;
        }

        public int getRightChatContentFontColor() {
            return rightChatContentFontColor;
        }

        public void setRightChatContentFontColor(int color) {
            rightChatContentFontColor = color;
        }

        /** Of the sender's name above others' messages. */
        public int getLeftNameVisibility() {
            return leftNameVisibility;
        }

        public void setLeftNameVisibility(int visibility) {
            leftNameVisibility = visibility;
        }

        /** The icon in a voice message's bubble. */
        public int getChatLeftAudioResId() {
            return chatLeftAudioResId;
        }

        public void setChatLeftAudioResId(int resId) {
            chatLeftAudioResId = resId;
        }

        public int getChatRightAudioResId() {
            return chatRightAudioResId;
        }

        public void setChatRightAudioResId(int resId) {
            chatRightAudioResId = resId;
        }

        /** Kept for playing voice messages, which the stand-in does not do. */
        public void setChatLeftAudioAnimationDrawableResId(int resId) {
            chatLeftAudioAnimationDrawableResId = resId;
        }

        public void setChatRightAudioAnimationDrawableResId(int resId) {
            chatRightAudioAnimationDrawableResId = resId;
        }
    }
}
