/*
 * Renders one page of the photo preview and adds two actions: saving the shown image to the album
 * on long press, and fetching the original-resolution image on demand. initData installs a
 * MySimpleTarget, which loaders such as PhotoViewCustomActivity's report into. Once an image is
 * ready, the target looks up the IM message by the page URL and reveals the view-original button
 * if no original is cached. Pressing the button downloads the ORIGIN variant, shows a percentage
 * on the button and swaps the image in when done. mIsLoadingOrigin stops a second press from
 * starting another download while one runs.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.Utils;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;
import com.previewlibrary.view.BasePhotoFragment;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.dialog.DownLoadSelectionDialog;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The dialog's selection callback is routed to saveImageToAlbum.
 */
public class UserFragment extends BasePhotoFragment implements DownLoadSelectionDialog.CommonListSelectionDialogListener {
    static final String TAG = UserFragment.class.getSimpleName();
    /**
     * The class-name prefix keeps the dialog tag distinct from other fragments in the activity's
     * fragment manager.
     */
    private static final String FRAGMENT_TAG_PREFIX = UserFragment.class.getName() + "_";
    private static final String FRAGMENT_TAG_COMMON_LIST = FRAGMENT_TAG_PREFIX + "common_list_selection";
    /**
     * Set just before the origin download starts and cleared in both its error and success
     * callbacks.
     */
    boolean mIsLoadingOrigin = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A long press opens a dialog with one entry, "save into the album". Returning false
        // leaves the long click unconsumed.
        imageView.setOnLongClickListener(v -> {
            UserFragment.this.showCommonListSelectionDialog(UserFragment.this.getString(R.string.tuikit_save_into_the_album));
            return false;
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_item_photo_view, container, false);
    }

    @Override
    protected void initData() {
        // Assigned before super.initData() is called at the end of this method.
        mySimpleTarget = new MySimpleTarget() {
            @Override
            public void onResourceReady() {
                loading.setVisibility(View.GONE);
                IThumbViewInfo bean = getBeanViewInfo();
                // A null or empty video URL hides the play button. Otherwise the button is shown
                // and fades to full opacity over 1000 ms.
                if (bean.getVideoUrl() == null || bean.getVideoUrl().isEmpty()) {
                    btnVideo.setVisibility(View.GONE);
                } else {
                    btnVideo.setVisibility(View.VISIBLE);
                    ViewCompat.animate(btnVideo).alpha(1).setDuration(1_000).start();
                }
                // requireView() throws if the fragment's view is not currently created.
                TextView view = requireView().findViewById(R.id.view_original_btn);
                // The page URL is used as the message ID, the same value the activity's loader
                // received.
                getTimMessage(bean.getUrl())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(UserFragment.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe((message) -> {
                            MessageInfo msgInfo = MessageInfoUtil.TIMMessage2MessageInfo(message);
                            String origin = ImageUtil.getOriginImagePath(msgInfo);
                            // An original is already cached, so there is nothing to offer and the
                            // button is left untouched.
                            if (origin != null) {
                                return; // 已经是原图
                            }
                            view.setVisibility(View.VISIBLE);
                            view.setOnClickListener(v -> {
                                // The message's image list is searched at click time for the first
                                // ORIGIN-type entry.
                                List<V2TIMImageElem.V2TIMImage> imageList = message.getImageElem().getImageList();
                                V2TIMImageElem.V2TIMImage originalImage = null;
                                for (int i = 0; i < imageList.size(); i++) {
                                    V2TIMImageElem.V2TIMImage each = imageList.get(i);
                                    if (each.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                        originalImage = each;
                                        break;
                                    }
                                }
                                if (originalImage == null) {
                                    ToastUtil.toastLongMessage("Origin image not found");
                                    return;
                                }
                                // Checked after the not-found case, so repeated taps during a
                                // download do nothing.
                                if (mIsLoadingOrigin) {
                                    return;
                                }
                                mIsLoadingOrigin = true;
                                loading.setVisibility(View.VISIBLE);
                                final String imagePath = ImageUtil.generateImagePath(originalImage.getUUID(), originalImage.getType());
                                originalImage.downloadImage(imagePath, new V2TIMDownloadCallback() {
                                    @Override
                                    public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                                        if (view.getVisibility() == View.VISIBLE) {
                                            // Percent is current over total, scaled and floored.
                                            // For example, 512 of 2048 bytes gives 0.25 × 100 =
                                            // 25, shown as "25%". Flooring keeps 99.9 at "99%".
                                            int percent = (int) Math.floor((v2ProgressInfo.getCurrentSize() * 1.0) / (v2ProgressInfo.getTotalSize() * 1.0) * 100);
                                            view.setText(percent + "%");
                                        }
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        ToastUtil.toastLongMessage("Download origin image failed , errCode = " + code + ", " + desc);
                                        // Clearing the flag lets the user tap again to retry. The
                                        // button keeps the last percentage it showed.
                                        loading.setVisibility(View.GONE);
                                        mIsLoadingOrigin = false;
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // The view updates are posted through BackgroundTasks to
                                        // the UI thread.
                                        BackgroundTasks.getInstance().runOnUiThread(() -> {
                                            loading.setVisibility(View.GONE);
                                            imageView.setImageURI(FileUtil.getUriFromPath(imagePath));
                                            view.setText(view.getContext().getString(R.string.completed));
                                            // Dropping the listener and hiding the button stops
                                            // the download from being started again. INVISIBLE
                                            // keeps the button's layout space.
                                            view.setOnClickListener(null);
                                            view.setVisibility(View.INVISIBLE);
                                            mIsLoadingOrigin = false;
                                        });
                                    }
                                });
                            });
                    }, (e) -> {
                        // A failed lookup is only logged, and this path never reveals the
                        // view-original button.
                        Log.e(TAG, "getTimMessage exception", e);
                    });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                loading.setVisibility(View.GONE);
                btnVideo.setVisibility(View.GONE);
                // Both loaders shown pass null, so a failure only hides the spinner and the video
                // button and keeps the current image.
                if (errorDrawable != null) {
                    imageView.setImageDrawable(errorDrawable);
                }
            }
        };
        super.initData();
    }

    /**
     * Requests the STORAGE permission group. If granted, it renders the given view to a bitmap and
     * saves it as a JPEG. The success toast appears only when a file with a non-empty path comes
     * back, and nothing is shown otherwise.
     */
    private void saveImageToAlbum(View imageView) {
        // 保存图片，先获取读写权限
        PermissionUtils
                .permission("STORAGE")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        File file = ImageUtils.save2Album(ImageUtils.view2Bitmap(imageView), Bitmap.CompressFormat.JPEG);
                        if (file != null
                                && !TextUtils.isEmpty(file.getAbsolutePath()))
                            Toasty.normal(Utils.getApp(), "保存成功").show();
                    }

                    @Override
                    public void onDenied() {
                        Toasty.normal(requireContext(), R.string.tuikit_dialog_invitation_share_toasty).show();
                    }
                })
                .request();
    }

    /**
     * Same lookup as the activity's loader: a Single that emits the first found message, or
     * ApiException code 1 when nothing is found or the SDK reports an error.
     */
    final Single<V2TIMMessage> getTimMessage(String id) {
        return Single.create(emitter -> {
            V2TIMManager.getMessageManager().findMessages(Collections.singletonList(id), new V2TIMValueCallback<List<V2TIMMessage>>() {
                @Override
                public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                    if (v2TIMMessages.size() == 0) {
                        emitter.onError(new ApiException(1, "xxx"));
                        return;
                    }
                    V2TIMMessage m = v2TIMMessages.get(0);
                    emitter.onSuccess(m);
                }

                @Override
                public void onError(int code, String desc) {
                    emitter.onError(new ApiException(1, desc));
                }
            });
        });
    }

    private void showCommonListSelectionDialog(String... list) {
        // The tag check keeps repeated long presses from stacking dialogs. showNow adds the dialog
        // immediately, so a quick second press already finds it.
        if (requireActivity().getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_LIST) == null) {
            DownLoadSelectionDialog.newInstance(false, null, null, list).showNow(requireActivity().getSupportFragmentManager(), FRAGMENT_TAG_COMMON_LIST);
        }
    }

    @Override
    public void commonListSelectionPositionListener(int position, Bundle args, String tag) {
        // Every position saves the image, since the dialog offers only one entry.
        saveImageToAlbum(imageView);
    }
}
