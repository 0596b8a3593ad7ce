/*
 * Shows a full-screen dialog that explains invitation rewards. It is filled entirely from the
 * locally cached config, with no network call. Up to three description strings fill three text
 * views by position, and a percentage title is derived from the rebate ratio. The action bar's
 * left button is cleared, and its right button closes the dialog.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class InvitationShareExplainDialog extends DialogFragment {
    private ActionBar actionBar;
    private TextView diamondsTitleTV;
    private TextView diamondsExplainTV;
    private TextView giftExplainTV;
    private TextView friendExplainTV;

    public static InvitationShareExplainDialog newInstance() {
        return new InvitationShareExplainDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_activity_invitation_share_explain, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ImmersionBar is bound to the host activity, and the status placeholder view from this
        // dialog's layout is passed as the status bar view.
        ImmersionBar.with(requireActivity())
                .fullScreen(false)
                .statusBarView(view.findViewById(R.id.vw_status))
                .init();
        actionBar=view.findViewById(R.id.action_bar);
        diamondsTitleTV=view.findViewById(R.id.tv_diamonds_title);
        diamondsExplainTV=view.findViewById(R.id.tv_diamonds_explain);
        giftExplainTV=view.findViewById(R.id.tv_gift_explain);
        friendExplainTV=view.findViewById(R.id.tv_friend_explain);
        ConfigBean config = WorldRepository.getInstance().getConfigFromLocal();
        if (config!=null){
            List<String> inviteDesc = config.getInviteDesc();
            // Entries map by index: 0 goes to the diamonds text, 1 to the gift text, and 2 to the
            // friend text. Entries beyond index 2 match no case and are ignored. A list with one
            // or two entries leaves the remaining views at their layout text.
            for (int i=0;i<inviteDesc.size();i++){
                switch (i){
                    case 0:
                        diamondsExplainTV.setText(inviteDesc.get(i));
                        break;
                    case 1:
                        giftExplainTV.setText(inviteDesc.get(i));
                        break;
                    case 2:
                        friendExplainTV.setText(inviteDesc.get(i));
                        break;
                }
            }
        }
        // Like the block above, this line is skipped when the cached config is null, leaving the
        // layout's default text. The ratio is a fraction rounded to the nearest whole percent: 0.29
        // shows "29%奖励".
        if (config!=null){
            diamondsTitleTV.setText(String.format(Locale.getDefault(),"%d%%奖励",(int) Math.round(config.getInviteRebateRatio()*100)));
        }
        // With the left icon and its listener cleared, the only action bar control left working is
        // the right close button.
        actionBar.setLeftIcon(0);
        actionBar.setLeftOnclickListener(null);
        // The right button dismisses the fragment itself, so the next showing builds a new view
        // and reads the config again.
        actionBar.setRightIbtn(R.mipmap.app_invitation_share_dialog_close_icon, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Unlike the share dialog, this window matches the parent in both directions, so the
        // layout fills the screen over a transparent background with 50% dimming.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(R.style.app_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams != null) {
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.dimAmount = 0.5f;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
    }
}
