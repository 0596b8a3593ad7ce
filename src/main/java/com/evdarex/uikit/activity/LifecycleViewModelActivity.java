package com.evdarex.uikit.activity;

import com.evdarex.uikit.lifecycle.LifecycleViewModel;

/**
 * A ViewModelActivity whose view model observes the activity's lifecycle.
 */
public abstract class LifecycleViewModelActivity<T extends LifecycleViewModel> extends ViewModelActivity<T> {
    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        getLifecycle().addObserver(getViewModel());
    }
}
