/*
 * Starts an activity immediately while the app is in the foreground and otherwise queues the
 * launch. When the app returns to the foreground, every queued launch is replayed in the order it
 * was added. The foreground listener is registered when getInstance first builds the singleton.
 * Each queued entry keeps its activity, intent and optional request code until replay, and the
 * queue exists only in memory.
 */
package com.evdarex.uikit.util;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class StartActivityUtil
{
    /**
     * Filled only while the app is in the background and emptied after each replay. Until then the
     * entries hold strong references to their activities.
     */
    private final List<StartActivityWrapper> mBackgroundTasks = new ArrayList<>();

    private static StartActivityUtil sInstance = null;

    private StartActivityUtil()
    {
        AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity)
            {
                for (StartActivityWrapper wrapper : mBackgroundTasks)
                {
                    // A null request code marks a plain startActivity; otherwise the stored code
                    // is unboxed for startActivityForResult.
                    if (wrapper.getRequestCode() != null)
                    {
                        wrapper.getActivity().startActivityForResult(wrapper.getIntent(), wrapper.getRequestCode());
                    }
                    else
                    {
                        wrapper.getActivity().startActivity(wrapper.getIntent());
                    }
                }
                // Clearing after the loop means each launch is replayed once, and the next
                // background period starts from an empty list.
                mBackgroundTasks.clear();
            }

            @Override
            public void onBackground(Activity activity)
            {

            }
        });
    }

    public static StartActivityUtil getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new StartActivityUtil();
        }
        return sInstance;
    }

    public void startActivity(Activity activity, Intent intent)
    {
        if (AppUtils.isAppForeground())
        {
            activity.startActivity(intent);
        }
        else
        {
            mBackgroundTasks.add(new StartActivityWrapper(activity, intent));
        }
    }

    public void startActivityForResult(Activity activity, Intent intent, int requestCode)
    {
        if (AppUtils.isAppForeground())
        {
            activity.startActivityForResult(intent, requestCode);
        }
        else
        {
            // The request code is boxed into the wrapper, which is how replay tells the two kinds
            // of launch apart.
            mBackgroundTasks.add(new StartActivityWrapper(activity, intent, requestCode));
        }
    }

    public static class StartActivityWrapper
    {
        private final Activity mActivity;
        private final Intent mIntent;
        /**
         * Not final, because the two-argument constructor leaves it null.
         */
        private Integer mRequestCode;

        public StartActivityWrapper(Activity activity, Intent intent)
        {
            mActivity = activity;
            mIntent = intent;
        }

        public StartActivityWrapper(Activity activity, Intent intent, Integer requestCode)
        {
            mActivity = activity;
            mIntent = intent;
            mRequestCode = requestCode;
        }

        public Activity getActivity()
        {
            return mActivity;
        }

        public Intent getIntent()
        {
            return mIntent;
        }

        public Integer getRequestCode()
        {
            return mRequestCode;
        }
    }
}
