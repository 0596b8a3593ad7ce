/*
 * Loads images into views through Glide and turns relative paths into full URLs with the resource
 * path provider taken from UIKit. Most view loaders follow the same order: check that the context
 * can still host a Glide request, fall back to a default resource on an empty URL, and cancel the
 * earlier load on the same view. They then hand Glide a target subclass that writes the result
 * into an ImageView, a view background, a nine-patch background or a self-updating
 * NetworkDrawable. Those targets report through ImageLoadListener, which delivers at most one
 * outcome per instance, and background targets park themselves in a view tag so the next load on
 * that view can clear them. Local GIFs from assets or files skip Glide and play through
 * GifImageView.
 */
package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.evdarex.core.IResourcePathProvider;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.uikit.R;
import com.evdarex.uikit.UIKit;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Singleton entry point; all loaders share the path provider and the default avatar resource held
 * here.
 */
public class ImageUtil {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ImageUtil sInstance;

    /**
     * Read once in the constructor and never replaced; every URL builder call below goes through
     * it, so UIKit must supply it before the first getInstance.
     */
    private final IResourcePathProvider mPathProvider;

    /**
     * Placeholder, fallback and error image for loadAvatar. It stays 0 until setDefaultAvatarResId
     * is called, and 0 means no placeholder options are applied and an empty URL clears the image.
     */
    private int mDefaultAvatarResId;

    private ImageUtil() {
        mPathProvider = UIKit.getInstance().getResourcePathProvider();
    }

    public static ImageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ImageUtil();
        }
        return sInstance;
    }

    /**
     * Affects only loadAvatar calls made after it.
     */
    public void setDefaultAvatarResId(int resId) {
        this.mDefaultAvatarResId = resId;
    }

    /**
     * Pauses the request manager tied to this fragment, so its pending requests stop until Glide
     * resumes them.
     */
    public void onStop(Fragment fragment) {
        Glide.with(fragment).onStop();
    }

    /**
     * Drops Glide's in-memory caches; Glide requires this call on the main thread.
     */
    public void clearMemory(Context context) {
        Glide.get(context).clearMemory();
    }

    /**
     * Clearing the view cancels its pending request and calls onLoadCleared on the attached
     * target, so an ImageUtilImageViewTarget reports "load cleared" to its listener unless that
     * listener already fired.
     */
    public void cancelLoadImage(Context context, ImageView imageView) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Glide.with(context).clear(imageView);
    }

    /**
     * A detached fragment has a null context, so this does nothing.
     */
    public void cancelLoadImage(Fragment fragment, ImageView imageView) {
        if (!isValidContextForGlide(fragment.getContext())) {
            return;
        }
        Glide.with(fragment).clear(imageView);
    }

    /**
     * Background and nine-patch targets are not bound to the view the way ImageView targets are,
     * so they are found through the tag their constructors set. Clearing one triggers its
     * onLoadCleared, which also removes the tag.
     */
    public void cancelLoadCustomTarget(Context context, View view) {
        if (!isValidContextForGlide(context)) {
            return;
        }
        Object target = view.getTag(R.id.uikit_image_util_view_tag_custom_target);
        if (target != null) {
            Glide.with(context).clear((Target<?>) target);
        }
    }

    // 加载视频快照
    public void loadVideoSnapshot(Context context, String originUrl, ImageView imageView, int defResId, ImageLoadListener imageLoadListener) {
        // The context check comes first so Glide.with never sees a finishing or destroyed
        // activity, and the empty-URL branch returns before any request is built.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            imageView.setImageResource(defResId);
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("url empty"));
            }
            return;
        }
        // Cancelling first stops an older request for this view from finishing later and
        // overwriting the snapshot; the old listener gets "load cleared" if it had not fired yet.
        cancelLoadImage(context, imageView);
        // A non-zero resource serves as placeholder while loading, fallback for a null model and
        // error image; with 0 none of these is set.
        if (defResId != 0) {
            RequestOptions options = RequestOptions.placeholderOf(defResId).fallback(defResId).error(defResId);
            Glide.with(context).load(mPathProvider.buildVideoSnapshotFullUrl(originUrl)).apply(options).into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
        } else {
            Glide.with(context).load(mPathProvider.buildVideoSnapshotFullUrl(originUrl)).into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
        }
    }

    // 加载视频快照图
    public void loadVideoSnapshotBitmap(Context context, String originUrl, CustomTarget<Bitmap> customTarget) {
        // Unlike the ImageView loaders, an invalid context or empty URL returns silently; the
        // custom target then gets no callback at all, so callers must not wait on it.
        if (!isValidContextForGlide(context)) {
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            return;
        }
        Glide.with(context).asBitmap().load(mPathProvider.buildVideoSnapshotFullUrl(originUrl)).into(customTarget);
    }

    // 加载头像
    public void loadAvatar(Context context, String originUrl, ImageView imageView, ImageLoadListener imageLoadListener) {
        // Requests the avatar at a fixed 120 dp square converted to pixels, and always uses the
        // shared default avatar resource.
        loadImage(context, originUrl, imageView, mDefaultAvatarResId, SizeUtils.dp2px(120f), SizeUtils.dp2px(120f), imageLoadListener);
    }

    // 加载图片
    public void loadImage(Context context, String originUrl, ImageView imageView, int defResId, ImageLoadListener imageLoadListener) {
        // Width and height 0 and type "fill" are the defaults the short overloads forward to the
        // full URL builder.
        loadImage(context, originUrl, imageView, defResId, 0, 0, "fill", imageLoadListener);
    }

    public void loadImage(Fragment fragment, String originUrl, ImageView imageView, int defResId, ImageLoadListener imageLoadListener) {
        loadImage(fragment, originUrl, imageView, defResId, 0, 0, "fill", imageLoadListener);
    }

    public void loadImage(Context context, String originUrl, ImageView imageView, int defResId, int targetWidth, int targetHeight, ImageLoadListener imageLoadListener) {
        loadImage(context, originUrl, imageView, defResId, targetWidth, targetHeight, "fill", imageLoadListener);
    }

    public void loadImage(Fragment fragment, String originUrl, ImageView imageView, int defResId, int targetWidth, int targetHeight, ImageLoadListener imageLoadListener) {
        loadImage(fragment, originUrl, imageView, defResId, targetWidth, targetHeight, "fill", imageLoadListener);
    }

    public void loadImage(Context context, String originUrl, ImageView imageView, int defResId, int targetWidth, int targetHeight, String imageType, ImageLoadListener imageLoadListener) {
        // Failures on this path call notifyFailed directly, so the listener hears about an invalid
        // context or empty URL before this method returns, while Glide outcomes arrive later
        // through the target.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            // With defResId 0, setImageResource clears the image.
            imageView.setImageResource(defResId);
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("url empty"));
            }
            return;
        }

        cancelLoadImage(context, imageView);

        if (defResId != 0) {
            RequestOptions options = RequestOptions.placeholderOf(defResId).fallback(defResId).error(defResId);
            // The path provider combines the relative URL, size and image type into the URL Glide
            // fetches; the result lands in the view through ImageUtilImageViewTarget.
            Glide.with(context).load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType)).apply(options)
                    .into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
        } else {
            Glide.with(context).load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType))
                    .into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
        }
    }

    public void loadImage(Fragment fragment, String originUrl, ImageView imageView, int defResId, int targetWidth, int targetHeight, String imageType, ImageLoadListener imageLoadListener) {
        // fragment.getContext() is used only for the validity check; the request itself is bound
        // to the fragment, so Glide follows the fragment's lifecycle rather than the activity's.
        if (!isValidContextForGlide(fragment.getContext())) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            imageView.setImageResource(defResId);
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("url empty"));
            }
            return;
        }

        cancelLoadImage(fragment, imageView);

        if (defResId != 0) {
            RequestOptions options = RequestOptions.placeholderOf(defResId).fallback(defResId).error(defResId);
            Glide.with(fragment).load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType)).apply(options)
                    .into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
        } else {
            Glide.with(fragment).load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType))
                    .into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
        }
    }

    /**
     * requestOptions may be null; the overload below then applies nothing extra.
     */
    public void loadImageDrawable(Context context, String originUrl, int targetWidth, int targetHeight, BaseRequestOptions<?> requestOptions, CustomTarget<Drawable> customTarget) {
        loadImageDrawable(context, originUrl, targetWidth, targetHeight, "fill", requestOptions, customTarget);
    }

    public void loadImageDrawable(Context context, String originUrl, int targetWidth, int targetHeight, String imageType, BaseRequestOptions<?> requestOptions, CustomTarget<Drawable> customTarget) {
        // Silent early returns as in loadVideoSnapshotBitmap: the custom target receives nothing
        // when the context is invalid or the URL is empty.
        if (!isValidContextForGlide(context)) {
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            return;
        }

        RequestBuilder<Drawable> requestBuilder = Glide.with(context).asDrawable().load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType));
        // Caller options are the only options applied; no placeholder or error image is added
        // here.
        if (requestOptions != null) {
            requestBuilder = requestBuilder.apply(requestOptions);
        }
        requestBuilder.into(customTarget);
    }

    public void loadImageBitmap(Context context, String originUrl, int targetWidth, int targetHeight, CustomTarget<Bitmap> customTarget) {
        loadImageBitmap(context, originUrl, targetWidth, targetHeight, "fill", customTarget);
    }

    public void loadImageBitmap(Context context, String originUrl, int targetWidth, int targetHeight, String imageType, CustomTarget<Bitmap> customTarget) {
        if (!isValidContextForGlide(context)) {
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            return;
        }

        // asBitmap decodes to a Bitmap instead of a Drawable, which is what a CustomTarget<Bitmap>
        // needs.
        Glide.with(context).asBitmap().load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType)).into(customTarget);
    }

    public void loadBackground(Context context, String originUrl, View view, int defRes, ImageLoadListener imageLoadListener) {
        loadBackground(context, originUrl, view, defRes, 0, 0, imageLoadListener);
    }

    public void loadBackground(Context context, String originUrl, View view, int defRes, int targetWidth, int targetHeight, ImageLoadListener imageLoadListener) {
        loadBackground(context, originUrl, view, defRes, targetWidth, targetHeight, "fill", imageLoadListener);
    }

    public void loadBackground(Context context, String originUrl, View view, int defRes, int targetWidth, int targetHeight, String imageType, ImageLoadListener imageLoadListener) {
        // Same flow as the Context loadImage overload, but the image goes to the view background
        // through ImageUtilViewBackgroundTarget.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            // With defRes 0, setBackgroundResource removes the background.
            view.setBackgroundResource(defRes);
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("url empty"));
            }
            return;
        }

        // Background loads cannot be cancelled through clear(view), so the previous target is
        // looked up from the view tag instead.
        cancelLoadCustomTarget(context, view);

        if (defRes != 0) {
            RequestOptions options = RequestOptions.placeholderOf(defRes).fallback(defRes).error(defRes);
            // Constructing the target stores it in the view tag before Glide starts, so a later
            // call can cancel this load.
            Glide.with(context).load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType)).apply(options)
                    .into(new ImageUtil.ImageUtilViewBackgroundTarget(view, imageLoadListener));
        } else {
            Glide.with(context).load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType))
                    .into(new ImageUtil.ImageUtilViewBackgroundTarget(view, imageLoadListener));
        }
    }

    // 加载本地图片
    public void loadImageLocal(Context context, int resId, ImageView imageView, ImageLoadListener imageLoadListener) {
        // A resource id needs no empty check; it is loaded as given with no placeholder options.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }
        cancelLoadImage(context, imageView);
        Glide.with(context).load(resId).into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
    }

    /**
     * path goes to Glide unchanged, without the path provider and without an empty check or
     * default image.
     */
    public void loadImageLocal(Context context, String path, ImageView imageView, ImageLoadListener imageLoadListener) {
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }
        cancelLoadImage(context, imageView);
        Glide.with(context).load(path).into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
    }

    // 加载本地图片背景
    public void loadBackgroundLocal(Context context, int resId, View view, ImageLoadListener imageLoadListener) {
        // Same tag-based cancel as loadBackground, then the resource goes straight to Glide.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }
        cancelLoadCustomTarget(context, view);
        Glide.with(context).load(resId).into(new ImageUtilViewBackgroundTarget(view, imageLoadListener));
    }

    // 加载动图
    public void loadGif(Fragment fragment, String originUrl, ImageView imageView, int defResId, boolean dontAnimate, ImageLoadListener imageLoadListener) {
        // Fragment-bound like the fragment loadImage overloads, with the same failure reporting.
        if (!isValidContextForGlide(fragment.getContext())) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            imageView.setImageResource(defResId);
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("url empty"));
            }
            return;
        }

        cancelLoadImage(fragment, imageView);

        // The three-argument URL builder is called with width and height 0; the request stays a
        // Drawable request, so Glide decodes a GIF or a still image from the data it receives.
        RequestBuilder<Drawable> requestBuilder = Glide.with(fragment).load(mPathProvider.buildImageFullUrl(originUrl, 0, 0));
        if (defResId != 0) {
            RequestOptions options = RequestOptions.placeholderOf(defResId).fallback(defResId).error(defResId);
            requestBuilder = requestBuilder.apply(options);
        }
        // Glide's dontAnimate disables animated decoding, so a GIF arrives as a still frame.
        if (dontAnimate) {
            requestBuilder = requestBuilder.dontAnimate();
        }
        requestBuilder.into(new ImageUtil.ImageUtilImageViewTarget(imageView, imageLoadListener));
    }

    // 加载本地gif
    public void loadGifLocal(Context context, int resId, ImageView imageView, ImageLoadListener imageLoadListener) {
        // asGif forces GIF decoding and hands Glide's GifDrawable to the GIF-specific target.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }
        cancelLoadImage(context, imageView);
        Glide.with(context).asGif().load(resId).into(new ImageUtilImageViewGifTarget(imageView, imageLoadListener));
    }

    // 加载本地gif
    public void loadGifLocalAssets(String fileName, GifImageView gifImageView, int loopCount, GifAnimationListener gifAnimationListener) {
        // If the asset cannot be opened, the exception goes to CommonUtil.debugThrow; when that
        // returns, the drawable is null and the shared helper reports completion at once instead
        // of playing.
        GifDrawable gifDrawable;
        try {
            gifDrawable = new GifDrawable(Utils.getApp().getAssets(), fileName);
        } catch (IOException e) {
            CommonUtil.debugThrow(e);
            gifDrawable = null;
        }
        loadGifLocal(gifDrawable, gifImageView, loopCount, gifAnimationListener);
    }

    public void loadGifLocal(String filePath, GifImageView gifImageView, int loopCount, GifAnimationListener gifAnimationListener) {
        GifDrawable gifDrawable;
        try {
            gifDrawable = new GifDrawable(filePath);
        } catch (IOException e) {
            CommonUtil.debugThrow(e);
            gifDrawable = null;
        }
        loadGifLocal(gifDrawable, gifImageView, loopCount, gifAnimationListener);
    }

    /**
     * Clearing the image first detaches any previous GIF even when the new one could not be
     * opened. A null drawable counts as finished, so a listener waiting for completion still hears
     * back.
     */
    private void loadGifLocal(GifDrawable gifDrawable, GifImageView gifImageView, int loopCount, GifAnimationListener gifAnimationListener) {
        gifImageView.setImageDrawable(null);
        if (gifDrawable == null) {
            if (gifAnimationListener != null) {
                gifAnimationListener.onAnimationCompleted();
            }
            return;
        }
        gifImageView.setImageDrawable(gifDrawable);
        // Loop numbers from the GIF library start at 0, so with loopCount 3 the listener fires
        // when loop index 2 ends, the third pass. With loopCount 0 or less no listener is attached
        // and completion is never reported here.
        if (loopCount > 0 && gifAnimationListener != null) {
            gifDrawable.addAnimationListener(loopNumber -> {
                if (loopNumber == loopCount - 1) {
                    gifAnimationListener.onAnimationCompleted();
                }
            });
        }
        gifDrawable.start();
        gifDrawable.setLoopCount(loopCount);
    }

    // 加载圆形图片
    public void loadRoundImageLocal(Context context, String path, ImageView imageView, ImageLoadListener imageLoadListener) {
        // No empty-path check; CircleCrop is the only transformation and crops the image to a
        // centered circle.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }
        cancelLoadImage(context, imageView);
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(context).load(path).apply(options).into(new ImageUtilImageViewTarget(imageView, imageLoadListener));
    }

    // 加载NinePatch背景
    public void loadNinePatchBackground(Context context, String originUrl, View view, int topStretch, int leftStretch, int bottomStretch, int rightStretch, int defRes, ImageLoadListener imageLoadListener) {
        // The fixed pixel insets are passed as the top, left, bottom and right arguments of
        // NinePatchBitmapFactory once the bitmap arrives; the callback sets the background, not
        // the target.
        loadNinePatchBackground(context, originUrl, view, defRes, imageLoadListener, bitmap -> view.setBackground(NinePatchBitmapFactory.createNinePatchDrawable(bitmap, topStretch, leftStretch, bottomStretch, rightStretch)));
    }

    // 加载NinePatch背景
    public void loadNinePatchBackground(Context context, String originUrl, View view, float topStretchRatio, float leftStretchRatio, float bottomStretchRatio, float rightStretchRatio, int defRes, ImageLoadListener imageLoadListener) {
        // Ratios are applied to the decoded bitmap and rounded up: for a 100 x 40 bitmap with all
        // ratios 0.25, top and bottom become ceil(10) = 10 and left and right ceil(25) = 25.
        loadNinePatchBackground(context, originUrl, view, defRes, imageLoadListener, bitmap -> {
            NinePatchDrawable ninePatchDrawable = NinePatchBitmapFactory.createNinePatchDrawable(bitmap,
                    (int) Math.ceil(bitmap.getHeight() * topStretchRatio),
                    (int) Math.ceil(bitmap.getWidth() * leftStretchRatio),
                    (int) Math.ceil(bitmap.getHeight() * bottomStretchRatio),
                    (int) Math.ceil(bitmap.getWidth() * rightStretchRatio));
            view.setBackground(ninePatchDrawable);
        });
    }

    // 加载NinePatch背景
    public void loadNinePatchBackgroundHalfSubtractOne(Context context, String originUrl, View view, int defRes, ImageLoadListener imageLoadListener) {
        // Each inset is half the dimension rounded up, minus one: a 100 x 40 bitmap gives 49 for
        // left and right and 19 for top and bottom; an odd width of 33 gives ceil(16.5) - 1 = 16.
        loadNinePatchBackground(context, originUrl, view, defRes, imageLoadListener, bitmap -> view.setBackground(NinePatchBitmapFactory.createNinePatchDrawable(bitmap,
                (int) Math.ceil(bitmap.getHeight() / 2f) - 1,
                (int) Math.ceil(bitmap.getWidth() / 2f) - 1,
                (int) Math.ceil(bitmap.getHeight() / 2f) - 1,
                (int) Math.ceil(bitmap.getWidth() / 2f) - 1)));
    }

    /**
     * Shared by the three nine-patch overloads: the callback receives the raw Bitmap and builds
     * the background, while the target here handles only placeholder, error, cancel and the
     * listener.
     */
    private void loadNinePatchBackground(Context context, String originUrl, View view, int defRes, ImageLoadListener imageLoadListener, Consumer<Bitmap> resourceReadyCallback) {
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
            return;
        }

        if (TextUtils.isEmpty(originUrl)) {
            view.setBackgroundResource(defRes);
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("url empty"));
            }
            return;
        }

        cancelLoadCustomTarget(context, view);

        if (defRes != 0) {
            RequestOptions options = RequestOptions.placeholderOf(defRes).fallback(defRes).error(defRes);
            // Uses buildFileFullUrl with no size or type, and asBitmap because the nine-patch is
            // built from a Bitmap.
            Glide.with(context).asBitmap().load(mPathProvider.buildFileFullUrl(originUrl)).apply(options)
                    .into(new ImageUtil.ImageUtilViewNinePatchBackgroundTarget(view, imageLoadListener, resourceReadyCallback));
        } else {
            Glide.with(context).asBitmap().load(mPathProvider.buildFileFullUrl(originUrl))
                    .into(new ImageUtil.ImageUtilViewNinePatchBackgroundTarget(view, imageLoadListener, resourceReadyCallback));
        }
    }

    public NetworkDrawable createNetworkDrawable(Context context, String originUrl, int defRes, ImageLoadListener imageLoadListener) {
        return createNetworkDrawable(context, originUrl, defRes, 0, 0, imageLoadListener);
    }

    public NetworkDrawable createNetworkDrawable(Context context, String originUrl, int defRes, int targetWidth, int targetHeight, ImageLoadListener imageLoadListener) {
        return createNetworkDrawable(context, originUrl, defRes, targetWidth, targetHeight, "fill", imageLoadListener);
    }

    public NetworkDrawable createNetworkDrawable(Context context, String originUrl, int defRes, int targetWidth, int targetHeight, String imageType, ImageLoadListener imageLoadListener) {
        // The wrapper is created before any check, so the caller always receives a drawable to
        // place even when no load starts; it then shows the default, or nothing when defRes is 0.
        ImageUtilNetworkDrawableTarget networkDrawable;
        if (defRes == 0) {
            networkDrawable = new ImageUtilNetworkDrawableTarget(null, imageLoadListener);
        } else {
            networkDrawable = new ImageUtilNetworkDrawableTarget(ResourceUtils.getDrawable(defRes), imageLoadListener);
        }
        // Failures here are reported immediately and the drawable keeps its initial content;
        // nothing is loaded later.
        if (!isValidContextForGlide(context)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("Context invalid."));
            }
        } else if (TextUtils.isEmpty(originUrl)) {
            if (imageLoadListener != null) {
                imageLoadListener.notifyFailed(new ImageUtilException("url empty"));
            }
        } else {
            // The drawable itself is the Glide target and swaps its content to placeholder, result
            // or error as Glide calls back. No view tag or cancel helper tracks it.
            Glide.with(context).asDrawable().load(mPathProvider.buildImageFullUrl(originUrl, targetWidth, targetHeight, imageType)).into(networkDrawable);
        }
        return networkDrawable;
    }

    /**
     * Used only by the GifImageView loaders; called after the last requested loop, or at once when
     * the GIF could not be opened.
     */
    public interface GifAnimationListener {
        void onAnimationCompleted();
    }

    /**
     * A Drawable that is also its own Glide target: DrawableWrapper draws whatever setDrawable
     * last installed, so a view holding this object moves from placeholder to result without being
     * told. It tracks no view, so the lifecycle hooks below stay empty.
     */
    public static class NetworkDrawable extends DrawableWrapper implements Target<Drawable> {

        /**
         * Both are fixed at Integer.MIN_VALUE, the value of Glide's Target.SIZE_ORIGINAL, so Glide
         * does not scale the decoded image to a view size.
         */
        private final int width;
        private final int height;

        /**
         * Kept so Glide can find and clear the request attached to this target.
         */
        private Request request;

        public NetworkDrawable(Drawable drawable) {
            super(drawable);
            this.width = Integer.MIN_VALUE;
            this.height = Integer.MIN_VALUE;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            // The placeholder may be null, which leaves the wrapper drawing nothing.
            setDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            setDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            setDrawable(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            setDrawable(placeholder);
        }

        /**
         * Answers at once, so there is never a pending callback for removeCallback to drop.
         */
        @Override
        public final void getSize(@NonNull SizeReadyCallback cb) {
            cb.onSizeReady(width, height);
        }

        @Override
        public final void removeCallback(@NonNull SizeReadyCallback cb) {

        }

        @Override
        public final void setRequest(@Nullable Request request) {
            this.request = request;
        }

        @Nullable
        @Override
        public final Request getRequest() {
            return request;
        }

    }

    /**
     * Target for loadGifLocal with a resource id; it takes Glide's own GifDrawable, not the
     * imported pl.droidsonroids class, hence the fully qualified type.
     */
    public static class ImageUtilImageViewGifTarget extends ImageViewTarget<com.bumptech.glide.load.resource.gif.GifDrawable> {

        private final ImageLoadListener mListener;

        public ImageUtilImageViewGifTarget(ImageView view, ImageLoadListener listener) {
            super(view);
            this.mListener = listener;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull com.bumptech.glide.load.resource.gif.GifDrawable gifDrawable, @Nullable Transition<? super com.bumptech.glide.load.resource.gif.GifDrawable> transition) {
            super.onResourceReady(gifDrawable, transition);
            if (mListener != null) {
                mListener.notifySuccess();
            }
        }

        /**
         * Reported as a failure so a listener on a cancelled load still gets an outcome, unless it
         * already had one.
         */
        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("load cleared"));
            }
        }

        /**
         * ImageViewTarget leaves setResource abstract; here the GIF is set as the view's image.
         */
        @Override
        protected void setResource(@Nullable com.bumptech.glide.load.resource.gif.GifDrawable resource) {
            view.setImageDrawable(resource);
        }
    }

    /**
     * Default ImageView target plus listener reporting; the super calls keep Glide's own
     * placeholder, error and result handling.
     */
    public static class ImageUtilImageViewTarget extends DrawableImageViewTarget {

        private final ImageLoadListener mListener;

        public ImageUtilImageViewTarget(ImageView view, ImageLoadListener listener) {
            super(view);
            this.mListener = listener;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            if (mListener != null) {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("load cleared"));
            }
        }
    }

    /**
     * Writes to the view background instead of its image. The view keeps a tag pointing at the
     * current target so cancelLoadCustomTarget can find it.
     */
    public static class ImageUtilViewBackgroundTarget extends CustomTarget<Drawable> {

        private final View view;
        private final ImageLoadListener mListener;

        public ImageUtilViewBackgroundTarget(View view, ImageLoadListener listener) {
            // Tagging in the constructor, before Glide runs, means the view already points at this
            // target while the load is in flight.
            view.setTag(R.id.uikit_image_util_view_tag_custom_target, this);
            this.view = view;
            this.mListener = listener;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            view.setBackground(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            view.setBackground(errorDrawable);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            // super is not called; the background is set directly and any transition is ignored.
            view.setBackground(resource);
            if (mListener != null) {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            view.setBackground(placeholder);
            // Drops the tag so the view no longer refers to this target once it is cleared.
            view.setTag(R.id.uikit_image_util_view_tag_custom_target, null);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("load cleared"));
            }
        }
    }

    /**
     * Like the background target, but it receives a Bitmap and leaves building the background to
     * the callback.
     */
    public static class ImageUtilViewNinePatchBackgroundTarget extends CustomTarget<Bitmap> {

        private final View view;
        private final ImageLoadListener mListener;
        private final Consumer<Bitmap> mResourceReadyCallback;

        public ImageUtilViewNinePatchBackgroundTarget(View view, ImageLoadListener listener, Consumer<Bitmap> resourceReadyCallback) {
            view.setTag(R.id.uikit_image_util_view_tag_custom_target, this);
            this.view = view;
            this.mListener = listener;
            this.mResourceReadyCallback = resourceReadyCallback;
        }

        @Override
        public void onLoadStarted(@Nullable Drawable placeholder) {
            super.onLoadStarted(placeholder);
            view.setBackground(placeholder);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            view.setBackground(errorDrawable);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            // The callback sets the background; this target never does so itself for a successful
            // load.
            mResourceReadyCallback.accept(resource);
            if (mListener != null) {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            view.setBackground(placeholder);
            view.setTag(R.id.uikit_image_util_view_tag_custom_target, null);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("load cleared"));
            }
        }
    }

    /**
     * NetworkDrawable with listener reporting on failure, ready and clear; the content swapping is
     * inherited.
     */
    public static class ImageUtilNetworkDrawableTarget extends NetworkDrawable {

        private final ImageLoadListener mListener;

        public ImageUtilNetworkDrawableTarget(Drawable drawable, ImageLoadListener listener) {
            super(drawable);
            this.mListener = listener;
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("glide load failed."));
            }
        }

        @Override
        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            super.onResourceReady(resource, transition);
            if (mListener != null) {
                mListener.notifySuccess();
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            super.onLoadCleared(placeholder);
            if (mListener != null) {
                mListener.notifyFailed(new ImageUtilException("load cleared"));
            }
        }
    }

    /**
     * One-shot listener: mCanNotify flips to false on the first outcome, so whichever of success
     * or failure comes first is the only one delivered, and a "load cleared" after a success is
     * swallowed. An instance reused for a second load therefore reports nothing.
     */
    public abstract static class ImageLoadListener {

        private boolean mCanNotify = true;

        /**
         * Private, but ImageUtil and its other nested classes can call it because they share one
         * top-level class; subclasses elsewhere cannot trigger it.
         */
        private void notifySuccess() {
            if (mCanNotify) {
                mCanNotify = false;
                onSuccess();
            }
        }

        private void notifyFailed(ImageUtilException e) {
            if (mCanNotify) {
                mCanNotify = false;
                onFailed(e);
            }
        }

        public abstract void onSuccess();

        public abstract void onFailed(ImageUtilException e);

    }

    /**
     * Carries only a message: "Context invalid.", "url empty", "glide load failed." or "load
     * cleared".
     */
    public static class ImageUtilException extends Exception {

        public ImageUtilException(String msg) {
            super(msg);
        }
    }

    /**
     * Glide.with throws for a destroyed activity, so every Glide entry point here checks this
     * first. Only an Activity, or a ContextWrapper whose direct base is an Activity, is inspected;
     * the application context, deeper wrapping and other contexts pass as valid, and null fails.
     */
    private boolean isValidContextForGlide(final Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof Activity) {
            final Activity activity = (Activity) context;
            return !isDestroy(activity);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            if (contextWrapper.getBaseContext() != null) {
                if (contextWrapper.getBaseContext() instanceof Activity) {
                    return !isDestroy((Activity) contextWrapper.getBaseContext());
                }
            }
        }
        return true;
    }

    /**
     * A finishing activity counts as destroyed, so no new load starts for an activity that is on
     * its way out.
     */
    private static boolean isDestroy(@Nullable final Activity activity) {
        if (activity == null) {
            return true;
        }
        return activity.isFinishing() || activity.isDestroyed();
    }

}
