/*
 * onCreate reads the extras that GPreviewBuilder puts in the intent and adds one white square dot
 * per item, only when there are two or more items. It gives the ViewPager2 one fragment per item
 * and opens at the given index without animation. Selecting a page dims every other dot to 40% and
 * calls pageSelectedChange.
 */
package com.previewlibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.view.BasePhotoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ZoomPreviewPicture's GPreviewActivity (not served): pages through the items that
 * GPreviewBuilder passed, one BasePhotoFragment (or the given subclass) each, with a dot per page
 * in ltAddDot. A layout from setContentLayout() must hold the ids viewPager (ViewPager2) and
 * ltAddDot (a ViewGroup).
 */
public class GPreviewActivity extends FragmentActivity {
    static final String KEY_DATA = "previewlibrary.data";
    static final String KEY_FRAGMENT = "previewlibrary.fragment";
    static final String KEY_INDEX = "previewlibrary.index";
    static final String KEY_SINGLE_FLING = "previewlibrary.singleFling";
    static final String KEY_FULLSCREEN = "previewlibrary.fullscreen";

    private ViewGroup mDots;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra(KEY_FULLSCREEN, false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(setContentLayout() != 0 ? setContentLayout() : R.layout.preview_activity);
        List<IThumbViewInfo> data = intent.getParcelableArrayListExtra(KEY_DATA);
        List<IThumbViewInfo> items = data != null ? data : new ArrayList<>();
        Class<? extends BasePhotoFragment> type = (Class<? extends BasePhotoFragment>) intent.getSerializableExtra(KEY_FRAGMENT);
        boolean singleFling = intent.getBooleanExtra(KEY_SINGLE_FLING, false);

        mDots = findViewById(R.id.ltAddDot);
        int dotSize = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; items.size() > 1 && i < items.size(); i++) {
            View dot = new View(this);
            dot.setBackgroundColor(0xFFFFFFFF);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            mDots.addView(dot, params);
        }

        ViewPager2 pager = findViewById(R.id.viewPager);
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return BasePhotoFragment.newInstance(type != null ? type : BasePhotoFragment.class, items.get(position), singleFling);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < mDots.getChildCount(); i++) {
                    mDots.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
                }
                pageSelectedChange(position);
            }
        });
        pager.setCurrentItem(intent.getIntExtra(KEY_INDEX, 0), false);
    }

    /** A layout of the subclass's own, or 0 for the plain one. */
    public int setContentLayout() {
        return 0;
    }

    public void pageSelectedChange(int position) {
    }
}
