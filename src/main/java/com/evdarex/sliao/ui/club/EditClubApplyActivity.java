/*
 * Edits a club's application requirement, a way (image or video) plus a prompt text, for the club
 * id passed in through createBundle. Once the views are bound, getGroupApplyInfo loads the current
 * setting and fills the radio group and the text box. Radio changes only start swapping per-mode
 * drafts after that load has stored applyInfoBean. The submit button sends the chosen way and text
 * through updateGroupApplyWay, which closes the screen on success. Both requests are disposed when
 * the activity is destroyed.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ApplyInfoBean;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class EditClubApplyActivity extends BaseActivity {
    private static final String CLUB_ID = "club_id";
    private ActionBar actionBar;
    private RadioGroup applyTaskTypeRG;
    private EditText applyContextET;
    private TextView inputNumTV;
    private ImageView videoCoverIV;
    private Button clubApplyBTN;
    private ApplyInfoBean applyInfoBean;
    private long clubId;
    /**
     * Each mode keeps its own draft. On a mode switch, the box's current content is saved into the
     * other mode's field and this mode's draft is restored. These initial values are what the box
     * shows on the first switch to a mode with no saved draft.
     */
    private String imageContext="发—张你的自拍照";
    private String videoContext="发—个你的自拍视频";

    /**
     * Packs the club id under the key that initBeforeView reads back. Without it, the id defaults
     * to -1 and the screen stays unbound.
     */
    public static Bundle createBundle(long clubId) {
        Bundle data = new Bundle();
        data.putLong(CLUB_ID,clubId);
        return data;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // -1 marks a missing id, and onViewCreated checks for it.
        clubId = getIntent().getLongExtra(CLUB_ID,-1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_club_apply;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a club id nothing is bound or loaded, so the layout stays inert.
        if (clubId == -1){
            return;
        }
        actionBar = findViewById(R.id.action_bar);
        applyTaskTypeRG = findViewById(R.id.rg_apply_type);
        applyContextET = findViewById(R.id.et_apply_context);
        inputNumTV = findViewById(R.id.tv_input_num);
        clubApplyBTN = findViewById(R.id.btn_club_apply);
        applyTaskTypeRG.setOnCheckedChangeListener((group, checkedId) -> {
            // Changes are ignored until the first load finishes. getGroupApplyInfo calls check()
            // before it sets applyInfoBean, so its own selection does not overwrite the loaded
            // text with a draft.
            if (applyInfoBean == null){
                return;
            }
            if (checkedId ==  R.id.btn_image){
                // Switching to image means the box held the video draft: save it, then show the
                // image draft with the cursor at the end.
                videoContext = applyContextET.getText().toString();
                applyContextET.setText(imageContext);
                applyContextET.setSelection(imageContext.length());
            }else if (R.id.btn_video == checkedId){
                imageContext = applyContextET.getText().toString();
                applyContextET.setText(videoContext);
                applyContextET.setSelection(videoContext.length());
            }
        });
        applyContextET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the character count against 100, e.g. 12 characters gives "12/100"; the
                // limit itself is not checked here.
                inputNumTV.setText(String.format(Locale.getDefault(),"%d/100",s.toString().length()));
            }
        });
        // way: 0 = image, 1 = video
        clubApplyBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Any selection other than the image button, including no selection, is sent as way 1.
            updateGroupApplyWay(applyTaskTypeRG.getCheckedRadioButtonId() ==  R.id.btn_image?0:1,applyContextET.getText().toString());
        });
        getGroupApplyInfo();
    }
    private void getGroupApplyInfo(){
        WorldRepository.getInstance().getGroupApplyInfo(clubId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(applyInfoBean -> {
                    // Ways other than 0 or 1 leave the radio group as it is.
                    switch (applyInfoBean.getWay()){
                        case 0:
                            applyTaskTypeRG.check(R.id.btn_image);
                            break;
                        case 1:
                            applyTaskTypeRG.check(R.id.btn_video);
                            break;
                    }
                    applyContextET.setText(applyInfoBean.getContent());
                    applyContextET.setSelection(applyInfoBean.getContent().length());
                    inputNumTV.setText(String.format(Locale.getDefault(),"%d/100",applyInfoBean.getContent().length()));
                    // Set last so that the check() call above hits the early return in the radio
                    // listener.
                    this.applyInfoBean = applyInfoBean;
                },throwable -> CommonUtil.toastThrowable(this,throwable));
    }
    private void updateGroupApplyWay(int way, String content){
        WorldRepository.getInstance().updateGroupApplyWay(clubId,way,content)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(applyInfoBean -> {
                    Toasty.normal(this,"修改成功").show();
                    // On failure the error is toasted and the screen stays open, so the user can
                    // retry.
                    finish();
                },throwable -> CommonUtil.toastThrowable(this,throwable));
    }
}
