/*
 * Edits one text value, with the behaviour chosen by the title extra. That title is compared with
 * string resources and one literal to pick the length limit and what saving does. The is_big_input
 * extra selects either a multi-line field with a live character counter or a single-line field. On
 * save, a user name goes through a server fee check, and possibly a confirmation dialog, before
 * the update. Club name and description go to WorldRepository. A remark, and any other title, is
 * returned as RESULT_OK data under the key the caller supplied in return_data. Server calls are
 * bound to ON_DESTROY with AutoDispose.
 */
package com.evdarex.sliao.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.Utils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.widget.ModifyNickNameDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;
import java.util.Objects;

public class CommonModifyActivity extends BaseActivity implements ModifyNickNameDialog.ModifyNickNameDialogListener {
    private static final String EXT_TITLE = "title";
    private static final String EXT_DATA = "data";
    private static final String RETURN_DATA = "return_data";
    private static final String EXT_IS_BIG_INPUT = "is_big_input";
    private static final String EXT_ID = "id";

    private static final String FRAGMENT_TAG_PREFIX = CommonModifyActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_MODIFY_NAME = FRAGMENT_TAG_PREFIX + "modify_name";

    private ActionBar actionBar;
    private EditText edNickChange;
    private EditText bgChangeET;
    private TextView textNumTV;
    private View lineVW;
    private Button nameModifyTipBTN;
    private String title;
    private String data;
    private boolean isUseBig;
    /**
     * Group id for club edits; it is -1 when the extra is absent, and modifyGroupInfo then skips
     * the request.
     */
    private long id;

    /**
     * Per-title length caps: NameMaxNum covers titles with no specific rule, UserSignMaxNum the
     * user-sign title, GroupNoticeMaxNum the notice and GroupDesMaxNum the club description.
     */
    private final int NameMaxNum = 10;
    private final int GroupNameMaxNum = 10;
    private final int GroupNoticeMaxNum = 100;
    private final int GroupDesMaxNum = 80;
    private final int UserSignMaxNum = 15;

    /**
     * Builds the extras that start this activity. returnData becomes the key the edited text is
     * sent back under. A null id is left out, so the activity reads the -1 default.
     */
    public static Bundle createBundle(String title, String data, String returnData, boolean isBigInput, Long id) {
        Bundle bundle = new Bundle();
        bundle.putString(EXT_TITLE, title);
        bundle.putString(EXT_DATA, data);
        bundle.putString(RETURN_DATA, returnData);
        bundle.putBoolean(EXT_IS_BIG_INPUT, isBigInput);
        if (id != null) {
            bundle.putLong(EXT_ID, id);
        }
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Read before the layout is built, because onViewCreated branches on title, data and
        // isUseBig.
        title = getIntent().getStringExtra(EXT_TITLE);
        data = getIntent().getStringExtra(EXT_DATA);
        isUseBig = getIntent().getBooleanExtra(EXT_IS_BIG_INPUT, false);
        id = getIntent().getLongExtra(EXT_ID, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_common_modify;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        KeyboardUtils.fixAndroidBug5497(this);
        actionBar = findViewById(R.id.action_bar);
        edNickChange = findViewById(R.id.ed_nick_change);
        bgChangeET = findViewById(R.id.et_bg_change);
        textNumTV = findViewById(R.id.tv_text_num);
        lineVW = findViewById(R.id.vw_line);
        textNumTV = findViewById(R.id.tv_text_num);
        nameModifyTipBTN = findViewById(R.id.btn_name_modify_tip);
        // In multi-line mode the current value is both the hint and the starting text. Only the
        // description and notice titles get a cap and a counter.
        if (isUseBig){
            bgChangeET.setVisibility(View.VISIBLE);
            textNumTV.setVisibility(View.VISIBLE);

            edNickChange.setVisibility(View.GONE);
            lineVW.setVisibility(View.GONE);

            bgChangeET.setHint(!TextUtils.isEmpty(data)?data:"请输入");
            bgChangeET.setText(TextUtils.isEmpty(data)?"":data);

            if (title.equals(getString(R.string.app_activity_club_info_club_desc))) {
                bgChangeET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GroupDesMaxNum)});
                // The counter starts at the current length; for example, data "hello" shows 5/80.
                // afterTextChanged refreshes it on every edit, and LengthFilter rejects input
                // beyond 80 characters.
                textNumTV.setText(String.format(Locale.getDefault(), "%d/%d", data.length(), GroupDesMaxNum));
                bgChangeET.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        textNumTV.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), GroupDesMaxNum));
                    }
                });
            } else if (title.equals("群公告")) {
                // The notice title is matched against a literal rather than a resource. It uses
                // the same counter scheme, with a cap of 100.
                bgChangeET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GroupNoticeMaxNum)});
                textNumTV.setText(String.format(Locale.getDefault(), "%d/%d", data.length(), GroupNoticeMaxNum));
                bgChangeET.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        textNumTV.setText(String.format(Locale.getDefault(), "%d/%d", s.length(), GroupNoticeMaxNum));
                    }
                });
            }
        }else {
            bgChangeET.setVisibility(View.GONE);
            textNumTV.setVisibility(View.GONE);

            edNickChange.setVisibility(View.VISIBLE);
            lineVW.setVisibility(View.VISIBLE);

            // Single-line mode shows the current value only as a hint and starts empty. Saving
            // without typing therefore gives an empty string, which the save paths treat as no
            // change.
            edNickChange.setHint(!TextUtils.isEmpty(data)?data:"请输入");
            // The user-sign title caps at 15 characters. The user-name title gets no filter but
            // shows the tip button. Every other title caps at 10.
            if(title.equals(getString(R.string.app_activity_user_edit_modify_user_sign))){
                edNickChange.setFilters(new InputFilter[]{new InputFilter.LengthFilter(UserSignMaxNum)});
            }else if (title.equals(getString(R.string.app_activity_user_edit_modify_user_name))){
                nameModifyTipBTN.setVisibility(View.VISIBLE);
            } else {
                edNickChange.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NameMaxNum)});
            }

        }
        actionBar.setTitle(title);
        actionBar.setRightITxtbtn("保存", 0, v -> {
            // Text is trimmed, so "  abc " compares equal to data "abc" and the screen closes
            // without saving.
            String newText = isUseBig ? bgChangeET.getText().toString().trim() : edNickChange.getText().toString().trim();
            //添加未更改直接退出
            if (title.equals(getString(R.string.app_activity_user_edit_modify_user_name))) {
                // User name: unchanged text, or an empty single-line field, closes the screen.
                // Otherwise the fee check decides whether the update needs confirmation.
                if (Objects.equals(data, newText)) {
                    finish();
                    return;
                }
                if (!isUseBig && TextUtils.isEmpty(newText)) {
                    finish();
                    return;
                }
                getModifyNicknameFee(newText);
            } else if (title.equals(getString(R.string.app_activity_message_private_modify_remark))) {
                //添加返回数据
                Intent intent = new Intent();
                // Remark: the text is returned with no unchanged or empty check, so an empty
                // remark is also sent back.
                Bundle bundle = new Bundle();
                bundle.putString(getIntent().getStringExtra(RETURN_DATA), newText);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (title.equals(getString(R.string.app_activity_club_info_club_name))) {
                if (Objects.equals(data, newText)) {
                    finish();
                    return;
                }
                if (!isUseBig && TextUtils.isEmpty(newText)) {
                    finish();
                    return;
                }
                modifyGroupInfo(newText, null);
            } else if (title.equals(getString(R.string.app_activity_club_info_club_desc))) {
                if (Objects.equals(data, newText)) {
                    finish();
                    return;
                }
                if (!isUseBig && TextUtils.isEmpty(newText)) {
                    finish();
                    return;
                }
                modifyGroupInfo(null, newText);
            } else {
                finishReturn();
            }
        });
    }

    /**
     * Closes with no result when the text equals data or the single-line field is empty. Otherwise
     * it sets RESULT_OK with the text under the caller's return_data key; for example, data "abc"
     * and new text "xyz" return {key: "xyz"}. It also runs after a successful nickname update, so
     * the caller receives the new name.
     */
    private void finishReturn() {
        String newText = isUseBig ? bgChangeET.getText().toString().trim() : edNickChange.getText().toString().trim();
        //添加未更改直接退出
        if (Objects.equals(data, newText)) {
            finish();
            return;
        }
        if (!isUseBig && TextUtils.isEmpty(newText)) {
            finish();
            return;
        }
        //添加返回数据
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(getIntent().getStringExtra(RETURN_DATA), newText);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Asks the server what a rename costs. A positive fee opens the confirmation dialog; zero or
     * less updates straight away. Errors are shown as a toast and the screen stays open.
     */
    private void getModifyNicknameFee(String newText) {
        SelfRepository.getInstance().getModifyNicknameFee()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(fee -> {
                    if (fee > 0) {
                        showCancelPartyDialogFragment(fee);
                    } else {
                        modifySelfUserInfo(newText);
                    }
                }, throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Sends only the nickname, with every other profile argument null. On success it shows a toast
     * and ends through finishReturn.
     */
    private void modifySelfUserInfo(String newText) {
        SelfRepository.getInstance().modifySelfUserInfo(newText, null, null,
                null, null, null, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resulet -> {
                            Toasty.normal(Utils.getApp(), "修改成功").show();
                            finishReturn();
                        }
                        , throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * Sends the club change and closes on success without setting a result. With no id it returns
     * silently and the screen stays open.
     */
    private void modifyGroupInfo(String name, String notice) {
        if (id == -1) {
            return;
        }
        WorldRepository.getInstance().modifyGroupInfo(id, name, notice, null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> finish()
                        , throwable -> CommonUtil.toastThrowable(this, throwable));
    }

    /**
     * The tag lookup stops repeated save taps from stacking dialogs. showNow commits immediately,
     * so the next lookup already finds the dialog.
     */
    private void showCancelPartyDialogFragment(long coin) {
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MODIFY_NAME) == null) {
            ModifyNickNameDialog.newInstance(coin).showNow(getSupportFragmentManager(), FRAGMENT_TAG_MODIFY_NAME);
        }
    }

    /**
     * Declining the fee closes the screen without renaming.
     */
    @Override
    public void modifyNickNameDialogCancelClick(ModifyNickNameDialog dialog) {
        dialog.dismiss();
        finish();
    }

    /**
     * Reads the visible field again instead of reusing the earlier text, then runs the update that
     * ends in finishReturn.
     */
    @Override
    public void modifyNickNameDialogConfirmClick(ModifyNickNameDialog dialog) {
        dialog.dismiss();
        modifySelfUserInfo(isUseBig ? bgChangeET.getText().toString().trim() : edNickChange.getText().toString().trim());
    }
}
