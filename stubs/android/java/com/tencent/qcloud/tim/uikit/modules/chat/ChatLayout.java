package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

/**
 * Stand-in for the chat UI kit (see TUIKit): a chat screen's body, a RelativeLayout (its own root
 * layout) with the title bar on top, the input bar at the bottom and the message list between.
 * setChatInfo opens the chat (its C2C or group ChatManagerKit loads and follows its messages);
 * initDefault joins the input bar and the list to it; exitChat closes it.
 */
public class ChatLayout extends RelativeLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private final View line, atInfo;
    private ChatInfo chatInfo;

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.tuikit_stub_chat_layout, this);
        titleBar = findViewById(R.id.tuikit_stub_chat_title_bar);
        messageLayout = findViewById(R.id.tuikit_stub_chat_message_layout);
        inputLayout = findViewById(R.id.tuikit_stub_chat_input_layout);
        line = findViewById(R.id.tuikit_stub_chat_line);
        atInfo = findViewById(R.id.tuikit_stub_chat_at_info);
    }

    /** Opens the chat: its name as the title, its messages in the list. */
    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
        titleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        inputLayout.setChatInfo(chatInfo);
        kit().open(chatInfo, messageLayout);
    }

    /** The input bar sends to the open chat; the list loads older messages and resends from it. */
    public void initDefault() {
        inputLayout.setMessageHandler(message -> {
            if (chatInfo != null)
                kit().send(message);
        });
        messageLayout.setChatSource(new MessageLayout.ChatSource() {
            @Override
            public void loadOlder() {
                if (chatInfo != null)
                    kit().loadOlder();
            }

            @Override
            public void resend(MessageInfo info) {
                if (chatInfo != null)
                    kit().resend(info);
            }
        });
    }

    /** Closes the chat: its kit stops following it. */
    public void exitChat() {
        if (chatInfo != null)
            kit().exit(messageLayout);
    }

    private ChatManagerKit kit() {
        return chatInfo.getType() == ChatInfo.TYPE_GROUP ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** The line above the input bar. */
    public View getViewLine() {
        return line;
    }

    /** The (empty) @ tip line above the input bar, below the message list. */
    public View getAtInfoLayout() {
        return atInfo;
    }

    public ViewGroup getRootLayout() {
        return this;
    }
}
