/*
 * Shows the popup for a tapped game red package message. It fills in the sender's avatar and name,
 * then picks which controls appear from the bean's state and from whether the local user sent the
 * package. Every visibility and margin change goes into one ConstraintSet cloned from the root
 * layout, which is applied once at the end of the constructor. Tapping open hands the message and
 * the package id to the listener given through setListener; the detail link dismisses the dialog
 * and routes to the detail screen. onStart then sizes the window as a centred, dimmed card of
 * fixed width.
 */
package com.evdarex.sliao.ui.club.game;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.blankj.utilcode.util.ActivityUtils;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.club.bean.GameRedPackageDialogBean;
import com.evdarex.sliao.ui.im.PacketMessageInfo;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

public class GameRedPackageDialog extends Dialog {

    private ConstraintLayout rootCL;
    private ImageView userAvatarIV;
    private TextView userNameTV;
    private TextView redContextTV;
    private ImageView openIV;
    private TextView lookRedDetailTV;
    private TextView lookRedExplainTV;
    /**
     * Null until setListener is called, so open taps made before then do nothing.
     */
    private GameRedPackageDialogListener mListener;

    public GameRedPackageDialog(@NonNull Context context, PacketMessageInfo packetMessageInfo, GameRedPackageDialogBean gameRedPackageDialogBean) {
        super(context);
        setContentView(R.layout.app_dialog_game_red_package);
        // The cast makes the lambda a ThrottleClickListener; the close control only dismisses.
        findViewById(R.id.iv_close).setOnClickListener((ThrottleClickListener) v -> dismiss());

        rootCL = findViewById(R.id.cl_root);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userNameTV = findViewById(R.id.tv_user_name);
        redContextTV = findViewById(R.id.tv_red_context);
        openIV = findViewById(R.id.iv_game_open);
        lookRedDetailTV = findViewById(R.id.tv_look_game_red_detail);
        lookRedExplainTV = findViewById(R.id.tv_look_red_game_explain);

        ImageUtil.getInstance().loadAvatar(context, gameRedPackageDialogBean.getSender().getPortrait(), userAvatarIV, null);
        userNameTV.setText(gameRedPackageDialogBean.getSender().getShowName());

        // Cloning first keeps every constraint the switch leaves alone. Visibility is set on the
        // set rather than on the views because applyTo writes the set's visibility back over each
        // view.
        ConstraintSet mConstraintSet = new ConstraintSet();
        mConstraintSet.clone(rootCL);
        // State 0 depends on who is viewing, and states 1 and 2 share one layout with different
        // text. Any other value leaves the layout and text as the XML defines them.
        switch (gameRedPackageDialogBean.getState()) {
            case 0:
                // A viewer other than the sender gets the open button and the rule text; the
                // sender gets the detail link and the in-progress text instead.
                if(gameRedPackageDialogBean.getSender().getUserId() != SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()){
                    // Side 3 is ConstraintSet.TOP. This 26dp top margin is smaller than the 82dp
                    // used whenever the open button is hidden.
                    mConstraintSet.setMargin(R.id.tv_red_context,3,SizeUtils.dp2px(26));
                    mConstraintSet.setVisibility(R.id.iv_game_open,View.VISIBLE);
                    mConstraintSet.setVisibility(R.id.tv_game_title2,View.GONE);
                    mConstraintSet.setVisibility(R.id.tv_look_red_game_explain,View.VISIBLE);
                    mConstraintSet.setVisibility(R.id.tv_look_game_red_detail,View.GONE);
                    redContextTV.setText("发起的冒险游戏");
                    // The punish count fills %d, so a count of 3 reads "前 3 名".
                    lookRedExplainTV.setText( String.format(Locale.getDefault(), "抢到金额最多的前 %d 名需完成指定任务", gameRedPackageDialogBean.getPunishNum()));
                }else {
                    mConstraintSet.setVisibility(R.id.iv_game_open,View.GONE);
                    mConstraintSet.setVisibility(R.id.tv_game_title2,View.VISIBLE);
                    mConstraintSet.setVisibility(R.id.tv_look_red_game_explain,View.GONE);
                    mConstraintSet.setVisibility(R.id.tv_look_game_red_detail,View.VISIBLE);
                    redContextTV.setText("奖励发放中");
                    mConstraintSet.setMargin(R.id.tv_red_context,3,SizeUtils.dp2px(82));
                }
                break;
            case 1:
                mConstraintSet.setVisibility(R.id.iv_game_open,View.GONE);
                mConstraintSet.setVisibility(R.id.tv_game_title2,View.VISIBLE);
                mConstraintSet.setVisibility(R.id.tv_look_red_game_explain,View.GONE);
                mConstraintSet.setVisibility(R.id.tv_look_game_red_detail,View.VISIBLE);
                redContextTV.setText("游戏奖励发放结束");
                mConstraintSet.setMargin(R.id.tv_red_context,3,SizeUtils.dp2px(82));
                break;
            case 2:
                mConstraintSet.setVisibility(R.id.iv_game_open,View.GONE);
                mConstraintSet.setVisibility(R.id.tv_game_title2,View.VISIBLE);
                mConstraintSet.setVisibility(R.id.tv_look_red_game_explain,View.GONE);
                mConstraintSet.setVisibility(R.id.tv_look_game_red_detail,View.VISIBLE);
                redContextTV.setText("游戏奖励已领完");
                mConstraintSet.setMargin(R.id.tv_red_context,3,SizeUtils.dp2px(82));
                break;
        }
        // Nothing set above reaches the screen until this call.
        mConstraintSet.applyTo(rootCL);
        // The dialog is dismissed before navigating, and the detail screen is started from the
        // current top activity with the package id.
        lookRedDetailTV.setOnClickListener((ThrottleClickListener) v -> {
            dismiss();
            RouterUtil.getInstance().toGameRedPackageDetailActivity(ActivityUtils.getTopActivity(),gameRedPackageDialogBean.getId());
        });
        // The dialog is not dismissed here. The listener gets the message passed to the
        // constructor plus the package id.
        openIV.setOnClickListener((ThrottleClickListener) v -> {
            if(mListener != null){
                mListener.openGameRedPackageListener(packetMessageInfo,gameRedPackageDialogBean.getId());
            }
        });
    }

    /**
     * Runs each time the dialog starts. The transparent window background leaves only the layout's
     * own drawing visible, and 316.67dp is converted to pixels for the width. The height wraps the
     * content, and the area behind the dialog is dimmed by half.
     */
    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        if (null != params) {
            params.width = SizeUtils.dp2px(316.67f);
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.dimAmount = 0.5f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }
    }

    public void setListener(GameRedPackageDialogListener listener){
        mListener = listener;
    }

    /**
     * Callback fired when the viewer taps the open button.
     */
    public interface GameRedPackageDialogListener{
         void openGameRedPackageListener(PacketMessageInfo packetMessageInfo,long id);
    }
}
