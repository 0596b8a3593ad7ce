/*
 * Shows a vertical list of adventure tasks, each with a live countdown to its end time, and lets
 * the user answer a task by picking images or a video. Attaching the view fetches the task list
 * through the adapter. The adapter starts one CountDownTimer per game id and reloads the list when
 * a timer finishes. Clicking a task remembers its game id and opens the media picker, and
 * submitTask posts media for that remembered id and reloads the list on success. Detaching cancels
 * the running timers.
 */
package com.evdarex.sliao.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.TaskListBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdventureTopTaskView extends FrameLayout {

    private MyAdapter myAdapter;
    /**
     * Game id of the task last clicked. submitTask sends it, so it stays -1 until an item has been
     * clicked.
     */
    private long gameId = -1;

    /**
     * Request code passed to the picker's forResult, so the selection result comes back to the top
     * activity under this code.
     */
    public static final int REQUEST_CODE = 2003;

    public AdventureTopTaskView(@NonNull Context context) {
        this(context, null);
    }

    public AdventureTopTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdventureTopTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUi();
    }

    private void initUi() {
        // Inflating with this as root attaches the layout directly to this FrameLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.app_dialog_adventure_countdown,this);
        RecyclerView recyclerview = view.findViewById(R.id.mRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(layoutManager);
        myAdapter = new MyAdapter(R.layout.app_item_adventure_countdown);
        myAdapter.setOnItemClickListener((adapter, view12, position) -> {
            TaskListBean.TaskBean taskBean = (TaskListBean.TaskBean) adapter.getData().get(position);
            gameId = taskBean.getGameId();
            // Type 0 allows up to six images and type 1 exactly one video. Any other type opens
            // nothing, although gameId has already been overwritten.
            switch (taskBean.getType()){
                case 0:
                    picSelector(6, PictureMimeType.ofImage());
                    break;
                case 1:
                    picSelector(1, PictureMimeType.ofVideo());
                    break;
            }
        });

        recyclerview.setAdapter(myAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach reloads the list. setGroupData must be called before the view is attached,
        // or the request uses group id 0 and group type 0.
        myAdapter.getTaskInfo();

    }

    /**
     * Only stores the values; nothing is fetched until the next attach or update call.
     */
    public void setGroupData(int groupType,long groupId){
        myAdapter.setGroupId(groupId);
        myAdapter.setGroupType(groupType);
    }

    public void update(){
        myAdapter.getTaskInfo();
    }

    /**
     * getContext() must be a LifecycleOwner or the cast throws, and the request is disposed on
     * ON_DESTROY. The loading indicator is hidden in doFinally, so it goes away on success, error
     * and disposal alike.
     */
    public void submitTask(List<UploadInfoImageBean> mImages,UploadInfoVideoBean mVideos){
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance()
                .adventureTaskSubmit(gameId, mImages, mVideos)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(((LifecycleOwner) getContext()), Lifecycle.Event.ON_DESTROY)))
                .subscribe(o->{
                    // Refreshing rebuilds the list and restarts timers from the server's new data.
                    myAdapter.getTaskInfo();
                },CommonUtil::toastThrowable);

    }

    /**
     * The picker always allows camera capture, requires at least one item, limits video recording
     * and length to 30 seconds, compresses, and does not crop.
     */
    public void picSelector(int maxSelectNum, int mediaType){
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery(mediaType)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .recordVideoSecond(30)
                .videoMaxSecond(30)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .isEnableCrop(false)
                .withAspectRatio(1,1)
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(REQUEST_CODE);
    }

    /**
     * Cancels the timers but leaves their map entries in place, so no new timer is started for
     * those game ids until getTaskInfo next succeeds.
     */
    public void releaseCountDown(){
        Collection<CountDownTimer> values = myAdapter.getCountDownMap().values();
        for (CountDownTimer timer : values) {
            timer.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseCountDown();
    }

    /**
     * Binds task rows and owns the countdown state. countDownMap holds one timer per game id, and
     * textViewMap holds the row TextView last bound to that id, so timers survive view recycling.
     */
    public static final class MyAdapter extends BaseQuickAdapter<TaskListBean.TaskBean, BaseViewHolder> {

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TaskListBean.TaskBean bean) {
            TextView textView = helper.getView(R.id.first_task_title);
            TextView textView2 = helper.getView(R.id.second_task_title);

            helper.setGone(R.id.btnSubmit, false);
            // CountDownTimer reads this difference as milliseconds. For example, end 1,000,000
            // minus server time 940,000 gives 60,000, a one-minute countdown.
            long timeOut = bean.getEndTime() - CommonRepository.getInstance().getServerTime();
            // Only the first bind of a game id starts a timer, and that timer writes to the
            // TextView most recently bound to that game id.
            countDownTimerEvent(timeOut, textView, bean.getGameId());
            // gameType 0 selects the truth wording; every other value uses the general task
            // wording.
            if (bean.getGameType() == 0) {
                textView2.setText(String.format(getContext().getString(R.string.app_adventure_task_truth), bean.getContent()));
            } else {
                textView2.setText(String.format(getContext().getString(R.string.app_adventure_task), bean.getContent()));
            }
        }

        /**
         * Keyed by game id and cleared only when a task list loads successfully.
         */
        private final Map<Long, CountDownTimer> countDownMap = new HashMap<>();
        private final Map<Long, TextView> textViewMap = new HashMap<>();
        private long groupId;
        private int groupType;

        public void setGroupId(long groupId) {
            this.groupId = groupId;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public Map<Long, CountDownTimer> getCountDownMap() {
            return countDownMap;
        }

        public MyAdapter(int layoutResId) {
            super(layoutResId);
        }

        /**
         * Always rebinds the TextView to the game id, both by tag and in textViewMap, so a running
         * timer finds the row that now shows that game. A timer is created only if none exists for
         * the id. An expired task shows a zero countdown without a timer and is evaluated again on
         * every bind.
         */
        private void countDownTimerEvent(long timeOut, TextView textView, long gameId) {
            textView.setTag(gameId);
            textViewMap.put(gameId, textView);
            if (!countDownMap.containsKey(gameId)) {
                if (timeOut <= 0) {
                    textView.setText(String.format(getContext().getString(R.string.app_adventure_task_countdown), TimeUtil.getAdventureSubmitTimeFormat(0L)));
                    return;
                }
                CountDownTimer countDownTimer = new CountDownTimer(timeOut, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Integer division floors the seconds, so 59,999 ms remaining shows as 59.
                        long totalSec = millisUntilFinished / 1000;
                        String sTotalSec = TimeUtil.getAdventureSubmitTimeFormat((totalSec));
                        sTotalSec = String.format(getContext().getString(R.string.app_adventure_task_countdown), sTotalSec);
                        TextView boundView = textViewMap.get(gameId);
                        // The tag check stops a timer from writing into a view that was recycled
                        // for another game. That view's tag now holds the other id, even though
                        // this id's map entry still points to it.
                        if (boundView != null && Long.valueOf(gameId).equals(boundView.getTag())) {
                            boundView.setText(sTotalSec);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reloading cancels and clears all timers, then rebinds, which starts
                        // fresh timers for tasks still running.
                        getTaskInfo();
                    }
                };
                countDownMap.put(gameId, countDownTimer);
                countDownTimer.start();
            }
        }


        /**
         * Needs setGroupData and a LifecycleOwner context. On error only a toast is shown, and the
         * old list and timers stay as they were.
         */
        public void getTaskInfo() {
            WorldRepository.getInstance()
                    .getAdventureTaskList(groupType, groupId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(((LifecycleOwner) this.getContext()), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(b -> {
                        // Old timers are cancelled before the maps are cleared; otherwise they
                        // would keep ticking out of reach and fire onFinish reloads.
                        Collection<CountDownTimer> values = countDownMap.values();
                        for (CountDownTimer value : values) {
                            value.cancel();
                        }
                        countDownMap.clear();
                        textViewMap.clear();
                        setNewInstance(b.getTasks());
                    }, e -> {
                        CommonUtil.toastThrowable(getContext(), e);
                    });
        }

    }

}
