/*
 * Base activity that redirects to the start activity when it has not been launched yet, then runs
 * a fixed setup order: initBeforeView, setContentView, the status-bar style, and onViewCreated. It
 * also hides the soft keyboard on outside touches, applies AutoSize density to resources, and
 * reports finish events to UIKit. onDestroyView is paired with the view setup and is skipped when
 * setup never ran.
 */
package com.evdarex.uikit.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ThreadUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.evdarex.uikit.R;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.util.KeyboardUtils;

import me.jessyan.autosize.AutoSizeCompat;

public abstract class BaseActivity extends AppCompatActivity {



    private boolean mIsStatusBarDark = true;

    protected boolean mIsDestroyBeforeView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

//        启动页尚未启动时，结束当前任务并跳转到启动页

        if (!UIKit.getInstance().isStartActivityLaunched()) {
            // Recorded so that onDestroy skips onDestroyView, because no layout or view setup
            // happened.
            this.mIsDestroyBeforeView = true;
            this.finishAndRemoveTask();
            UIKit.getInstance().switchToStartActivity(this);
            // Returning here keeps initBeforeView, the layout and onViewCreated from running on an
            // activity that is already finishing.
            return;
        }

        this.initBeforeView(savedInstanceState);
        if (this.getLayoutId() > 0) {
            // A layout id of 0 or less leaves the content unset, so the subclass must supply its
            // own content view.
            this.setContentView(this.getLayoutId());
        }
        this.updateStatusBar();
        this.onViewCreated(savedInstanceState);
    }

    /*
     *实现父类finish方法
     */
    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so listeners see the activity already marked as finishing.
        UIKit.getInstance().onActivityFinished(this);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        if (!mIsDestroyBeforeView) {
            onDestroyView();
        }
    }

    public void setStatusBarDark(boolean statusBarDark) {
        this.mIsStatusBarDark = statusBarDark;
        updateStatusBar();
    }

    @NonNull
    @Override
    public Resources getResources() {
        // The density conversion is applied only on the main thread; other threads get the
        // resources unchanged.
        if (ThreadUtils.isMainThread()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        }
        return super.getResources();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event is always passed on rather
        // than consumed.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (KeyboardUtils.isShouldHideKeyboard(v, ev)) {
                com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @CallSuper
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        int background = getBackgroundDrawableResource();
        // A drawable id of 0 means the subclass chose none, so the uikit window background colour
        // is used instead.
        getWindow().setBackgroundDrawableResource(background == 0 ? R.color.uikit_window_background_color : background);
    }

    private void updateStatusBar() {
        ImmersionBar barHelper = ImmersionBar.with(this);
        barHelper.statusBarDarkFont(mIsStatusBarDark);
        // A status-bar view is bound only for a positive id; the default of 0 keeps the dark-font
        // setting alone.
        if (getStatusBarId() > 0) {
            barHelper.statusBarView(getStatusBarId());
        }
        barHelper.init();
    }

    // 在setContentView 前调用，可初始化数据等。
    protected void initBeforeView(@Nullable Bundle savedInstanceState){
    }

    protected int getLayoutId(){
        return 0;
    }

    @DrawableRes
    protected int getBackgroundDrawableResource(){
        return 0;
    }

    @IdRes
    protected int getStatusBarId(){
        return 0;
    }

    @CallSuper
    protected void onDestroyView() {

    }
}
