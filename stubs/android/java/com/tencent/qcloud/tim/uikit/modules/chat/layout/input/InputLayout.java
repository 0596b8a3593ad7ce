/*
 * A chat's input bar that, unlike TUIKit's, has only a text field, a send button and the "more"
 * panel, with no voice or emoji input; the panel is rebuilt as a whole whenever an action, a
 * disabled flag or a dot changes.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IBaseAction;
import com.tencent.qcloud.tim.uikit.base.TUIChatControllerListener;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.InputMoreActionUnit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the chat UI kit (see TUIKit): a chat's input bar. Send makes a text message (one
 * that mentions the users put in with updateInputText, in a group); "more" opens a panel of
 * actions: the kit's own (photo, capture, video, file, unless disabled; the stand-in sends no
 * media and says so), then the app's in the order added. Typing "@" in a group asks the app
 * (setStartActivityListener) to pick whom to mention.
 */
public class InputLayout extends LinearLayout {
    private final EditText input;
    private final GridLayout panel;
    private final List<InputMoreActionUnit> builtIn = new ArrayList<>();
    private final List<InputMoreActionUnit> added = new ArrayList<>();
    private final List<InputMoreActionUnit> mInputMoreActionList = new ArrayList<>();
    private final boolean[] disabled = new boolean[4];
    /** The users mentioned: "@name" in the text, and their IM IDs. */
    private final Map<String, String> atUsers = new LinkedHashMap<>();
    private ChatInfo chatInfo;
    private onStartActivityListener startActivityListener;
    private MessageHandler messageHandler;

    /** Asked to pick a group member to mention (the pick comes back through updateInputText). */
    public interface onStartActivityListener {
        void onStartActivity();
    }

    /** Takes the messages the bar makes (ChatLayout). */
    public interface MessageHandler {
        void sendMessage(V2TIMMessage message);
    }

    public InputLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.tuikit_stub_input_layout, this);
        input = findViewById(R.id.tuikit_stub_input_text);
        panel = findViewById(R.id.tuikit_stub_input_more_panel);
        int[] icons = {R.drawable.tuikit_stub_action_photo, R.drawable.tuikit_stub_action_capture,
                R.drawable.tuikit_stub_action_video, R.drawable.tuikit_stub_action_file};
        int[] titles = {R.string.tuikit_stub_action_photo, R.string.tuikit_stub_action_capture,
                R.string.tuikit_stub_action_video, R.string.tuikit_stub_action_file};
        for (int i = 0; i < icons.length; i++) {
            // The four built-in actions only show a toast in this stub and send nothing, while
            // TUIKit's open the album, the camera, the video recorder or the file picker and send
            // what is picked.
            InputMoreActionUnit unit = new InputMoreActionUnit() {
                @Override
                public void onAction(String tag, int position) {
                    ToastUtil.toastLongMessage(getContext().getString(R.string.tuikit_stub_media_not_sent));
                }
            };
            unit.setIconResId(icons[i]);
            unit.setTitleId(titles[i]);
            builtIn.add(unit);
        }
        findViewById(R.id.tuikit_stub_input_more).setOnClickListener(v -> {
            boolean open = panel.getVisibility() != VISIBLE;
            if (open)
                hideKeyboard();
            panel.setVisibility(open ? VISIBLE : GONE);
        });
        findViewById(R.id.tuikit_stub_input_send).setOnClickListener(v -> send());
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                panel.setVisibility(GONE);
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count == 1 && before == 0 && s.charAt(start) == '@' && startActivityListener != null
                        && chatInfo != null && chatInfo.getType() == ChatInfo.TYPE_GROUP)
                    startActivityListener.onStartActivity();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        buildPanel();
    }

    public void setChatInfo(ChatInfo chatInfo) {
        this.chatInfo = chatInfo;
    }

    public void setMessageHandler(MessageHandler handler) {
        messageHandler = handler;
    }

    public void setStartActivityListener(onStartActivityListener listener) {
        startActivityListener = listener;
    }

    /** Adds an action to the "more" panel, after those there. */
    public void addAction(InputMoreActionUnit action) {
        added.add(action);
        buildPanel();
    }

    /** The actions of the "more" panel in their order. */
    public List<InputMoreActionUnit> getmInputMoreActionList() {
        return mInputMoreActionList;
    }

    /** Shows the actions' red dots as they are now. */
    public void setDotDataChange() {
        buildPanel();
    }

    public void disableSendPhotoAction(boolean disable) {
        disable(0, disable);
    }

    public void disableCaptureAction(boolean disable) {
        disable(1, disable);
    }

    public void disableVideoRecordAction(boolean disable) {
        disable(2, disable);
    }

    public void disableSendFileAction(boolean disable) {
        disable(3, disable);
    }

    private void disable(int index, boolean disable) {
        disabled[index] = disable;
        buildPanel();
    }

    /** Puts a mention of the user in at the cursor, after an "@" typed just before or with its own. */
    public void updateInputText(String name, String imUserId) {
        int at = Math.max(input.getSelectionStart(), 0);
        Editable text = input.getText();
        boolean typed = at > 0 && text.charAt(at - 1) == '@';
        text.insert(at, (typed ? "" : "@") + name + " ");
        atUsers.put(name, imUserId);
    }

    public void showSoftKeyboard() {
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(input, 0);
    }

    /** Hides the keyboard and the "more" panel. */
    public void hideSoftInput() {
        hideKeyboard();
        panel.setVisibility(GONE);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input.clearFocus();
    }

    private void send() {
        String text = input.getText().toString();
        if (text.trim().isEmpty() || messageHandler == null)
            return;
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : atUsers.entrySet())
            if (text.contains("@" + e.getKey()))
                ids.add(e.getValue());
        messageHandler.sendMessage(ids.isEmpty() ? V2TIMManager.getMessageManager().createTextMessage(text)
                : V2TIMManager.getMessageManager().createTextAtMessage(text, ids));
        input.setText("");
        atUsers.clear();
    }

    private void buildPanel() {
        mInputMoreActionList.clear();
        for (int i = 0; i < builtIn.size(); i++)
            if (!disabled[i])
                mInputMoreActionList.add(builtIn.get(i));
        mInputMoreActionList.addAll(added);
        for (TUIChatControllerListener c : TUIKit.getChatControllerListeners()) {
            List<IBaseAction> actions = c.onRegisterMoreActions();
            if (actions != null)
                for (IBaseAction a : actions)
                    if (a instanceof InputMoreActionUnit)
                        mInputMoreActionList.add((InputMoreActionUnit) a);
        }
        panel.removeAllViews();
        for (int i = 0; i < mInputMoreActionList.size(); i++) {
            InputMoreActionUnit unit = mInputMoreActionList.get(i);
            View item = LayoutInflater.from(getContext()).inflate(R.layout.tuikit_stub_more_action, panel, false);
            ((ImageView) item.findViewById(R.id.tuikit_stub_action_icon)).setImageResource(unit.getIconResId());
            String title = unit.getTitleId() == 0 ? "" : getContext().getString(unit.getTitleId());
            ((TextView) item.findViewById(R.id.tuikit_stub_action_title)).setText(title);
            item.findViewById(R.id.tuikit_stub_action_dot).setVisibility(unit.isShowNotifyDot() ? VISIBLE : GONE);
            int position = i;
            item.setOnClickListener(v -> unit.onAction(title, position));
            panel.addView(item);
        }
    }
}
