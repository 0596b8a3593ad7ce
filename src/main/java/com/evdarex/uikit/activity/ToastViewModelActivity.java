/*
 * Shows each non-null toast message from the view model with Toasty once it exists, then calls
 * clearToast, with observation bound to this activity's lifecycle.
 */
package com.evdarex.uikit.activity;

import com.evdarex.uikit.lifecycle.ToastViewModel;

import es.dmoral.toasty.Toasty;

public abstract class ToastViewModelActivity<T extends ToastViewModel> extends ViewModelActivity<T> {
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
