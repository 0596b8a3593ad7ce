/*
 * Collects a name and an optional description for a new group, keeping a live character count
 * under the description. On confirm it asks WorldRepository to create the group, closing the
 * screen on success or showing a toast and staying open on failure.
 */
package com.evdarex.sliao.ui.club;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Locale;

public class CreateClubActivity extends BaseActivity {
    private EditText clubNameET, clubDescET;
    private TextView inputNumTV;
    private Button    confirmBTN;
    private ImageView rouseIV;
    private static final String CLUB_ID = "club_id";

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        clubNameET = findViewById(R.id.et_club_name);
        clubDescET = findViewById(R.id.et_club_desc);
        inputNumTV = findViewById(R.id.tv_input_num);
        confirmBTN = findViewById(R.id.btn_create_confirm);
        rouseIV = findViewById(R.id.iv_rouse);
        // The rose gift's icon is read synchronously from WorldRepository while the views are
        // being set up.
        ImageUtil.getInstance().loadImage(this, WorldRepository.getInstance().getRoseGift().getIcon(), rouseIV, 0, null);
        // Seeds the counter with 0 in the same format afterTextChanged uses, since no text event
        // fires before the first edit.
        inputNumTV.setText(String.format(Locale.getDefault(), "%d/80", 0));
        clubDescET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count is String.length(), which counts UTF-16 units, so a character outside
                // the Basic Multilingual Plane, such as many emoji, adds 2.
                inputNumTV.setText(String.format(Locale.getDefault(), "%d/80", s.toString().length()));
            }
        });
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            String name = clubNameET.getText().toString();
            // isEmpty checks length only, so the name is sent exactly as typed, untrimmed; the
            // description may be empty.
            if (TextUtils.isEmpty(name)) {
                Toasty.normal(CreateClubActivity.this, R.string.app_activity_create_club_toasty).show();
                return;
            }
            String desc = clubDescET.getText().toString();

            createGroup(name, desc);

        });
    }

    /**
     * Runs the creation request tied to ON_DESTROY; finish() only on success, and an error toast
     * otherwise leaves the inputs in place for a retry.
     */
    private void createGroup(String title, String desc) {
        WorldRepository.getInstance().createGroup(title, desc)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    finish();
                }, throwable -> {
                    CommonUtil.toastThrowable(CreateClubActivity.this, throwable);
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_create_club;
    }
}
