/*
 * Shows one loading dialog driven by a counter, so showLoading and hideLoading calls can nest. The
 * dialog appears when the count rises to 1 and is dismissed when it falls back to 0. As activity
 * lifecycle callbacks, pausing an activity dismisses its dialog and resuming an activity while the
 * count is positive shows one there, so the dialog follows the foreground activity once the
 * instance is registered with the Application.
 */
package com.evdarex.uikit.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.evdarex.uikit.dialog.CommonLoadingDialog;

import java.util.WeakHashMap;

public class LoadingManager implements Application.ActivityLifecycleCallbacks
{

    /**
     * Counts showLoading calls not yet matched by hideLoading. For example, two shows and one hide
     * leave 1, so the dialog stays.
     */
    private int mLoadingCount;
    /**
     * Holds at most one dialog per activity. Weak keys let a finished activity be collected even
     * if its entry was never removed.
     */
    private final WeakHashMap<Activity, CommonLoadingDialog> mLoadingMap =
            new WeakHashMap<>();

    private static LoadingManager sInstance = null;

    private LoadingManager()
    {
    }

    public static LoadingManager getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new LoadingManager();
        }
        return sInstance;
    }

    public void showLoading()
    {
        mLoadingCount++;
        if (mLoadingCount == 1)
        {
            Activity activity = ActivityUtils.getTopActivity();
            showLoadingUI(activity);
        }
        else if (mLoadingCount <= 0)
        {
            LogUtils.w("Loading not show");
        }
    }

    public void hideLoading()
    {
        mLoadingCount--;
        if (mLoadingCount == 0)
        {
            hideLoadingUI(ActivityUtils.getTopActivity());
        }
        else if (mLoadingCount < 0)
        {
            LogUtils.w("Loading not hide, because count < 0");
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {

    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        if (mLoadingCount > 0)
        {
            showLoadingUI(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // Dismissing on pause keeps a dialog from staying on an activity that has gone to the
        // back. onActivityResumed creates it again if loading is still pending.
        hideLoadingUI(activity);
    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

    private void showLoadingUI(Activity activity)
    {
        CommonLoadingDialog loadingDialog = mLoadingMap.get(activity);
        // The null check makes repeated show calls for the same activity harmless.
        if (loadingDialog == null)
        {
            loadingDialog = new CommonLoadingDialog(activity);
            loadingDialog.show();
            mLoadingMap.put(activity, loadingDialog);
        }
    }

    private void hideLoadingUI(Activity activity)
    {
        CommonLoadingDialog loadingDialog = mLoadingMap.get(activity);
        if (loadingDialog != null)
        {
            loadingDialog.dismiss();
            mLoadingMap.remove(activity);
        }
    }
}
