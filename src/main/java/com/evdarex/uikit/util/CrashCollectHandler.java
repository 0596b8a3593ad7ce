/*
 * Installs a process-wide uncaught exception handler. It logs the crash, finishes every open
 * activity, then hands off to the handler that was installed before it, or kills the process if
 * there was none. The first getInstance call does the installation through the constructor, so
 * that call must come before any crash it should catch.
 */
package com.evdarex.uikit.util;

import com.blankj.utilcode.util.ActivityUtils;

public class CrashCollectHandler implements Thread.UncaughtExceptionHandler
{
    Thread.UncaughtExceptionHandler mDefaultHandler;

    private static volatile CrashCollectHandler sInstance;

    private CrashCollectHandler()
    {
        // Saving the previous handler before replacing it is what lets the crash continue to the
        // system or another reporter.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashCollectHandler getInstance()
    {
        if (sInstance == null)
        {
            // Uses double-checked locking on a volatile field, so concurrent first calls construct
            // and install the handler only once.
            synchronized (CrashCollectHandler.class)
            {
                if (sInstance == null)
                {
                    sInstance = new CrashCollectHandler();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex)
    {
        // handleException is true for any non-null throwable. A real crash is logged, all activities
        // are finished, and the previous handler gets it; without one the process is killed here.
        if (!handleException(ex) && mDefaultHandler != null)
        {
            mDefaultHandler.uncaughtException(thread, ex);
        }
        else
        {
            ActivityUtils.finishAllActivities();
            if (mDefaultHandler != null)
            {
                mDefaultHandler.uncaughtException(thread, ex);
                return;
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    private boolean handleException(Throwable ex)
    {
        // A null throwable is the only case reported as unhandled. It goes straight to the
        // previous handler without finishing any activities.
        if (ex == null)
        {
            return false;
        }
        android.util.Log.e("CrashCollectHandler", "Uncaught exception", ex);
        return true;
    }
}
