/*
 * Runs the app's startup sequence behind a splash layout as a strict chain of asynchronous steps.
 * It runs the install task, checks for an app upgrade, loads the remote config, pads the splash to
 * about one second, then routes to the login or main screen. Each step starts the next only from
 * its success callback, so no two steps overlap. A failure at install, version or config opens a
 * retry dialog that reruns just that step. Every subscription is bound to ON_DESTROY, so no
 * callback reaches a destroyed activity.
 */
package com.evdarex.sliao.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.LogUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.VoiceActivator;
import com.evdarex.sliao.manager.UpgradeDialogManager;
import com.evdarex.sliao.util.InstallUtil;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.UIKit;
import com.evdarex.uikit.dialog.CommonDialog;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends AppCompatActivity
{
    /**
     * Wall-clock time at which the startup chain began, set in onCreate; checkDelay measures the
     * elapsed splash time from it.
     */
    private long launchTime;
    /**
     * Each retry dialog is built on the first failure of its step and kept, so repeated failures
     * of the same step reuse one instance instead of stacking new dialogs.
     */
    private CommonDialog retryInstallDialog;
    private CommonDialog retryVersionDialog;
    private CommonDialog retryConfigDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When another activity already roots the task, the splash closes at once and the startup
        // chain is not run again.
        if (!isTaskRoot())
        {
            finish();
        }
        else
        {
            setContentView(R.layout.app_activity_splash);
            // Marks in UIKit that the start activity has launched, before any asynchronous work
            // begins.
            UIKit.getInstance().setStartActivityLaunched(true);
            launchTime = System.currentTimeMillis();
            // The install step is the first link; every later step starts only from its success.
            install();
        }
    }

    private void install()
    {
        // The install result value is ignored; only success or failure matters, choosing between
        // checkVersion and the install retry dialog.
        InstallUtil.getInstance()
                .install()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> checkVersion(), error -> showRetryInstallDialog());
    }

    private void checkVersion()
    {
        CommonRepository.getInstance()
                .checkVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // An empty Optional means there is no upgrade info, so config loads at once.
                    // Otherwise the upgrade dialog is shown, and checkConfig runs only when the
                    // manager invokes the passed callback.
                    if (result.isPresent())
                    {
                        SplashActivity activity = this;
                        UpgradeDialogManager.getInstance().showDialog(this, result.get(), ()->activity.checkConfig());
                    }
                    else
                    {
                        checkConfig();
                    }
                }, error -> showRetryVersionDialog());
    }

    private void checkConfig()
    {
        CommonRepository.getInstance()
                .checkConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                    // VoiceActivator is told HTTP is ready only after the config step succeeds,
                    // before the splash delay and routing.
                    VoiceActivator.getInstance().setHttpReady(true);
                    checkDelay();
                }, error -> showRetryConfigDialog());
    }

    private void checkDelay()
    {
        long curTime = System.currentTimeMillis();
        // This is the time still needed for the splash to last 1000 ms in total. Example: 350 ms
        // elapsed gives 650, so a 650 ms timer runs. With 950 ms elapsed the result is 50, at or
        // under the 100 ms threshold, so routing happens at once without a timer.
        long delayTime = 1000 - (curTime - launchTime);
        if (delayTime > 100)
        {
            Single.timer(delayTime, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> checkLogin(), error -> checkDelay());
        }
        else
        {
            checkLogin();
        }
    }

    private void checkLogin()
    {
        // No locally stored token means no session, so the login screen opens without any network
        // call.
        if (TextUtils.isEmpty(SelfRepository.getInstance().getSelfTokenFromLocal()))
        {
            RouterUtil.getInstance().toLogin(this);
        }
        else
        {
            // A stored token is checked with the server; success opens the main screen, and any
            // validation error falls back to login.
            VerifyRepository.getInstance()
                    .validToken()
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> RouterUtil.getInstance().toMain(this, true), error -> RouterUtil.getInstance().toLogin(this));
        }
    }

    private void showRetryInstallDialog()
    {
        if (retryInstallDialog == null)
        {
            retryInstallDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_analysis_error))
                    .setSingle(true)
                    .setPositive(getString(R.string.app_splash_again))
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener()
                    {
                        @Override
                        public void onPositiveClick()
                        {
                            retryInstallDialog.dismiss();
                            // The dialog is dismissed before the rerun, so a second failure can
                            // show the same instance again.
                            install();
                        }

                        @Override
                        public void onNegativeClick()
                        {
                            LogUtils.e("unexpected onNegativeClick");
                        }
                    });
        }
        retryInstallDialog.show();
    }

    private void showRetryVersionDialog()
    {
        if (retryVersionDialog == null)
        {
            retryVersionDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_edition_error))
                    .setSingle(true)
                    .setPositive(getString(R.string.app_splash_again))
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener()
                    {
                        @Override
                        public void onPositiveClick()
                        {
                            retryVersionDialog.dismiss();
                            // Only the version check reruns; install is not repeated.
                            checkVersion();
                        }

                        @Override
                        public void onNegativeClick()
                        {
                            LogUtils.e("unexpected onNegativeClick");
                        }
                    });
        }
        retryVersionDialog.show();
    }

    private void showRetryConfigDialog()
    {
        if (retryConfigDialog == null)
        {
            retryConfigDialog = new CommonDialog(this)
                    .setTitle(getString(R.string.app_common_dialog_title))
                    .setMessage(getString(R.string.app_splash_configure_error))
                    .setSingle(true)
                    .setPositive(getString(R.string.app_splash_again))
                    .setOnClickBottomListener(new CommonDialog.OnClickBottomListener()
                    {
                        @Override
                        public void onPositiveClick()
                        {
                            retryConfigDialog.dismiss();
                            // Only the config step reruns; install and the version check are not
                            // repeated.
                            checkConfig();
                        }

                        @Override
                        public void onNegativeClick()
                        {
                            LogUtils.e("unexpected onNegativeClick");
                        }
                    });
        }
        retryConfigDialog.show();
    }
}
