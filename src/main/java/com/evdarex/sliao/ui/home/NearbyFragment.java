/*
 * Shows one feed of users in a video list view and pages through it from the server; the flag
 * argument picks the feed: 0 uses getNearbyUsers, 1 getActiveUsers, 2 getNewComerUsers. The first
 * load, pull-to-refresh and a new filter from HomeFragment request page 1 and replace the list,
 * while load-more raises pageNo and appends. All three loaders share pageNo, pageSize and
 * sexSelection, deliver on the main thread and convert results through setData; a failure rolls
 * pageNo back and tells the view the load failed. Taps on list items open a profile or chat, or a
 * gift dialog whose choice is routed to the send-gift screen.
 */
package com.evdarex.sliao.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldHomeUserBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.SendGiftDialog;
import com.evdarex.sliao.common.widget.video.videolist.AlivcVideoListPlayView;
import com.evdarex.sliao.common.widget.video.videolist.BaseVideoSourceModel;
import com.evdarex.sliao.common.widget.video.videolist.VideoListAdapter;
import com.evdarex.sliao.common.widget.video.videolist.core.AlivcVideoListView;
import com.evdarex.sliao.ui.message.bean.SendGiftBean;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.Fragment.BaseFragment;
import com.evdarex.uikit.manager.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment implements HomeFragment.HomeFragmentListener {
    /**
     * Argument key carrying the page position from HomeFragment, read back into flag.
     */
    private static final String FLAG = "flag";
    private static final String FRAGMENT_TAG_PREFIX = NearbyFragment.class.getName() + "_";
    private static final String FRAGMENT_TAG_GIFT = FRAGMENT_TAG_PREFIX + "send_gift";
    private int flag;
    /**
     * Items asked for per request; setData also compares each page's size with it.
     */
    private final int pageSize = 10;
    private int sexSelection = 2; // 0(女) 1(男) 2 全部
    /**
     * Page most recently requested: reset to 1 on refresh or filter change, raised on load-more,
     * lowered when a later page fails.
     */
    private int pageNo = 1;
    private static int ID = 0;

    public static NearbyFragment newInstance(int flag) {
        NearbyFragment nearbyFragment = new NearbyFragment();
        Bundle args = new Bundle();
        args.putInt(FLAG, flag);
        nearbyFragment.setArguments(args);
        return nearbyFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_nearby;
    }

    private AlivcVideoListPlayView videoPlayView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // requireArguments throws if the fragment was built without newInstance.
        flag = requireArguments().getInt(FLAG);
        videoPlayView = findViewById(R.id.avlpv_video);
        // The player follows this fragment's view lifecycle events.
        getViewLifecycleOwner().getLifecycle().addObserver(videoPlayView);
        // Refresh restarts at page 1 and replaces the list; load-more raises pageNo before
        // requesting, so after pages 1 and 2 it asks for page 3. The flag-0 loader is called here
        // without the loading overlay.
        videoPlayView.setOnRefreshDataListener(new AlivcVideoListView.OnRefreshDataListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                switch (flag) {
                    case 0:
                        getNearbyUsers(pageNo, false);
                        break;
                    case 1:
                        getActiveUsers(pageNo);
                        break;
                    case 2:
                        getNewComerUsers(pageNo);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onLoadMore() {
                pageNo++;
                switch (flag) {
                    case 0:
                        getNearbyUsers(pageNo, false);
                        break;
                    case 1:
                        getActiveUsers(pageNo);
                        break;
                    case 2:
                        getNewComerUsers(pageNo);
                        break;
                    default:
                        break;
                }

            }
        });
        // Each callback reads the user from the tapped item: add-friend and send-gift both open
        // the gift dialog with different dialog types, while chat and item taps route by user id.
        videoPlayView.setInteractiveListener(new VideoListAdapter.VideoInteractiveListener() {
            @Override
            public void onAddTapped(int position, BaseVideoSourceModel data) {
                showSendGiftDialog(data.getUser().getUserId(), data.getUser().getShowName(), SendGiftDialog.GIFT_DIALOG_ACTIVITY_ADD_FRIEND);
            }

            @Override
            public void onSendGift(int position, BaseVideoSourceModel data) {
                showSendGiftDialog(data.getUser().getUserId(), data.getUser().getShowName(), SendGiftDialog.GIFT_DIALOG_USER_MINE_SEND_GIFT);
            }

            @Override
            public void onToChat(int position, BaseVideoSourceModel data) {
                RouterUtil.getInstance().toPrivateChat(requireActivity(), data.getUser().getUserId());
            }

            @Override
            public void onItemOnClickListener(int pos, BaseVideoSourceModel mVideoData) {
                RouterUtil.getInstance().toUserHomeActivity(requireActivity(), mVideoData.getUser().getUserId());
            }


        });
        // Replaces the default 2 before the first load: own gender 0 gives filter 1, and any other
        // value gives 0.
        sexSelection = SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0 ? 1 : 0;
        pageNo = 1;
        switch (flag) {
            case 0:
                // Only this first nearby load shows the blocking loading indicator.
                getNearbyUsers(pageNo, true);
                break;
            case 1:
                getActiveUsers(pageNo);
                break;
            case 2:
                getNewComerUsers(pageNo);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        setStatusBarDark(false);
        super.onResume();
    }

    @Override
    public void homeFragmentListener(int position) {
        pageNo = 1;
        sexSelection = position;
        switch (flag) {
            case 0:
                getNearbyUsers(1, false);
                break;
            case 1:
                getActiveUsers(1);
                break;
            case 2:
                getNewComerUsers(1);
                break;
            default:
                break;
        }
    }

    /**
     * The indicator is hidden in doFinally, so it goes away on success, error or disposal alike.
     * Subscriptions end at this fragment's ON_DESTROY event.
     */
    private void getNearbyUsers(int page, boolean isShowLoading) {
        if (isShowLoading) LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().getNearbyUsers(sexSelection, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    if (isShowLoading) LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> setData(page, list), e -> {
                    // Undoes the load-more increment so the same page is asked for again: with
                    // pageNo 2 and page 2 failing, pageNo goes back to 1. It is left alone for
                    // page 1, or when a refresh has already moved pageNo elsewhere.
                    if (page > 1 && pageNo == page) pageNo--;
                    CommonUtil.toastThrowable(e);
                    videoPlayView.loadFailure();
                });

    }

    /**
     * Same flow as getNearbyUsers, without a loading indicator.
     */
    private void getActiveUsers(int page) {
        WorldRepository.getInstance().getActiveUsers(sexSelection, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> setData(page, list), e -> {
                    if (page > 1 && pageNo == page) pageNo--;
                    CommonUtil.toastThrowable(e);
                    videoPlayView.loadFailure();
                });
    }

    private void getNewComerUsers(int page) {
        WorldRepository.getInstance().getNewComerUsers(sexSelection, page, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> setData(page, list), e -> {
                    if (page > 1 && pageNo == page) pageNo--;
                    CommonUtil.toastThrowable(e);
                    videoPlayView.loadFailure();
                });
    }

    /**
     * Maps each server item to a list model: with no video URL the item is source type 0 and shows
     * the user's portrait, otherwise it is type 1 with the full video URL built from the stored
     * path.
     */
    private void setData(int page, List<WorldHomeUserBean> list) {
        List<BaseVideoSourceModel> baseList = new ArrayList<>();
        for (WorldHomeUserBean worldHomeUserBean : list) {
            BaseVideoSourceModel baseVideoSourceModel = new BaseVideoSourceModel();
            baseVideoSourceModel.setFriend(worldHomeUserBean.isFriend());
            baseVideoSourceModel.setOnline(worldHomeUserBean.isOnline());
            baseVideoSourceModel.setUser(worldHomeUserBean.getUser());
            baseVideoSourceModel.setSourceType(worldHomeUserBean.getVideoUrl() == null ? 0 : 1);
            baseVideoSourceModel.setUrl(worldHomeUserBean.getVideoUrl() == null ? worldHomeUserBean.getUser().getPortrait()
                    : ResourcePathProvider.getInstance().buildVideoFullUrl(worldHomeUserBean.getVideoUrl()));
            baseVideoSourceModel.setLastOnlineTime(worldHomeUserBean.getLastOnlineTime());
            baseList.add(baseVideoSourceModel);
        }
        // Page 1 replaces the list; later pages append, passing true when fewer than pageSize
        // items came back, e.g. 7 of 10.
        if (page == 1) {
            videoPlayView.refreshVideoList(baseList);
        } else {
            videoPlayView.addMoreData(baseList, baseList.size() < pageSize);
        }

    }

    /**
     * The flag parameter is the gift dialog type and hides the feed field of the same name;
     * userId, name and flag are captured for the route built when a gift is picked.
     */
    private void showSendGiftDialog(long userId, final String name, int flag) {
        // showNow commits at once, so a repeat tap finds the tag and opens no second dialog.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT) == null) {
            SendGiftDialog dialog = SendGiftDialog.newInstance(flag);
            dialog.addListener(bean -> {
                SendGiftBean sendGiftBean = new SendGiftBean();
                sendGiftBean.setGiftId(bean.getGift().getGiftId());
                sendGiftBean.setIcon(bean.getGift().getIcon());
                sendGiftBean.setGiftPrivce(bean.getPrice());
                sendGiftBean.setUserId(userId);
                sendGiftBean.setUserName(name);
                sendGiftBean.setType(flag);
                RouterUtil.getInstance().toSendGiftActivity(requireActivity(), sendGiftBean);
            });
            dialog.showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_GIFT);
        }
    }
}
