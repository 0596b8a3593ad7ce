package com.evdarex.uikit.lifecycle;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * A view model with a toast message: a subclass sets it through getToast(), and
 * ToastViewModelActivity shows it once and clears it.
 */
public class ToastViewModel extends ViewModel {
    private final MutableLiveData<String> mToast = new MutableLiveData<>();

    public MutableLiveData<String> getToast() {
        return mToast;
    }

    public void clearToast() {
        mToast.setValue(null);
    }
}
