/*
 * Process-wide singleton that holds the host app's start-activity helper and resource-path
 * provider, and fans out activity-finished events to registered listeners. init must run before
 * switchToStartActivity is used, because that call goes straight to the helper. BaseActivity reads
 * the launched flag and reports each finish here.
 */
package com.evdarex.uikit;

import android.app.Activity;

import com.evdarex.core.IResourcePathProvider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UIKit {
    public interface UIKitHelper {
        void switchToStartActivity(Activity act);
    }
    public interface UIKitListener {
        void onActivityFinished(Activity act);
    }
    private final List<UIKitListener> mListeners = new LinkedList<>();

    private UIKitHelper mImpl;
    private IResourcePathProvider mResourcePathProvider;
    private boolean isStartActivityLaunched = false;

    private static UIKit sInstance = null;

    public static UIKit getInstance() {
        if (sInstance == null) {
            sInstance = new UIKit();
        }
        return sInstance;
    }

    private UIKit() {
    }

    /**
     * A later call replaces both references, so only the most recent helper and provider are used.
     */
    public void init(UIKitHelper impl, IResourcePathProvider resourcePathProvider) {
        mImpl = impl;
        mResourcePathProvider = resourcePathProvider;
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice, and each
     * removeListener call drops only one entry.
     */
    public void addListener(UIKitListener listener){
        mListeners.add(listener);
    }

    public void removeListener(UIKitListener listener){
        mListeners.remove(listener);
    }

    public IResourcePathProvider getResourcePathProvider(){
        return mResourcePathProvider;
    }

    public boolean isStartActivityLaunched() {
        return isStartActivityLaunched;
    }

    public void setStartActivityLaunched(boolean startActivityLaunched) {
        isStartActivityLaunched = startActivityLaunched;
    }

    public void switchToStartActivity(Activity activity){
        // If init has not run, mImpl is null and this throws a NullPointerException.
        mImpl.switchToStartActivity(activity);
    }

    public void onActivityFinished(Activity act){
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without a ConcurrentModificationException.
        for (UIKitListener listener: new ArrayList<>(mListeners)) {
            listener.onActivityFinished(act);
        }
    }
}
