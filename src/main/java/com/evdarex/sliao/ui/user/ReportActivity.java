/*
 * Screen for reporting another user. The user picks a report type from a radio group, writes a
 * reason of 10 to 300 characters and may attach up to three images, then submits everything
 * through UserRepository.reportUser. The reported user's id arrives in the intent extras built by
 * createBundle. initBeforeView keeps the saved state that initSelectPic later reads to restore
 * picked images, so it must run before onViewCreated. The submit button stays disabled while a
 * request is in flight; success closes the screen and failure enables the button again.
 */
package com.evdarex.sliao.ui.user;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.StringUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ScreenUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.FlowRadioGroup;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.ui.view.picselector.FullyGridLayoutManager;
import com.evdarex.sliao.ui.view.picselector.GridImageAdapter;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.GlideEngine;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 类描述：举报
 */
public class ReportActivity extends BaseActivity {
    /**
     * Extras key shared by createBundle and initBeforeView.
     */
    private static final String EXT_USER_ID = "userId";

    /**
     * Limit on the reason text; afterTextChanged cuts longer input, and the counter shows the
     * length over this value.
     */
    public static final int MAX_NUM = 300;

    private ActionBar mActionbar;
    private RecyclerView mRecyclerView;
    /**
     * Kept from initBeforeView so initSelectPic can restore the image list after the activity is
     * recreated.
     */
    private Bundle savedInstanceState;
    private FlowRadioGroup mRgAll;
    private GridImageAdapter mAdapter;
    private Button mBtnNext;
    private EditText mEtReport;
    private TextView mTvEtNum;
    private int maxSelectNum = 3;

    /**
     * Report type sent to the server; it starts as the first type's text and then follows the
     * checked radio button.
     */
    private String title;
    private String content;


    private long userId;

    private List<UploadInfoBean> images = new ArrayList<>();

    public static Bundle createBundle(long userId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_USER_ID, userId);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        this.savedInstanceState = savedInstanceState;

        Bundle bundle = getIntent().getExtras();
        // Throws if the activity was started without extras, so it must be launched with
        // createBundle's bundle; a missing key reads as 0.
        userId = Objects.requireNonNull(bundle).getLong(EXT_USER_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_report;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.action_bar);
        mRecyclerView = findViewById(R.id.recycler);
        mRgAll = findViewById(R.id.rg_all);
        mBtnNext = findViewById(R.id.btn_next);
        mEtReport = findViewById(R.id.et_report);
        mTvEtNum = findViewById(R.id.tv_et_num);

        title = getString(R.string.app_user_report_type_1);
        mRgAll.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = findViewById(group.getCheckedRadioButtonId());
            // The checked button's label itself becomes the title, so the text the user sees is
            // the text sent.
            title = (String) radioButton.getText();
        });

        mEtReport.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cutting to MAX_NUM edits s, which fires this callback again; the second pass
                // finds at most MAX_NUM characters and only updates the counter. For example,
                // pasting up to 305 characters deletes positions 300 to 304 and shows "300/300".
                if (s.length() > MAX_NUM) {
                    s.delete(MAX_NUM, s.length());
                }

                int length = s.length();
                mTvEtNum.setText(length + "/" + MAX_NUM);
            }
        });

        initSelectPic();

        mBtnNext.setOnClickListener(v -> {
            if (StringUtils.isEmpty(title)) {
                Toasty.normal(this, R.string.app_user_report_type_selection).show();
                return;
            }

            // Checks run in order: report type, empty reason, then a trimmed reason shorter than
            // 10 characters. Each failure shows a toast and returns without sending.
            content = mEtReport.getText().toString().trim();

            if (StringUtils.isEmpty(content)) {
                Toasty.normal(this, R.string.app_user_report_reason).show();
                return;
            }

            if (content.length() < 10) {
                Toasty.normal(this, R.string.app_user_report_context).show();
                return;
            }

            // Disabled before the request so repeated taps cannot send duplicate reports; only the
            // error handler enables it again.
            mBtnNext.setEnabled(false);

            // Rebuilt on every tap from the adapter's current media, using each item's real path,
            // so a retry after a failure sends the selection as it is then.
            images.clear();
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                String allImgUrl = mAdapter.getData().get(i).getRealPath();
                UploadInfoBean uploadInfoBean = new UploadInfoBean(allImgUrl);
                images.add(uploadInfoBean);
            }

            // Results are handled on the main thread, and AutoDispose ties the subscription to the
            // activity lifecycle, so the callbacks stop once the activity reaches its matching end
            // event.
            UserRepository.getInstance()
                    .reportUser(userId, title, content, images)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(optional -> {
                        Toasty.normal(this, R.string.app_user_report_submit).show();
                        finish();
                    }, throwable -> {
                        CommonUtil.toastThrowable(this, throwable);
                        mBtnNext.setEnabled(true);
                    });
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the picked media as a parcelable list under "selectorList", the key initSelectPic
        // reads back on recreation.
        if (mAdapter != null) {
            outState.putParcelableArrayList("selectorList", new ArrayList<>(mAdapter.getData()));
        }
    }

    /**
     * 举报图片选择
     */
    private void initSelectPic() {
        // Three columns here with 8 dp spacing to match; the gallery itself shows four per row.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        // The callback opens the gallery with the current selection passed in as preselected data.
        // It hands the result to MyResultCallback, which replaces the adapter's list with it.
        mAdapter = new GridImageAdapter(this, () -> {
            // 进入相册
            PictureSelector.create(ReportActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .maxSelectNum(maxSelectNum)// 最大图片选择数量
                    .minSelectNum(1)// 最小选择数量
                    .imageSpanCount(4)// 每行显示个数
                    .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                    .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .isPreviewImage(true)// 是否可预览图片
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .synOrAsy(true)//同步true或异步false 压缩
                    .withAspectRatio(0, 0)// 裁切比例
                    .selectionData(mAdapter.getData())// 传入已选图片
                    .cutOutQuality(90)// 裁剪输出质量
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(new MyResultCallback(mAdapter));
        });

        // Restores images only when saved state exists and holds the key, so a first launch keeps
        // the adapter's own initial list.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("selectorList") != null)
            mAdapter.setList(savedInstanceState.getParcelableArrayList("selectorList"));

        mAdapter.setSelectMax(maxSelectNum);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener((v, position) -> {
            List<LocalMedia> selectList = mAdapter.getData();
            // Tapping an item opens a full-screen preview of the current selection at that item's
            // position; nothing opens when the list is empty.
            if (selectList.size() > 0) {
                PictureSelector.create(ReportActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .maxSelectNum(3)
                        .minSelectNum(1)
                        .isCamera(false)
                        .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                        .isNotPreviewDownload(true)
                        .imageEngine(GlideEngine.createGlideEngine())
                        .openExternalPreview(position, selectList);
            }
        });

    }

    private static class MyResultCallback implements OnResultCallbackListener<LocalMedia> {
        /**
         * A weak reference keeps a pending gallery result from holding the adapter alive; once the
         * reference is cleared, onResult does nothing.
         */
        private WeakReference<GridImageAdapter> mAdapterWeakReference;

        public MyResultCallback(GridImageAdapter adapter) {
            super();
            this.mAdapterWeakReference = new WeakReference<>(adapter);
        }

        @Override
        public void onResult(List<LocalMedia> result) {
            if (mAdapterWeakReference.get() != null) {
                mAdapterWeakReference.get().setList(result);
                mAdapterWeakReference.get().notifyDataSetChanged();
            }
        }

        /**
         * Cancelling the gallery leaves the current selection as it was.
         */
        @Override
        public void onCancel() {

        }
    }

}
