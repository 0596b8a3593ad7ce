/*
 * Listens on the verify repository's event bus for NeedCertifyEvent and answers it by showing a
 * non-cancelable certify prompt on whatever activity is on top. The single instance registers
 * itself with the bus and with activity lifecycle callbacks in its constructor, so the bus only
 * reaches it once getInstance has been called. Open prompts are tracked in one map: showDialog
 * fills it, and hideDialog or activity destruction empties it.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.RouterUtil;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows at most one certify prompt per activity in response to NeedCertifyEvent. An entry is dropped
 * when its activity is destroyed, so a finished activity and its dialog can be collected.
 */
public class CertifyDialogManager {
    private static CertifyDialogManager sInstance;

    /**
     * Weakly keyed by activity. A non-null entry means a prompt is showing there, which is how
     * repeated events for the same activity become no-ops.
     */
    private final WeakHashMap<Activity, CommonWhiteDialog> mDialogMap = new WeakHashMap<>();
    
    public static CertifyDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new CertifyDialogManager();
        }
        return sInstance;
    }
    
    private CertifyDialogManager() {
        VerifyRepository.getInstance().getEventBus().register(this);
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                mDialogMap.remove(activity);
            }
        });
    }
    
    /**
     * A second call for the same activity while its prompt is open does nothing. The entry is
     * stored right after show, and both buttons remove it through hideDialog, so the next event
     * after closing builds a fresh dialog.
     */
    private void showDialog(Activity activity) {
        CommonWhiteDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_dialog_certify_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_dialog_certify_content));
            dialog.setConfirm(Utils.getApp().getString(R.string.app_dialog_certify_confirm));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                    RouterUtil.getInstance().toAuthenticationActivity(activity);
                }
            });
            dialog.show();
            dialog.setCancelable(false);
            mDialogMap.put(activity, dialog);
        }
    }

    private void hideDialog(Activity activity) {
        CommonWhiteDialog dialog = mDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mDialogMap.remove(activity);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the dialog is built there. Its target is the
     * activity on top at delivery time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedCertify(NeedCertifyEvent event) {
        showDialog(ActivityUtils.getTopActivity());
    }
}
