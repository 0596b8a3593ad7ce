package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;

/**
 * A LifecycleViewModel with a toast message, shown once and cleared by
 * LifecycleToastViewModelActivity.
 */
public class LifecycleToastViewModel extends LifecycleViewModel {
    private final MutableLiveData<String> mToast = new MutableLiveData<>();

    public MutableLiveData<String> getToast() {
        return mToast;
    }

    public void clearToast() {
        mToast.setValue(null);
    }
}
