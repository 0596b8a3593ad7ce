/*
 * Shows chat images full screen in a preview activity whose media loader treats each page's URL
 * string as an IM message ID. On create, the activity saves whatever loader the shared
 * ZoomMediaLoader singleton holds and installs PreviewImageLoader. On destroy it puts the saved
 * loader back, so the swap lasts only while this activity lives. The loader finds the message and
 * shows the best image already on disk, in the order original, large, thumbnail. If neither
 * original nor large is cached, it downloads the large variant and shows that when the download
 * completes. GIF requests are always reported as failed.
 */
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.previewlibrary.GPreviewActivity;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.loader.BaseIZoomMediaLoader;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.tencent.qcloud.tim.uikit.utils.ImageUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.ApiException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Collections;
import java.util.List;

public class PhotoViewCustomActivity extends GPreviewActivity {
    private BaseIZoomMediaLoader mOldLoader;

    @Override
    public int setContentLayout() {
        return R.layout.activity_custom_photo_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the preview library's ltAddDot view in this screen.
        findViewById(com.previewlibrary.R.id.ltAddDot).setVisibility(View.GONE);
        // A NullPointerException from the lookup counts as no previous loader, and onDestroy then
        // restores nothing.
        try {
            mOldLoader = ZoomMediaLoader.getInstance().getLoader();
        } catch (NullPointerException e) {
            mOldLoader = null;
        }
        // The loader lives in a process-wide singleton, so every preview shown from here on uses
        // PreviewImageLoader until it is replaced.
        ZoomMediaLoader.getInstance().init(new PreviewImageLoader());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With no saved loader, PreviewImageLoader stays installed after this activity finishes.
        if (mOldLoader != null) {
            ZoomMediaLoader.getInstance().init(mOldLoader);
        }
    }

    @Override
    public void pageSelectedChange(int currentItem) {
    }

    /**
     * Its private constructor means only the enclosing activity creates it.
     */
    static class PreviewImageLoader implements IZoomMediaLoader {

        private PreviewImageLoader() {
        }

        @Override
        public void displayImage(Fragment context, final String messageId, final ImageView imageView, final MySimpleTarget simpleTarget) {
            // Results are observed on the main thread because they update the ImageView. They are
            // auto-disposed at the fragment's ON_DESTROY, so a late lookup never reaches a
            // destroyed page.
            getTimMessage(messageId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(context, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((message) -> {
                        MessageInfo msgInfo = MessageInfoUtil.TIMMessage2MessageInfo(message);
                        String origin = ImageUtil.getOriginImagePath(msgInfo);
                        // An original or large file on disk ends the work at once. A thumbnail is
                        // only a placeholder, so execution falls through to the large download.
                        if (origin != null) {
                            imageView.setImageURI(FileUtil.getUriFromPath(origin));
                            simpleTarget.onResourceReady();
                            return;
                        }
                        String large = ImageUtil.getLargeImagePath(msgInfo);
                        if (large != null) {
                            imageView.setImageURI(FileUtil.getUriFromPath(large));
                            simpleTarget.onResourceReady();
                            return;
                        }
                        String thumb = ImageUtil.getThumbImagePath(msgInfo);
                        if (thumb != null) {
                            imageView.setImageURI(FileUtil.getUriFromPath(thumb));
                        }
                        // Picks the first entry whose type is LARGE.
                        List<V2TIMImageElem.V2TIMImage> imageList = message.getImageElem().getImageList();
                        V2TIMImageElem.V2TIMImage largeImage = null;
                        for (int i = 0; i < imageList.size(); i++) {
                            V2TIMImageElem.V2TIMImage each = imageList.get(i);
                            if (each.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_LARGE) {
                                largeImage = each;
                                break;
                            }
                        }
                        // Without a large variant a toast is shown and loading is reported as
                        // failed.
                        if (largeImage == null) {
                            ToastUtil.toastLongMessage("Large image not found");
                            simpleTarget.onLoadFailed(null);
                            return;
                        }
                        // The local target path is derived from the variant's UUID and type.
                        final String imagePath = ImageUtil.generateImagePath(largeImage.getUUID(), largeImage.getType());
                        largeImage.downloadImage(imagePath, new V2TIMDownloadCallback() {
                            @Override
                            public void onProgress(V2TIMElem.V2ProgressInfo v2ProgressInfo) {
                            }

                            @Override
                            public void onError(int code, String desc) {
                                ToastUtil.toastLongMessage("Download large image failed , errCode = " + code + ", " + desc);
                                // A failed download still reports ready, so UserFragment's target
                                // hides the spinner and any thumbnail set above stays visible.
                                simpleTarget.onResourceReady();
                            }

                            @Override
                            public void onSuccess() {
                                imageView.setImageURI(FileUtil.getUriFromPath(imagePath));
                                simpleTarget.onResourceReady();
                            }
                        });
                    }, (throwable) -> simpleTarget.onLoadFailed(null));
        }

        @Override
        public void displayGifImage(Fragment context, final String path, final ImageView imageView, final MySimpleTarget simpleTarget) {
            // GIFs are never loaded: every call reports failure immediately.
            simpleTarget.onLoadFailed(null);
        }

        @Override
        public void onStop(Fragment context) {
        }

        @Override
        public void clearMemory(Context c) {
        }

        /**
         * Wraps the callback-based findMessages in a Single. An empty result and an SDK error both
         * become ApiException with code 1, and the SDK's own error code is dropped.
         */
        private Single<V2TIMMessage> getTimMessage(String id) {
            return Single.create(emitter -> {
                V2TIMManager.getMessageManager().findMessages(Collections.singletonList(id), new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (v2TIMMessages.size() == 0) {
                            emitter.onError(new ApiException(1, "xxx"));
                            return;
                        }
                        // Only the first returned message is used.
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
    }
}
