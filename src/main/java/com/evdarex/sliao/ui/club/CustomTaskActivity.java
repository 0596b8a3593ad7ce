/*
 * Lets a group's task be edited or cleared. On start it fetches the current task and, if one
 * exists and is not finished, prefills its type and content. Confirm sends mode 1 with a task
 * whose type comes from the radio group, while the change-mode button, after a confirmation
 * dialog, sends mode 0 with no task. Both paths go through submit, which builds a ModeParamsBean
 * for modifyGroupTask and closes the screen on success.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.ModeParamsBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public class CustomTaskActivity extends BaseActivity {
    private RadioGroup taskTypeRG;
    private EditText taskContentET;
    private Button   confirmBTN;
    private Button changeModeBTN;

    /**
     * Key shared by createBundle and initBeforeView.
     */
    private static final String EXT_CLUB_ID = "clubId";
    private              long   clubId;

    /**
     * The returned bundle must end up as the launching Intent's extras, since initBeforeView reads
     * them from there.
     */
    public static Bundle createBundle(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_CLUB_ID, clubId);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // requireNonNull throws a NullPointerException when the Intent has no extras at all, while
        // a bundle lacking the key yields 0 from getLong.
        this.clubId = Objects.requireNonNull(getIntent().getExtras()).getLong(EXT_CLUB_ID);
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        ActionBar actionBar = findViewById(R.id.action_bar);
        taskTypeRG = findViewById(R.id.rg_task_type);
        taskContentET = findViewById(R.id.et_task_content);
        confirmBTN = findViewById(R.id.btn_confirm);
        changeModeBTN=findViewById(R.id.btn_change_mode);
        // Opens a confirmation dialog instead of clearing the task at once.
        changeModeBTN.setOnClickListener((ThrottleClickListener) v -> {
            resetSystem();

        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Content is trimmed before the check, so whitespace-only input is rejected with a
            // toast.
            String content = taskContentET.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                Toasty.normal(this, R.string.app_activity_club_custom_task_toasty).show();
                return;
            }
            // The image button maps to 0, and any other state, including nothing checked, maps to
            // 1; the mapping matches the cases in getGroupTaskInfo.
            int taskType = 0;
            if (taskTypeRG.getCheckedRadioButtonId() == R.id.rb_img_task) {
                taskType = 0;
            } else {
                taskType = 1;
            }
            // This path always submits mode 1 together with a task.
            int mode = 1;
            submit(mode, taskType, content);
        });
        getGroupTaskInfo();
    }

    /**
     * A null type means no task: the bean gets an explicit null task, and content is ignored in
     * that case.
     */
    private void submit(int mode, Integer type, String content) {
        ModeParamsBean modeParamsBean = new ModeParamsBean();
        modeParamsBean.setGroupId(clubId);
        modeParamsBean.setMode(mode);
        if (type != null) {
            ModeParamsBean.TaskBean bean = new ModeParamsBean.TaskBean();
            bean.setType(type);
            bean.setContent(content);
            modeParamsBean.setTask(bean);
        } else {
            modeParamsBean.setTask(null);
        }
        WorldRepository.getInstance().modifyGroupTask(modeParamsBean)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(CustomTaskActivity.this, throwable);
                });
    }

    /**
     * The fetch is asynchronous, so text typed before the result arrives is overwritten by setText
     * when a task is prefilled.
     */
    private void getGroupTaskInfo() {
        WorldRepository.getInstance().getGroupTaskInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(infoBean -> {
                    if (infoBean.getTask() != null&&!infoBean.isFinish()) {
                        // A type other than 0 or 1 leaves the radio selection as it is, while the
                        // content is still filled in.
                        switch (infoBean.getTask().getType()) {
                            case 0:
                                taskTypeRG.check(R.id.rb_img_task);
                                break;
                            case 1:
                                taskTypeRG.check(R.id.rb_video_task);
                                break;
                        }
                        taskContentET.setText(infoBean.getTask().getContent());
                    }
                }, throwable -> {
                    // On error only a toast appears, and the form keeps its default state.
                    CommonUtil.toastThrowable(CustomTaskActivity.this, throwable);
                });
    }

    private void resetSystem() {
        // A new dialog is built on each tap, unlike the cached one in the member list screen.
        CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(this);
        commonWhiteDialog.setTitle(R.string.app_activity_club_custom_task_dialog_title);
        commonWhiteDialog.setContent(getString(R.string.app_activity_club_custom_task_dialog_context));
        commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {

            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                // Sends mode 0 with no task; the request starts before the dismiss, and success
                // closes the screen through submit.
                submit(0,null,null);
                dialog.dismiss();
            }
        });
        commonWhiteDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_custom_task;
    }
}
