/*
 * Shows an upgrade prompt per activity. Whether it can be cancelled depends on whether the update
 * is mandatory, and confirm opens the download link in an external web page. A prompt is either
 * requested directly through the public showDialog or triggered by NeedUpgradeEvent, which checks
 * the server version first and shows the prompt only when an update comes back. Pending version
 * checks are held in a CompositeDisposable that LogoutEvent discards.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.http.modules.beans.serverconfig.AndroidBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.manager.LoadingManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UpgradeDialogManager {
    private static UpgradeDialogManager sInstance;

    public static UpgradeDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpgradeDialogManager();
        }
        return sInstance;
    }

    /**
     * One prompt per activity. The entry is removed only through hideDialog, on cancel or when the
     * activity is destroyed.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mDialogMap = new WeakHashMap<>();
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private UpgradeDialogManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        // Destruction dismisses any prompt still open for the activity and removes its entry.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                hideDialog(activity);
            }
        });
    }

    /**
     * If a prompt is already open for the activity, only its cancel state and listener are
     * replaced with those for the new bean; its content is not refreshed. For example, a second
     * call with a mandatory bean disables cancel on the open prompt, but the text stays from the
     * first bean.
     */
    public void showDialog(Activity activity, AndroidBean bean, UpgradeDialogListener listener) {
        CommonWhiteDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_common_dialog_title));
            dialog.setContent(bean.getContent());
            if (bean.getMust()) {
                dialog.disableCancel();
            } else {
                dialog.enableCancel();
            }
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                    // The listener is optional; onNeedUpgrade passes null.
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    // Confirm does not hide the prompt, so it stays open after the external page
                    // is launched.
                    RouterUtil.getInstance().toExternalWeb(activity, bean.getDownloadUrl());
                }
            });
            dialog.setCancelable(false);
            dialog.show();
            mDialogMap.put(activity, dialog);
        } else {
            if (bean.getMust()) {
                dialog.disableCancel();
            } else {
                dialog.enableCancel();
            }
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    RouterUtil.getInstance().toExternalWeb(activity, bean.getDownloadUrl());
                }
            });
        }
    }

    private void hideDialog(Activity activity) {
        CommonWhiteDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A disposed CompositeDisposable disposes anything added to it later, so a fresh one is
        // made for checks after the next login.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedUpgrade(NeedUpgradeEvent event) {
        // Loading stays up for the version check and is hidden in doFinally whether the check
        // succeeds or fails. An empty Optional means no upgrade, and nothing is shown.
        LoadingManager.getInstance().showLoading();
        mDisposable.add(CommonRepository.getInstance()
                .checkVersion()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .subscribe(optional -> {
                    if (optional.isPresent()) {
                        UpgradeDialogManager.getInstance().showDialog(ActivityUtils.getTopActivity(), optional.get(), null);
                    }
                }, CommonUtil::toastThrowable));
    }

    public interface UpgradeDialogListener {
        void onCancel();
    }
}
