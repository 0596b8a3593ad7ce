/*
 * Screen for writing and publishing a moment made of text, an optional place, and either a grid of
 * images or a single video. The first attachment comes from the intent bundle built by
 * createBundle. Later picks arrive in onActivityResult from PictureSelector, and the place arrives
 * from the address search screen. The adapter's list, videoData, albumType and whether the grid or
 * video card is visible together record which attachment is held. The publish button reads them to
 * choose createImageMoment, createVideoMoment or createTextMoment, and each of these returns
 * RESULT_OK and finishes on success. Leaving the screen with anything entered asks for
 * confirmation first.
 */
package com.evdarex.sliao.ui.find.worldWall;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.PlaceBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.find.bean.LocationBean;
import com.evdarex.sliao.ui.find.bean.VideoInfoBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.ui.view.picselector.FullyGridLayoutManager;
import com.evdarex.sliao.ui.view.picselector.GridImageAdapter;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DynamicReleaseActivity extends BaseActivity {
    private ActionBar actionBar;
    private EditText userInputET;
    private RecyclerView dynamicImgRV;
    private ImageView videoCoverIV;
    private LinearLayout locationLL;
    private TextView dynamicLocationTV;
    private RoundRectView videoRRV;
    private ImageView clearVideoIV;

    /**
     * Its getData list is the working image selection: deletes and appended picks change it in
     * place, and publishing reads it directly.
     */
    private GridImageAdapter mAdapter;


    private static final String DYNAMIC_TYPE = "dynamic_type"; //0：无文件，1：视频，2：照片
    /**
     * Carries the LocalMedia list that initData reads alongside the DYNAMIC_TYPE value.
     */
    private static final String DYNAMIC_FILE = "dynamic_file";
    /**
     * Sent to the address search screen and used again as the key for reading its parcelable
     * LocationBean result.
     */
    private static final String USER_LOCATION_DATA = "user_location_data";

    /**
     * Non-null only while a video is attached; reSetAlbum clears it, and the video publish branch
     * requires it.
     */
    private VideoInfoBean videoData;
    /**
     * Stays null unless a result with a non-empty city was chosen, and null means no place is
     * sent.
     */
    private LocationBean locationBean;
    /**
     * Read by picSelector to limit which media kinds the gallery offers.
     */
    private int albumType = 0;//0：无文件，1：视频，2：照片

    /**
     * Request codes that onActivityResult uses to tell the picker result apart from the location
     * result.
     */
    private static final int ACTIVITY_IMGE_OR_VIDEO= 100;
    private static final int ACTIVITY_USER_LOCATION = 101;


    /**
     * Any dynamicType other than 0, 1 or 2 makes initData throw. Type 1 uses only the first list
     * item as the video.
     */
    public static Bundle createBundle(int dynamicType, ArrayList<LocalMedia> album){
        Bundle bundle = new Bundle();
        bundle.putInt(DYNAMIC_TYPE,dynamicType);
        bundle.putParcelableArrayList(DYNAMIC_FILE,album);
        return bundle;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_release;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        //解决5497bug
        KeyboardUtils.fixAndroidBug5497(this);

        actionBar = findViewById(R.id.action_bar);
        userInputET = findViewById(R.id.et_user_input);
        dynamicImgRV = findViewById(R.id.rv_dynamic_img);
        videoCoverIV = findViewById(R.id.iv_video_cover);
        locationLL = findViewById(R.id.ll_location);
        dynamicLocationTV = findViewById(R.id.tv_dynamic_location);
        videoRRV = findViewById(R.id.rrv_video);
        clearVideoIV = findViewById(R.id.iv_clear_video);

        actionBar.setLeftOnclickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
               exitDynamicRelease();
            }
        });
        // The attachment is chosen by what is visible: the image grid when it holds images first,
        // then the video card, then plain text.
        actionBar.setRightITxtbtn("\u53d1\u5e03",R.drawable.app_solid_ffffe8cc_corners_15dp, new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The text is trimmed, so input that is only whitespace counts as empty in the
                // text-only check below.
                String content = userInputET.getText().toString().trim();
                // placeBean stays null when no place was chosen; otherwise the LocationBean is
                // copied field by field, with latitude and longitude in a nested CoordinateBean.
                PlaceBean placeBean = null;
                if(locationBean != null){
                    placeBean = new PlaceBean();
                    placeBean.setAddress(locationBean.getAddress());
                    placeBean.setCity(locationBean.getCity());
                    placeBean.setName(locationBean.getName());
                    PlaceBean.CoordinateBean coordinateBean = new PlaceBean.CoordinateBean();
                    coordinateBean.setLatitude(locationBean.getLatitude());
                    coordinateBean.setLongitude(locationBean.getLongitude());
                    placeBean.setCoordinate(coordinateBean);
                }

                // reSetAlbum also shows the grid, so this branch runs only when the grid holds
                // images.
                if(dynamicImgRV.getVisibility() == View.VISIBLE && mAdapter.getData().size() > 0){
                    List<UploadInfoImageBean> imageList = new ArrayList<>();
                    List<LocalMedia> selectList = mAdapter.getData();
                    for(LocalMedia localMedia : selectList){
                        // Uses the real path when it is non-empty and falls back to getPath
                        // otherwise.
                        String pathUri = "";
                        if (TextUtils.isEmpty(localMedia.getRealPath())) {
                            pathUri = localMedia.getPath();
                        } else {
                            if (!TextUtils.isEmpty(localMedia.getRealPath())) {
                                pathUri = localMedia.getRealPath();
                            }
                        }

                        // img[0] is the width and img[1] the height, both read from the file and
                        // sent with each image.
                        int img[] = ImageUtils.getSize(pathUri);
                        UploadInfoImageBean imageBean = new UploadInfoImageBean(pathUri,img[0],img[1]);
                        imageList.add(imageBean);
                    }

                    createImageMoment(content, imageList,placeBean);

                }else if(videoRRV.getVisibility() == View.VISIBLE && videoData != null){
                    // The width and height are those of the saved first frame, captured when the
                    // video was attached, not values read now.
                    UploadInfoVideoBean uploadInfoVideoBean = new UploadInfoVideoBean(videoData.getLocalPath(),
                            videoData.getmWidth(),videoData.getmHeight(),
                            videoData.getmDuration());
                    createVideoMoment(content,uploadInfoVideoBean,placeBean);
                }else{
                    if(!TextUtils.isEmpty(content)){
                        createTextMoment(content,placeBean);
                    }else{
                        // With no images, no video and empty text there is nothing to publish, so
                        // only a toast is shown and the screen stays open.
                        Toasty.normal(Utils.getApp(), getString(R.string.app_activity_dynamic_release_null_release)).show();
                    }
                }
            }
        });

        videoCoverIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Plays the attached local file; a tap does nothing while no video is attached.
                if(videoData != null){
                    RouterUtil.getInstance().toLVideoPlayerDetailedActivity(DynamicReleaseActivity.this,videoData.getLocalPath(),false);
                }

            }
        });

        locationLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The result comes back in onActivityResult under ACTIVITY_USER_LOCATION.
                RouterUtil.getInstance().toAddressSearchActivity(DynamicReleaseActivity.this,ACTIVITY_USER_LOCATION,USER_LOCATION_DATA,true);
            }
        });

        clearVideoIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Drops the video and any images and returns to the empty grid, so any media kind
                // can be picked again.
                reSetAlbum();
            }
        });

        // initSelectPic must run first, because the image branch of initData uses mAdapter and
        // would fail with a NullPointerException if it were still null.
        initSelectPic();
        initData();

    }

    private void initData(){
        ArrayList<LocalMedia> al = getIntent().getParcelableArrayListExtra(DYNAMIC_FILE);
        switch (getIntent().getIntExtra(DYNAMIC_TYPE,0)){
            case 0:
                break;
            case 1://视频
                // A missing list leaves the screen with no attachment.
                if(al == null){
                    return;
                }
                // Assumes the list holds at least one item; only that first item is treated as the
                // video.
                LocalMedia localMedia = al.get(0);
                String realPath = "";
                if(TextUtils.isEmpty(localMedia.getRealPath())){
                    realPath = localMedia.getPath();
                }else{
                    realPath = localMedia.getRealPath();
                }

                // Takes the sync frame closest to 1 microsecond as the cover, then releases the
                // retriever at once.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(realPath);
                Bitmap firstBitmap = retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                releaseRetriever(retriever);

                // The frame is written to a file so that ImageUtils.getSize can read its width and
                // height, which become the video's dimensions.
                String imgPath = FileUtil.saveBitmap("videoFisrtBitmap",firstBitmap);
                int img[] = ImageUtils.getSize(imgPath);
                videoData = new VideoInfoBean();
                videoData.setFileName(localMedia.getFileName());
                videoData.setLocalPath(realPath);
                videoData.setmDuration(localMedia.getDuration());
                videoData.setmHeight(img[1]);
                videoData.setmWidth(img[0]);
                videoCoverIV.setImageBitmap(firstBitmap);
                videoRRV.setVisibility(View.VISIBLE);
                albumType = 1;
                break;
            case 2://照片
                if(al == null){
                    return;
                }
                // The intent's list becomes the adapter data as it is, and the video card is
                // hidden.
                mAdapter.setList(al);
                albumType = 2;
                mAdapter.notifyDataSetChanged();
                dynamicImgRV.setVisibility(View.VISIBLE);
                videoRRV.setVisibility(View.GONE);
                break;
            default:
                // Any other type value throws, which ends the screen during creation.
                throw new IllegalStateException("Unexpected value: " + getIntent().getIntExtra(DYNAMIC_TYPE,0));
        }
    }

    /**
     * Returns to the no-attachment state: the grid is shown empty, the video card is hidden and
     * albumType 0 lets the picker offer all media.
     */
    private void reSetAlbum(){
        dynamicImgRV.setVisibility(View.VISIBLE);
        videoRRV.setVisibility(View.GONE);
        // Guards calls made before initSelectPic has created the adapter.
        if (mAdapter != null) {
            mAdapter.getData().clear();
            mAdapter.notifyDataSetChanged();
        }
        videoData = null;
        albumType = 0;
    }

    /**
     * Exceptions from release are swallowed so that attaching a video goes on even if cleanup
     * fails.
     */
    private void releaseRetriever(MediaMetadataRetriever retriever){
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * i is the number of free slots. albumType 1 limits the gallery to video, 2 to images and 0
     * allows both. The result is expected back under ACTIVITY_IMGE_OR_VIDEO.
     */
    public void picSelector( int i){
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery((albumType == 1) ?  PictureMimeType.ofVideo():((albumType == 2) ?PictureMimeType.ofImage():PictureMimeType.ofAll()))// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()
                .maxSelectNum(i)//最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .isPreviewImage(false)//是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .recordVideoSecond(60*1)// 录制视频秒数
                .videoMaxSecond(60*1 + 1)// 显示多少秒以内的视频
                .isEnableCrop(false)//是否裁剪
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())//设置样式
                .withAspectRatio(1, 1)//裁剪比例
                .isCompress(true)//是否压缩
                .isPreviewEggs(true)
                .minimumCompressSize(100)//小于100kb的图片不压缩
                .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                .forResult(ACTIVITY_IMGE_OR_VIDEO);
    }

    private void initSelectPic() {
        // Three columns with 10dp spacing between cells, matching the decoration below.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        dynamicImgRV.setLayoutManager(manager);

        dynamicImgRV.addItemDecoration(new GridSpacingItemDecoration(3, SizeUtils.dp2px(10), false));

        mAdapter = new GridImageAdapter(this, new GridImageAdapter.onAddPicClickListener() {
            @Override
            public void onAddPicClick() {


                // An empty grid lets the picker offer any media, or only video while a video is
                // attached. Once images are present, only more images can be added.
                if(mAdapter.getData().size() == 0){
                    albumType = (albumType == 1) ? 1 : 0;
                }else{
                    albumType = 2;
                }
                // With 4 images already in the grid, albumType becomes 2 and the picker allows 9 -
                // 4 = 5 more.
                picSelector( 9-mAdapter.getData().size());
            }
        });
        // Matches the 9 used to work out free slots in the picker.
        mAdapter.setSelectMax(9);
        dynamicImgRV.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new GridImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                List<LocalMedia> selectList = mAdapter.getData();
                // Opens a preview of the current images starting at the tapped one, without a
                // camera button; an empty list opens nothing.
                if (selectList.size() > 0) {
                    PictureSelector.create(DynamicReleaseActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .maxSelectNum(9)
                            .minSelectNum(1)
                            .isCamera(false)//是否显示拍照按钮
                            .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())//设置样式
                            .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                            .isNotPreviewDownload(true)//预览图片长按是否可以下载
                            .imageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                            .openExternalPreview(position, selectList);
                }
            }
        });

        mAdapter.setOnDeleteItemClickListener(new GridImageAdapter.OnDeleteItemClickListener() {
            @Override
            public void onDeleteItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                // The holder's current adapter position is used so that the right item is removed
                // after earlier deletes have shifted the list; NO_POSITION is skipped.
                int index = viewHolder.getAdapterPosition();
                if(index != RecyclerView.NO_POSITION){
                    List<LocalMedia> selectList = mAdapter.getData();
                    selectList.remove(index);
                    mAdapter.notifyDataSetChanged();
                    // Deleting the last image resets to albumType 0, so a video may be chosen
                    // next.
                    if(selectList.size() == 0){
                        reSetAlbum();
                    }
                }
            }
        });

    }

    /**
     * Finishes at once only when the text is empty and both the grid and the video card are GONE.
     * reSetAlbum leaves the grid visible, so after clearing an attachment the dialog still
     * appears.
     */
    private void exitDynamicRelease(){
        if(TextUtils.isEmpty(userInputET.getText()) && dynamicImgRV.getVisibility() == View.GONE &&
            videoRRV.getVisibility() == View.GONE){
            finish();
        }else{
            CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
            commonWhiteDialog.setTitle(getString(R.string.app_activity_dynamic_release_exit_title));
            commonWhiteDialog.setContent(getString(R.string.app_activity_dynamic_release_exit_context));
            commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // The dialog is dismissed before finish so it is not left attached to a
                    // closing activity.
                    dialog.dismiss();
                    finish();
                }
            });
            commonWhiteDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same confirmation check as the action bar's left button.
        exitDynamicRelease();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or search leaves the current state untouched.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode){
            case ACTIVITY_IMGE_OR_VIDEO:// 图片、视频选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // The first item's MIME type decides the path: a video together with further items
                // only shows a toast, and nothing is attached.
                LocalMedia media = selectList.get(0);
                if(PictureMimeType.isHasVideo(media.getMimeType())){
                    if(selectList.size() > 1){
                        Toasty.normal(Utils.getApp(), getString(R.string.app_activity_dynamic_release_selection_num)).show();
                    }else{
                        String realPath = "";
                        if(TextUtils.isEmpty(media.getRealPath())){
                            realPath = media.getPath();
                        }else{
                            realPath = media.getRealPath();
                        }
                        // Uses the same cover-frame and dimension steps as initData.
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(realPath);
                        Bitmap firstBitmap = retriever.getFrameAtTime(1L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        releaseRetriever(retriever);

                        String imgPath = FileUtil.saveBitmap("videoFisrtBitmap",firstBitmap);
                        int img[] = ImageUtils.getSize(imgPath);

                        videoData = new VideoInfoBean();
                        videoData.setFileName(media.getFileName());
                        videoData.setLocalPath(realPath);
                        videoData.setmDuration(media.getDuration());
                        videoData.setmHeight(img[1]);
                        videoData.setmWidth(img[0]);
                        videoCoverIV.setImageBitmap(firstBitmap);
                        // The grid's visibility is not changed here; publishing still picks the
                        // video because the image branch needs a non-empty grid.
                        videoRRV.setVisibility(View.VISIBLE);
                        albumType = 1;
                    }

                }else{
                    // New picks are appended to the existing list in place, so 3 held images plus
                    // 2 picked give 5; an empty grid takes the picker's list instead.
                    List<LocalMedia> al = mAdapter.getData();
                    if(al.size() > 0){
                        al.addAll(selectList);
                        mAdapter.setList(al);
                    }else{
                        mAdapter.setList(selectList);
                    }
                    // The video card is not hidden here, but the image branch is checked first
                    // when publishing.
                    albumType = 2;
                    mAdapter.notifyDataSetChanged();
                    dynamicImgRV.setVisibility(View.VISIBLE);
                }

                break;
            case ACTIVITY_USER_LOCATION:
                if(data != null){
                    LocationBean locationBean = data.getParcelableExtra(USER_LOCATION_DATA);
                    if(locationBean != null){
                        // A non-empty city sets the label and keeps the place. Otherwise the label
                        // goes back to its default text and the place is dropped, so none is sent.
                        if(!TextUtils.isEmpty(locationBean.getCity())){
                            dynamicLocationTV.setText(locationBean.getCity());
                            this.locationBean = locationBean;
                        }else{
                            dynamicLocationTV.setText("\u6240\u5728\u4f4d\u7f6e");
                            this.locationBean = null;
                        }

                    }
                }

                break;
        }
    }

    /**
     * The caller receives RESULT_OK with the boolean "return_data" set to true, and then the
     * screen closes.
     */
    private void releaseSuccess(){
        Toasty.normal(Utils.getApp(), getString(R.string.app_activity_dynamic_release_ok)).show();
        Intent result = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("return_data", true);
        result.putExtras(bundle);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Loading is shown before the request and hidden in doFinally after success, error or
     * disposal. Results are observed on the main thread, and AutoDispose ends the subscription at
     * ON_DESTROY so the callbacks never run on a destroyed screen. An error only shows a toast and
     * leaves the draft open for another try.
     */
    private void createTextMoment(String content,PlaceBean placeBean){
        LoadingManager.getInstance().showLoading();
        MomentsRepository.getInstance().createTextMoment(content,
                placeBean)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                .Event.ON_DESTROY)))
                .subscribe(result -> {
                    releaseSuccess();
                }, throwable -> {
                    CommonUtil.toastThrowable(this,throwable);
                });
    }

    /**
     * Uses the same loading, threading and disposal steps as createTextMoment, with the list of
     * image paths and sizes added.
     */
    private void createImageMoment(String content, List<UploadInfoImageBean> images,PlaceBean placeBean){
        LoadingManager.getInstance().showLoading();
        MomentsRepository.getInstance().createImageMoment(content,
                images,
                placeBean)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                .Event.ON_DESTROY)))
                .subscribe(result -> {
                    releaseSuccess();
                }, throwable -> {
                    CommonUtil.toastThrowable(this,throwable);
                });
    }

    /**
     * Uses the same steps as createTextMoment, sending the single video bean built from videoData.
     */
    private void createVideoMoment(String content, UploadInfoVideoBean video,PlaceBean placeBean){
        LoadingManager.getInstance().showLoading();
        MomentsRepository.getInstance().createVideoMoment(content,
                video,
                placeBean)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle
                .Event.ON_DESTROY)))
                .subscribe(result -> {
                    releaseSuccess();
                }, throwable -> {
                    CommonUtil.toastThrowable(this,throwable);
                });
    }

}
