/*
 * Shows a received red packet in a fixed-width centered dialog, choosing its text and visible
 * actions from the packet state carried in RedPackageDialogBean. Opening the packet is delegated
 * to RedPackageDialogListener with the message data and the packet id. The detail link dismisses
 * the dialog and routes to the detail screen itself. setListener must be called before the open
 * button is pressed, or the press does nothing.
 */
package com.evdarex.sliao.ui.redpackage;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.im.PacketMessageInfo;
import com.evdarex.sliao.ui.redpackage.bean.RedPackageDialogBean;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Objects;

/*
红包界面
 */
public class RedPackageDialog extends Dialog {
    private ImageView userAvatarIV, openIV;
    private TextView userNameTV, redContextTV, lookRedDetailTV;
    private RedPackageDialogListener mListener;

    public interface RedPackageDialogListener {
        void openRedPackageListener(PacketMessageInfo data, long id);
    }

    public RedPackageDialog(Context context, @NonNull PacketMessageInfo data, @NonNull RedPackageDialogBean redPackageDialogBean) {
        super(context);
        setContentView(R.layout.app_dialog_red_package);
        findViewById(R.id.iv_close).setOnClickListener((ThrottleClickListener) v -> dismiss());
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        redContextTV = findViewById(R.id.tv_red_context);
        openIV = findViewById(R.id.iv_open);
        lookRedDetailTV = findViewById(R.id.tv_look_red_detail);
        ImageUtil.getInstance().loadAvatar(context, redPackageDialogBean.getSender().getPortrait(), userAvatarIV, null);
        userNameTV.setText(redPackageDialogBean.getSender().getShowName());
        // State 0 is normal, 1 expired and 2 fully claimed. Any other value leaves the text and
        // the buttons as the layout defines them.
        switch (redPackageDialogBean.getState()) {
            case 0: // 正常状态
                // Only the normal state shows the description and makes the open button visible.
                // In the other two states the open button keeps its layout visibility.
                redContextTV.setText(redPackageDialogBean.getDesc());
                openIV.setVisibility(View.VISIBLE);
                // In the normal state the detail link is offered only to the packet's own sender,
                // so the cached self profile must exist here.
                if (redPackageDialogBean.getSender().getUserId() ==
                        Objects.requireNonNull(SelfRepository.getInstance().getSelfUserInfoFromLocal()).getUserId()) {
                    // 是自己发出的红包
                    lookRedDetailTV.setVisibility(View.VISIBLE);
                }
                break;
            case 1: // 已过期
                redContextTV.setText(R.string.app_dialog_red_package_out_time);
                // Expired packets offer the detail link only when they are group packets.
                if (redPackageDialogBean.isGroup()) {
                    lookRedDetailTV.setVisibility(View.VISIBLE);
                }
                break;
            case 2: // 已领完
                redContextTV.setText(R.string.app_dialog_red_package_send_out);
                // Fully claimed packets, like expired ones, offer the detail link only for group
                // packets.
                if (redPackageDialogBean.isGroup()) {
                    lookRedDetailTV.setVisibility(View.VISIBLE);
                }
                break;
        }
        // The dialog stays open after this tap; any closing is left to the listener.
        openIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.openRedPackageListener(data, redPackageDialogBean.getId());
            }
        });
        lookRedDetailTV.setOnClickListener((ThrottleClickListener) v -> {
            // Dismisses first, then opens the detail screen for this packet id on the current top
            // activity.
            dismiss();
            if (data == null) {
                return;
            }
            RouterUtil.getInstance().toRedPackageDetailActivity(ActivityUtils.getTopActivity(), redPackageDialogBean.getId());
        });
    }

    public void setListener(RedPackageDialogListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        //设置窗口大小及背景
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        if (lp != null) {
            // The fixed width of 316.67dp is converted to pixels for the current screen density,
            // while the height wraps the content.
            lp.width = SizeUtils.dp2px(316.67f);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = 0.5f;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }
}
