/*
 * Shows the current popular and active rank champions with avatars, names and formatted counts,
 * plus entry points to the rank list, world wall, task hall and party screens. onViewCreated binds
 * the views and click handlers, and onStart fetches the champions again each time the fragment
 * starts, so the data refreshes when the user returns. Results are applied on the main thread and
 * the subscription ends at ON_DESTROY.
 */
package com.evdarex.sliao.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.user.common.beans.UserInfo;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldRankTopBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class FindFragment extends BaseFragment {

    private ImageView userAvatarIV;
    private TextView hotUserNameTV;
    private TextView hotGiftTV;
    private ImageView activeUserAvatarIV;
    private TextView activeUserNameTV;
    private TextView activeGiftTV;
    private TextView worldWallTV;
    private TextView taskHallTV;
    private TextView activePartyTV;

    public static FindFragment newInstance() {
        return new FindFragment();
    }

    @Override
    protected View getStatusBar() {
        return findViewById(R.id.vw_status);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_find;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        hotUserNameTV = findViewById(R.id.tv_hot_user_name);
        hotGiftTV = findViewById(R.id.tv_hot_gift);
        activeUserAvatarIV = findViewById(R.id.iv_active_user_avatar);
        activeUserNameTV = findViewById(R.id.tv_active_user_name);
        activeGiftTV = findViewById(R.id.tv_active_gift);
        worldWallTV = findViewById(R.id.tv_world_wall);
        taskHallTV = findViewById(R.id.tv_task_hall);
        activePartyTV = findViewById(R.id.tv_active_party);

        // The popular champion's avatar opens the rank list with index 0; the active champion's
        // avatar below opens it with index 1.
        userAvatarIV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toWorldRankListActivity(requireActivity(), 0));
        activeUserAvatarIV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toWorldRankListActivity(requireActivity(), 1));
        worldWallTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toDynamicActivity(requireActivity()));
        taskHallTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toTaskHallActivity(requireActivity()));
        activePartyTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toFindPartyActivity(requireActivity()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every start, not only once, so the champions reflect the latest ranking after
        // returning from another screen.
        getRankIno();
    }

    private void getRankIno() {
        WorldRepository.getInstance().getRankChampion()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((WorldRankTopBean bean) -> {

                    UserInfo activeUserInfo = bean.getActive();
                    // A missing champion leaves its views unchanged rather than clearing them.
                    if (activeUserInfo != null) {
                        ImageUtil.getInstance().loadAvatar(requireContext(), activeUserInfo.getUser().getPortrait(), activeUserAvatarIV, null);
                        activeUserNameTV.setText(activeUserInfo.getUser().getShowName());
                        // Counts above 10000 are divided by 10000 and shown with one decimal and a
                        // "w" suffix; others are shown whole. For example, 25300 gives "2.5w",
                        // while exactly 10000 gives "10000". Both ternary branches are promoted to
                        // double, which the %f formats require.
                        activeGiftTV.setText(String.format(Locale.getDefault(), activeUserInfo.getNum() > 10000 ? "%.1fw" : "%.0f", activeUserInfo.getNum() > 10000 ? (activeUserInfo.getNum() * 1.0 / 10000) : activeUserInfo.getNum()));
                    }


                    UserInfo popularInfo = bean.getPopular();
                    if (popularInfo != null) {
                        ImageUtil.getInstance().loadAvatar(requireContext(), popularInfo.getUser().getPortrait(), userAvatarIV, null);
                        hotUserNameTV.setText(popularInfo.getUser().getShowName());
                        // Same count formatting as the active champion above.
                        hotGiftTV.setText(String.format(Locale.getDefault(), popularInfo.getNum() > 10000 ? "%.1fw" : "%.0f", popularInfo.getNum() > 10000 ? (popularInfo.getNum() * 1.0 / 10000) : popularInfo.getNum()));
                    }


                }, (e) -> {
                    // On failure only a toast is shown, and the views keep their earlier content.
                    CommonUtil.toastThrowable(requireContext(), e);
                });
    }

    @Override
    public void onResume() {
        // Reapplied on every resume, so the status bar style is set again whenever this fragment
        // comes back to the foreground.
        setStatusBarDark(false);
        super.onResume();
    }
}
