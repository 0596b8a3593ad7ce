package com.evdarex.uikit.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

/**
 * Gets its view model from the activity's ViewModelProvider once the view is created, so the same
 * instance survives a configuration change.
 */
public abstract class ViewModelActivity<T extends ViewModel> extends BaseActivity {
    private T mViewModel;

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mViewModel = new ViewModelProvider(this).get(getViewModelClass());
        onViewModelCreate();
    }

    protected abstract Class<T> getViewModelClass();

    protected void onViewModelCreate() {
    }

    public T getViewModel() {
        return mViewModel;
    }
}
