/*
 * Responds to a need-VIP signal, from an IMSDKTUIKit listener or from NeedVipEvent on the verify
 * repository's bus, with one of two dialogs on the top activity, chosen by the stored user's
 * gender value. Gender 1 gets a non-cancelable prompt whose confirm routes to the member screen.
 * Any other value fetches the real-person certify info and passes it to an ApplyVipDialog. Each
 * dialog kind has its own weak per-activity map, so at most one of each is open per activity, and
 * the pending fetch is held in a CompositeDisposable that LogoutEvent discards.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.NeedVipEvent;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.InfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.ApplyVipDialog;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.RouterUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipDialogManager {
    private static VipDialogManager sInstance;

    private final WeakHashMap<Activity, ApplyVipDialog> mDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, CommonWhiteDialog> mMaleDialogMap = new WeakHashMap<>();
    private CompositeDisposable mDisposable = new CompositeDisposable();

    public static VipDialogManager getInstance() {
        if (sInstance == null) {
            sInstance = new VipDialogManager();
        }
        return sInstance;
    }

    private VipDialogManager() {
        IMSDKTUIKit.getInstance().addListener(new IMSDKTUIKit.IMSDKTUIKitEventListenerAdapter() {
            @Override
            public void onNeedVip() {
                VipDialogManager.this.onNeedVip();
            }
        });
        VerifyRepository.getInstance().getEventBus().register(this);
        // An entry is dropped when its activity is destroyed, so the activity can be collected.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                mDialogMap.remove(activity);
                mMaleDialogMap.remove(activity);
            }
        });
    }

    private void onNeedVip() {
        // The gender check reads local user info; only the other branch waits on a request.
        if(SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 1){
            showMaleDialog(ActivityUtils.getTopActivity());
        } else {
            // The fetched bean is used only to build the dialog. On error, it goes to
            // CommonUtil.toastThrowable and no dialog is shown.
            mDisposable.add(SelfRepository.getInstance().getRealPersonCertifyInfo()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bean -> {
                        VipDialogManager.getInstance().showDialog(ActivityUtils.getTopActivity(), bean);
                    }, CommonUtil::toastThrowable));
        }

    }

    /**
     * Skips creation while an ApplyVipDialog is open for the activity, even if the new bean
     * differs. The dismiss listener clears the entry however the dialog closes.
     */
    public void showDialog(Activity activity, InfoBean bean) {
        ApplyVipDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new ApplyVipDialog(activity, bean);
            dialog.setOnDismissListener(di -> mDialogMap.remove(activity));
            dialog.show();
            mDialogMap.put(activity, dialog);
        }
    }

    private void showMaleDialog(Activity activity) {
        CommonWhiteDialog dialog = mMaleDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_dialog_vip_male_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_dialog_vip_male_content));
            dialog.setCancel(Utils.getApp().getString(R.string.app_dialog_vip_male_cancel));
            dialog.setConfirm(Utils.getApp().getString(R.string.app_dialog_vip_male_confirm));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    hideMaleDialog(activity);
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    hideMaleDialog(activity);
                    // Routes from the activity the prompt was shown in, after the prompt has been
                    // closed.
                    RouterUtil.getInstance().toUserMemberActivity(activity);
                }
            });
            dialog.show();
            dialog.setCancelable(false);
            // The entry is stored after show and cleared by hideMaleDialog from either button.
            mMaleDialogMap.put(activity, dialog);
        }
    }

    private void hideMaleDialog(Activity activity) {
        CommonWhiteDialog dialog = mMaleDialogMap.get(activity);
        if (dialog != null) {
            dialog.dismiss();
            mMaleDialogMap.remove(activity);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // A disposed CompositeDisposable disposes anything added to it later, so it is replaced to
        // let fetches run after the next login.
        mDisposable.dispose();
        mDisposable = new CompositeDisposable();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNeedVip(NeedVipEvent event) {
        onNeedVip();
    }
}
