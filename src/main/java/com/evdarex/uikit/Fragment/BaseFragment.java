/*
 * Base fragment that inflates a layout chosen by subclass hooks and applies ImmersionBar
 * status-bar settings. The status-bar view is bound once the view exists, and the dark-font flag
 * is reapplied on every resume. Subclasses customise behaviour only through the protected hooks,
 * since onCreateView is final.
 */
package com.evdarex.uikit.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseFragment extends Fragment {
    private boolean mIsStatusBarDark = true;

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The default layout id of 0 yields no view at all, so a subclass that does not override
        // getLayoutId gets a null view and onViewCreated is not called.
        if (getLayoutId() > 0) {
            // With the default of false, the container only supplies layout params, and the
            // fragment manager adds the view itself.
            return inflater.inflate(getLayoutId(), container, isAttachToRoot(container));
        }
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateStatusBarView();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateStatusBarDark();
    }

    public void setStatusBarDark(boolean statusBarDark) {
        this.mIsStatusBarDark = statusBarDark;
        // Before resume the flag is only stored; onResume applies it later, so the status bar is
        // never styled for a fragment that is not showing.
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            updateStatusBarDark();
        }
    }

    @Nullable
    public <T extends View> T findViewById(@IdRes int id){
        View view = getView();
        if (view == null) {
            return null;
        } else {
            return view.findViewById(id);
        }
    }

    private void updateStatusBarDark () {
        ImmersionBar barHelper = ImmersionBar.with(this);
        if (this.mIsStatusBarDark) {
            barHelper.statusBarDarkFont(true);
        } else {
            barHelper.statusBarDarkFont(false);
        }
        barHelper.init();
    }

    /**
     * A null status-bar view from the hook means no view is bound, and the ImmersionBar default is
     * left in place.
     */
    private void updateStatusBarView () {
        if (getStatusBar() != null) {
            ImmersionBar.with(this)
                    .statusBarView(getStatusBar())
                    .init();
        }
    }

    protected int getLayoutId(){
        return 0;
    }

    @Nullable
    protected View getStatusBar(){
        return null;
    }

    protected boolean isAttachToRoot(@Nullable ViewGroup container) {
        return false;
    }
}
