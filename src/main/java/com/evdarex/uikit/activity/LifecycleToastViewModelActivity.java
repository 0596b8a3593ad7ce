/*
 * After the superclass creates the view model, observes its toast stream for this activity's
 * lifecycle, shows each non-null message with Toasty, then calls clearToast on the view model.
 */
package com.evdarex.uikit.activity;

import com.evdarex.uikit.lifecycle.LifecycleToastViewModel;

import es.dmoral.toasty.Toasty;

public abstract class LifecycleToastViewModelActivity<T extends LifecycleToastViewModel> extends LifecycleViewModelActivity<T> {
    @Override
    protected void onViewModelCreate() {
        super.onViewModelCreate();
        getViewModel().getToast().observe(this, message -> {
            if (message != null) {
                Toasty.normal(this, message).show();
                getViewModel().clearToast();
            }
        });
    }
}
