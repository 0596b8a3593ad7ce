/*
 * Lets the user edit one pending task, picked by an index passed in the launch intent, and
 * resubmit it. onViewCreated binds the form, wires a validating confirm button, then loads the
 * current task through getCheckingUserTask to prefill the fields. On confirm, modifyUserTask sends
 * the edited values for the same index, and a one-button dialog closes the activity once it is
 * dismissed. The reward is shown in display coins and converted with AppUtil.getCoinDisplayRatio
 * in both directions, so what is loaded and what is sent use the same scale.
 */
package com.evdarex.sliao.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SettingBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.message.PrivateChatActivity;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class EditUserGameActivity extends BaseActivity {
    private static final String FRAGMENT_TAG_PREFIX = PrivateChatActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_INPUT_LABEL = FRAGMENT_TAG_PREFIX + "input_label";

    private ActionBar actionBar;
    private TextView inputNumTV;
    private RadioGroup taskTypeRG;
    private EditText taskContentET;
    private EditText inputCoinET;
    private EditText inputNumET;
    private Button confirmBTN;
    private ImageView giftIconIV;

    private static final String INDEX = "index";
    private int index;

    private CommonWhiteDialog modifyDialog;

    /**
     * Callers pass this bundle as the intent extras, and initBeforeView reads the index back with
     * the same INDEX key.
     */
    public static Bundle createBundle(int index){
        Bundle bundle = new Bundle();
        bundle.putInt(INDEX, index);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // -1 marks a launch without an index, and onViewCreated checks for it.
        index = getIntent().getIntExtra(INDEX, -1);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // With no index, no views are bound, no listener is set and nothing is loaded, so the form
        // stays blank and inert.
        if (index == -1){
            return;
        }
        actionBar = findViewById(R.id.action_bar);
        taskTypeRG = findViewById(R.id.rg_task_type);
        taskContentET = findViewById(R.id.et_task_content);
        inputNumTV = findViewById(R.id.tv_input_num);
        inputCoinET = findViewById(R.id.et_input_coin);
        inputNumET = findViewById(R.id.et_input_num);
        confirmBTN = findViewById(R.id.btn_confirm);
        giftIconIV = findViewById(R.id.iv_gift_icon);
        ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), giftIconIV, 0, null);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            String content = taskContentET.getText().toString();
            String coin = inputCoinET.getText().toString();
            String num = inputNumET.getText().toString();
            if (TextUtils.isEmpty(content)){
                Toasty.normal(this, R.string.app_activity_task_edit_context_toasty).show();
                return;
            }
            if (TextUtils.isEmpty(coin)){
                Toasty.normal(this, R.string.app_activity_task_edit_context_task_reward_toasty).show();
                return;
            }
            // The minimum of 50 applies to the display value typed by the user, before
            // modifyUserTask multiplies it by the display ratio.
            if (Long.parseLong(coin) < 50){
                Toasty.normal(this, R.string.app_activity_task_edit_context_task_reward_mine).show();
                return;
            }
            // The user count must lie in 1..100: an empty field or a value below 1 gives one
            // message, and a value above 100 gives another.
            if (TextUtils.isEmpty(num) || Integer.parseInt(num) < 1){
                Toasty.normal(this, R.string.app_activity_task_edit_input_user_num_toasty).show();
                return;
            }
            if (Integer.parseInt(num) > 100){
                Toasty.normal(this, R.string.app_activity_task_edit_input_user_num_max_toasty).show();
                return;
            }
            // The type sent follows the same mapping the loader uses: btn_image gives 0, and any
            // other checked button, including none, gives 1.
            modifyUserTask(taskTypeRG.getCheckedRadioButtonId() == R.id.btn_image ? 0 : 1, content,Integer.parseInt(num), Long.parseLong(coin));
        });

        getCheckingUserTask();
    }

    private void getCheckingUserTask(){
        // The AutoDispose scope ties the request to ON_DESTROY, so the callback never writes to
        // the fields of a destroyed activity.
        WorldRepository.getInstance().getCheckingUserTask(index)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // If no task comes back, the fields stay empty and the user fills them in from
                    // scratch.
                    if (bean.getTask() != null){
                        SettingBean.TaskBean taskBean = bean.getTask();
                        // 0 = image task, 1 = video task
                        switch (taskBean.getType()){
                            case 0:
                                taskTypeRG.check(R.id.btn_image);
                                break;
                            case 1:
                                taskTypeRG.check(R.id.btn_video);
                                break;
                        }
                        taskContentET.setText(taskBean.getContent());
                        // The stored reward is divided by the display ratio. With a ratio of 10,
                        // for instance, a stored 500 shows as 50.
                        inputCoinET.setText(String.valueOf(taskBean.getReward().getNum()/ AppUtil.getCoinDisplayRatio()));
                        inputNumET.setText(String.valueOf(taskBean.getUserNum()));
                    }
                }, CommonUtil::toastThrowable);
    }

    private void modifyUserTask(int type, String content, int userNum, long reward){
        // The reward is scaled back up by the same ratio, so with a ratio of 10 an entry of 50 is
        // sent as 500.
        WorldRepository.getInstance().modifyUserTask( index, type, content, userNum, reward * AppUtil.getCoinDisplayRatio())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    addPartyApplyDialog();
                }, CommonUtil::toastThrowable);
    }

    /**
     * The dialog is built once and reused on later successes. Both buttons dismiss it, and the
     * dismiss listener then finishes the activity, so any way of closing it leaves the screen.
     */
    private void addPartyApplyDialog(){
        if (modifyDialog == null){
            modifyDialog = new CommonWhiteDialog(this);
            modifyDialog.setTitle("修改成功，审核通过后会在次日发布");
            modifyDialog.setConfirm("知道了");
            modifyDialog.disableCancel();
            modifyDialog.setContentTvVisibility(View.GONE);
            modifyDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    dialog.dismiss();
                }
            });
            modifyDialog.setOnDismissListener(dialog -> {
                finish();
            });
        }
        modifyDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_user_game;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }
}
