/*
 * Fallback renderer that shows a fixed label where a message cannot be displayed normally.
 * resolveMessageInfo marks the message as admin when its sender id is exactly "administrator".
 * bindViewHolder uses that flag to choose between a centred full-width line and an ordinary
 * content view with larger dark text. It claims no custom type strings, and its message type
 * 100100 matches the one UnsupportedMessageInfo sets.
 */
package com.evdarex.sliao.ui.im;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.evdarex.sliao.R;

import java.util.ArrayList;
import java.util.List;

public class UnsupportedHelper extends BaseHelper<UnsupportedMessageInfo,UnsupportedViewHolder>{

    /**
     * Created lazily on the first getInstance call.
     */
    private static UnsupportedHelper sInstance;

    private UnsupportedHelper() {
    }

    public static UnsupportedHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UnsupportedHelper();
        }
        return sInstance;
    }

    @Override
    public List<String> getCustomMessageType() {
        // An empty list, so no custom type string selects this helper through this method.
        return new ArrayList<>();
    }

    @Override
    public UnsupportedMessageInfo resolveMessageInfo(V2TIMMessage message) {
        // The match is exact and case-sensitive. Because equals is called on the literal, a null
        // sender gives false rather than an exception.
        if ("administrator".equals(message.getSender())){
            return new UnsupportedMessageInfo(true);
        }else{
            return new UnsupportedMessageInfo(false);
        }
    }

    @Override
    public UnsupportedViewHolder createViewHolder(ViewGroup parent) {
        return new UnsupportedViewHolder(createView(parent));
    }

    @Override
    public boolean bindViewHolder(ICustomMessageViewGroup parent, UnsupportedMessageInfo info, int position) {
        View view = View.inflate(Utils.getApp(), R.layout.app_message_unsupport_item, null);
        FrameLayout frameLayout = view.findViewById(R.id.root_unsupport);
        TextView textView = new TextView(Utils.getApp());
        textView.setText("[不支持的消息类型]");
        // Pads 7dp on the left and right and 10dp on the top and bottom, converted to pixels for
        // the device density.
        textView.setPadding(SizeUtils.dp2px(7),SizeUtils.dp2px(10),SizeUtils.dp2px(7),SizeUtils.dp2px(10));
        // Admin messages keep this grey colour; the non-admin branch overwrites it.
        textView.setTextColor(ColorUtils.getColor(R.color.app_color_999999));
        //如果是管理员则居中显示
        if (info.isAdmin()){
            // Full width is needed so that centred gravity spans the whole row. setTextSize(float)
            // uses sp, so this is 13.5sp. The view is added with addMessageContentViewByItem
            // rather than the usual content call.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(13.5f);
            view.setLayoutParams(params);
            frameLayout.addView(textView);
            parent.addMessageContentViewByItem(view);
        }else{
            // Non-admin messages replace the grey with a dark colour, use 16.5sp, and are added as
            // normal message content.
            textView.setTextColor(ColorUtils.getColor(R.color.app_color_ff181818));
            textView.setTextSize(16.5f);
           frameLayout.addView(textView);
            parent.addMessageContentView(view);
        }
        return true;
    }

    @Override
    public int getMsgType() {
        return 100100;
    }
}
