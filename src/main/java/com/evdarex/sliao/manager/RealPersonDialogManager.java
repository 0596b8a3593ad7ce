/*
 * Answers NeedRealPersonEvent by showing a non-cancelable real-person prompt on the top activity.
 * On confirm, it fetches the user's real-person certify state to decide where to send them. The
 * singleton subscribes to the verify repository's bus and to activity destruction when first
 * obtained through getInstance. The prompt is tracked per activity, so repeated events while it is
 * open do nothing, and a loading indicator covers the request from confirm until it ends.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.manager.LoadingManager;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealPersonDialogManager {
    private static RealPersonDialogManager sInstance;

    private final WeakHashMap<Activity, CommonWhiteDialog> mDialogMap = new WeakHashMap<>();

    public static RealPersonDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new RealPersonDialogManager();
        }
        return sInstance;
    }

    private RealPersonDialogManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        // An entry is dropped when its activity is destroyed, so the activity can be collected.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                mDialogMap.remove(activity);
            }
        });
    }

    /**
     * Builds the prompt only when none is mapped for the activity. Confirm and cancel both go
     * through hideDialog first, which dismisses the prompt and clears the entry before anything
     * else runs.
     */
    private void showDialog(Activity activity) {
        CommonWhiteDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_dialog_real_person_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_dialog_real_person_content));
            dialog.setConfirm(Utils.getApp().getString(R.string.app_dialog_real_person_confirm));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                    // Loading is shown before subscribing and hidden in doFinally, which runs on
                    // both success and error, so it is not left on screen when the request fails.
                    LoadingManager.getInstance().showLoading();
                    SelfRepository.getInstance().getRealPersonCertifyInfo()
                            .observeOn(AndroidSchedulers.mainThread())
                            .doFinally(() -> LoadingManager.getInstance().hideLoading())
                            .subscribe(bean -> {
                                // The state picks the next step: 0 routes to the
                                // submit-information screen and 1 to the upload screen, while 2
                                // and 3 only show a toast. Any other value does nothing. Routes
                                // target the activity on top when the result arrives, not the
                                // captured one.
                                switch (bean.getState()) {
                                    case 0:
                                        RouterUtil.getInstance().toSubmitVipUserInformationActivity(ActivityUtils.getTopActivity());
                                        break;
                                    case 1:
                                        RouterUtil.getInstance().toUploadRealPersonActivity(ActivityUtils.getTopActivity());
                                        break;
                                    case 2:
                                        Toasty.normal(Utils.getApp(), R.string.app_activity_vip_join_mode_real_person_state)
                                                .show();
                                        break;
                                    case 3:
                                        Toasty.normal(Utils.getApp(), R.string.app_activity_vip_join_mode_real_person_pass)
                                                .show();
                                        break;
                                }
                            }, CommonUtil::toastThrowable);
                }
            });
            dialog.show();
            dialog.setCancelable(false);
            mDialogMap.put(activity, dialog);
        }
    }

    /**
     * Does nothing when no prompt is mapped, so a repeated cancel or confirm has no effect.
     */
    private void hideDialog(Activity activity) {
        CommonWhiteDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    /**
     * Main-thread delivery lets the dialog be built directly in this handler.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedRealPerson(NeedRealPersonEvent event) {
        showDialog(ActivityUtils.getTopActivity());
    }

}
