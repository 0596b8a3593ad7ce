/*
 * newInstance builds the given class through its no-argument constructor, throwing
 * IllegalArgumentException if that fails, and stores the item and tap-to-close flag as arguments.
 * initData shows the loading view and passes the url to the installed loader only when it is an
 * IZoomMediaLoader; otherwise it reports a failure with no drawable. onStop tells the loader to
 * stop.
 */
package com.previewlibrary.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.previewlibrary.R;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.BaseIZoomMediaLoader;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

/**
 * Stand-in for ZoomPreviewPicture's BasePhotoFragment (not served): one page of a preview. It
 * loads its item's url through the loader installed in ZoomMediaLoader. A layout of a subclass
 * must hold the ids photoView (ImageView), loading and btnVideo.
 */
public class BasePhotoFragment extends Fragment {
    private static final String KEY_ITEM = "previewlibrary.item";
    private static final String KEY_SINGLE_FLING = "previewlibrary.singleFling";

    protected ImageView imageView;
    protected View loading;
    protected View btnVideo;
    protected MySimpleTarget mySimpleTarget;

    public static BasePhotoFragment newInstance(Class<? extends BasePhotoFragment> type, IThumbViewInfo item, boolean singleFling) {
        BasePhotoFragment fragment;
        try {
            fragment = type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type, e);
        }
        Bundle args = new Bundle();
        args.putParcelable(KEY_ITEM, item);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.preview_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageView = view.findViewById(R.id.photoView);
        loading = view.findViewById(R.id.loading);
        btnVideo = view.findViewById(R.id.btnVideo);
        if (requireArguments().getBoolean(KEY_SINGLE_FLING)) {
            imageView.setOnClickListener(v -> requireActivity().finish());
        }
        btnVideo.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getBeanViewInfo().getVideoUrl()));
            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                startActivity(intent);
            }
        });
        initData();
    }

    public IThumbViewInfo getBeanViewInfo() {
        return requireArguments().getParcelable(KEY_ITEM);
    }

    /** Loads the item; a subclass may set its own mySimpleTarget first. */
    protected void initData() {
        if (mySimpleTarget == null) {
            mySimpleTarget = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    loading.setVisibility(View.GONE);
                    btnVideo.setVisibility(TextUtils.isEmpty(getBeanViewInfo().getVideoUrl()) ? View.GONE : View.VISIBLE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    loading.setVisibility(View.GONE);
                    imageView.setImageDrawable(errorDrawable);
                }
            };
        }
        loading.setVisibility(View.VISIBLE);
        BaseIZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader instanceof IZoomMediaLoader) {
            ((IZoomMediaLoader) loader).displayImage(this, getBeanViewInfo().getUrl(), imageView, mySimpleTarget);
        } else {
            mySimpleTarget.onLoadFailed(null);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ZoomMediaLoader.getInstance().getLoader().onStop(this);
    }
}
