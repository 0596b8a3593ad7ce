/*
 * Shows one deck of swipeable task cards for a single game mode, picked by the integer type
 * argument: 0 takes the dares list and 1 takes the truths list from the adventure config fetched
 * through WorldRepository. onCreate reads the type, group id and group type from the arguments.
 * onViewCreated builds the adapter, the swipe callback and the card layout manager, then starts
 * the fetch, whose result is shuffled and given to the adapter. When the swipe callback reports
 * onSwipedClear, the same list is reshuffled and shown again. The next button wraps the first card
 * in a SendGameRedPackageBean and opens the sending screen.
 */
package com.evdarex.sliao.ui.club.game;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.qcloud.tim.uikit.utils.ScreenUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldAdventureConfigBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.club.bean.SendGameRedPackageBean;
import com.evdarex.sliao.ui.club.widget.MyCarItemTouchHelperCallBack;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

import me.yuqirong.cardswipelayout.CardLayoutManager;

public class AdventureFragment extends BaseFragment {

    /**
     * 冒险、真心话
     */
    private final static String ARG_TYPE = "type";
    private static final String EXT_GROUP_ID = "groupId";
    private static final String EXT_GROUP_TYPE = "group_type";
    /**
     * Request code for the sending screen. It equals 1000, the same value as
     * AdventureGameActivity.ADVENTURE_GAME_CODE, which that activity checks in onActivityResult.
     */
    private static final int SEND_GAME_RED_PACKAGE = 1000;

    /**
     * The list from the last successful fetch, null before that. It is shuffled in place and
     * handed back to the adapter on each reshuffle.
     */
    private List<WorldAdventureConfigBean.TaskBean> taskBeans;
    private BaseQuickAdapter<WorldAdventureConfigBean.TaskBean, BaseViewHolder> mAdapter;

    private RecyclerView recyclerView;
    private CardLayoutManager cardLayoutManager;

    private Button nextBTN;

    /**
     * Card size in pixels from calculationCardView: [0] is the width and [1] is the height.
     */
    private int[] card;
    /**
     * Game mode from the type argument: 0 selects dares and the dare background, 1 selects truths
     * and the truth background.
     */
    private int flag;
    private TextView ruleTV;
    private int groupType = 0;
    private long groupId;


    /**
     * The type becomes flag. The hosting pager passes its page position here.
     */
    public static AdventureFragment newInstance(int type, long groupId, int groupType) {
        AdventureFragment fragment = new AdventureFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        bundle.putLong(EXT_GROUP_ID, groupId);
        bundle.putInt(EXT_GROUP_TYPE, groupType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when the fragment was created without arguments. Keys that are
        // missing read as 0.
        flag = requireArguments().getInt(ARG_TYPE);
        groupType = requireArguments().getInt(EXT_GROUP_TYPE);
        groupId = requireArguments().getLong(EXT_GROUP_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_adventure;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = findViewById(R.id.recyclerView);
        nextBTN = findViewById(R.id.btn_next);
        ruleTV = findViewById(R.id.tv_rule);

        // Computed before the adapter is created because convert reads card for every bound item.
        card = calculationCardView();

        mAdapter = new BaseQuickAdapter<WorldAdventureConfigBean.TaskBean, BaseViewHolder>(R.layout.app_adv_item) {
            @Override
            protected void convert(BaseViewHolder holder, WorldAdventureConfigBean.TaskBean taskBean) {
                // Each bound card is forced to the computed size, whatever size its item layout
                // declares.
                ConstraintLayout view1 = holder.getView(R.id.cl_root);
                ViewGroup.LayoutParams layoutParams1 = view1.getLayoutParams();
                layoutParams1.width = card[0];
                layoutParams1.height = card[1];
                view1.setLayoutParams(layoutParams1);
                // Any flag other than 0 or 1 leaves the background the layout gives.
                switch (flag) {
                    case 0:
                        view1.setBackgroundResource(R.mipmap.app_adv_game_bg);
                        break;
                    case 1:
                        view1.setBackgroundResource(R.mipmap.app_truth_game_bg);
                        break;
                }
                holder.setText(R.id.tv_adv_content, taskBean.getContent());
            }
        };
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        MyCarItemTouchHelperCallBack myCarItemTouchHelperCallBack = new MyCarItemTouchHelperCallBack(mAdapter);
        myCarItemTouchHelperCallBack.setOnSwipedListener(new MyCarItemTouchHelperCallBack.OnSwipeListener() {
            @Override
            public void onSwiped(RecyclerView.ViewHolder holder, int layoutPosition, int direction) {

            }

            @Override
            public void onSwiping(RecyclerView.ViewHolder holder, float ratio, int direction) {

            }

            @Override
            public void onSwipedClear() {
                Collections.shuffle(taskBeans);
                mAdapter.setList(taskBeans);
            }
        });
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(myCarItemTouchHelperCallBack);
        // The layout manager gets the touch helper, and the helper is attached to the same
        // RecyclerView, so swipes on the cards reach myCarItemTouchHelperCallBack.
        cardLayoutManager = new CardLayoutManager(recyclerView, mItemTouchHelper);
        recyclerView.setLayoutManager(cardLayoutManager);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(mAdapter);
        nextBTN.setOnClickListener((ThrottleClickListener) v -> {
            List<WorldAdventureConfigBean.TaskBean> data = mAdapter.getData();
            // An empty deck makes the click do nothing, so get(0) cannot go out of range.
            if(data.size() == 0) return;
            WorldAdventureConfigBean.TaskBean taskBean = mAdapter.getData().get(0);
            SendGameRedPackageBean sendGameRedPackageBean = new SendGameRedPackageBean();
            // gameType inverts flag: flag 0 (dare) sends 1, and any other flag sends 0.
            sendGameRedPackageBean.setGameType(flag == 0? 1 : 0);
            sendGameRedPackageBean.setGroupType(groupType);
            sendGameRedPackageBean.setGroupId(groupId);
            sendGameRedPackageBean.setTaskType(taskBean.getTaskType());
            sendGameRedPackageBean.setTaskContent(taskBean.getContent());
            RouterUtil.getInstance().toSendGameRedPackageActivity(requireActivity(), SEND_GAME_RED_PACKAGE, sendGameRedPackageBean);
        });

        initData();
    }

    private void initData(){
        // The fetch runs again each time the view is created. The result is delivered on the main
        // thread because it touches the adapter, and AutoDispose disposes it at the fragment's
        // ON_DESTROY.
        WorldRepository.getInstance().getAdventureConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldAdventureConfigBean -> {
                    // A flag other than 0 or 1 leaves taskBeans as it was before.
                    switch (flag) {
                        case 0:
                            taskBeans = worldAdventureConfigBean.getDares();
                            break;
                        case 1:
                            taskBeans = worldAdventureConfigBean.getTruths();
                            break;
                    }
                    // Shuffles the list returned by the bean in place, so the order changes on
                    // every fetch.
                    Collections.shuffle(taskBeans);
                    mAdapter.setList(taskBeans);
                }
                        , throwable -> CommonUtil.toastThrowable(getContext(), throwable));
    }


    /**
     * Height is 58% of the screen height and width keeps the 331:479 aspect. Each is capped on its
     * own at 331dp and 479dp. Example: a 2000 px screen at density 3 gives tempHeight 1160, a
     * width of about 0.691 × 1160 = 801, and caps of 993 and 1437 px, so the result is {801,
     * 1160}.
     */
    private int[] calculationCardView(){
        double zoom = 0.58;
        double ratio = (double) 331 / 479;
        int screenHeight = ScreenUtil.getScreenHeight(requireContext());
        double tempHeight = screenHeight * zoom;
        return new int[]{Math.min((int) (ratio * tempHeight), SizeUtils.dp2px(331)), Math.min((int)tempHeight, SizeUtils.dp2px(479))};
    }

}
