/*
 * Turns a not-enough-money signal into a three-step chain of dialogs on the top activity: a
 * non-cancelable notice, then a recharge dialog, then a channel selection dialog for the chosen
 * goods id. Signals arrive from two sources, an IMSDKTUIKit listener and NotEnoughMoneyEvent on
 * the verify repository's event bus, and both funnel into the private onNotEnoughMoney. Each step
 * keeps its own weak per-activity map, so at most one dialog of each kind is open per activity.
 * The constructor, run by the first getsInstance call, wires up both sources and the cleanup
 * callback.
 */
package com.evdarex.sliao.manager;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.IMSDKTUIKit;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelSelectonDialog;
import com.evdarex.sliao.ui.mine.widget.UserRechargeDialog;

import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotEnoughMoneyDialogManager {
    private static NotEnoughMoneyDialogManager sInstance;
    private final WeakHashMap<Activity, CommonWhiteDialog> mDialogMap = new WeakHashMap<>();
    /**
     * Entries here and in mChannelDialogMap are removed by the dialogs' own dismiss listeners, so
     * however those dialogs close, that step can be shown again.
     */
    private final WeakHashMap<Activity, UserRechargeDialog> mRechargeDialogMap = new WeakHashMap<>();
    private final WeakHashMap<Activity, RechargeChannelSelectonDialog> mChannelDialogMap = new WeakHashMap<>();

    public static NotEnoughMoneyDialogManager getsInstance() {
        if (sInstance == null) {
            sInstance = new NotEnoughMoneyDialogManager();
        }
        return sInstance;
    }

    private NotEnoughMoneyDialogManager() {
        // The adapter override sends the SDK callback down the same path as the event bus
        // subscriber.
        IMSDKTUIKit.getInstance().addListener(new IMSDKTUIKit.IMSDKTUIKitEventListenerAdapter() {
            @Override
            public void onNotEnoughMoney() {
                NotEnoughMoneyDialogManager.this.onNotEnoughMoney();
            }
        });
        VerifyRepository.getInstance().getEventBus().register(this);
        // An entry is dropped when its activity is destroyed, so the activity can be collected.
        ActivityUtils.addActivityLifecycleCallbacks(new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                mDialogMap.remove(activity);
                mRechargeDialogMap.remove(activity);
                mChannelDialogMap.remove(activity);
            }
        });
    }

    private void onNotEnoughMoney() {
        showDialog(ActivityUtils.getTopActivity());
    }

    private void showDialog(Activity activity) {
        CommonWhiteDialog dialog = mDialogMap.get(activity);
        if (dialog == null) {
            dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(Utils.getApp().getString(R.string.app_dialog_not_enough_money_title));
            dialog.setContent(Utils.getApp().getString(R.string.app_dialog_not_enough_money_content));
            dialog.setConfirm(Utils.getApp().getString(R.string.app_dialog_not_enough_money_confirm));
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    hideDialog(activity);
                    // The notice is dismissed first. The recharge dialog then opens on whichever
                    // activity is on top at that moment, not on the captured one.
                    showRechargeDialog(ActivityUtils.getTopActivity());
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

    private void showRechargeDialog(Activity activity) {
        UserRechargeDialog dialog = mRechargeDialogMap.get(activity);
        if (dialog == null) {
            dialog = new UserRechargeDialog(activity);
            // When goods are picked, their id is handed on and the channel dialog opens on the
            // current top activity.
            dialog.setListener(goodsId -> showChannelDialog(ActivityUtils.getTopActivity(), goodsId));
            dialog.setOnDismissListener(di -> {
                if (mRechargeDialogMap.get(activity) != null) {
                    mRechargeDialogMap.remove(activity);
                }
            });
            dialog.show();
            mRechargeDialogMap.put(activity, dialog);
        }
    }

    /**
     * While a channel dialog is open for this activity, a new goodsId is ignored. For example,
     * picking goods 5 while the dialog opened for goods 3 is still showing leaves goods 3 in
     * place.
     */
    private void showChannelDialog(Activity activity, long goodsId) {
        RechargeChannelSelectonDialog dialog = mChannelDialogMap.get(activity);
        if (dialog == null) {
            dialog = new RechargeChannelSelectonDialog(activity);
            dialog.setGoodsId(goodsId);
            dialog.setOnDismissListener(di -> {
                if (mChannelDialogMap.get(activity) != null) {
                    mChannelDialogMap.remove(activity);
                }
            });
            dialog.show();
            mChannelDialogMap.put(activity, dialog);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the whole dialog chain is created there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotEnoughMoney(NotEnoughMoneyEvent event) {
        onNotEnoughMoney();
    }
}
