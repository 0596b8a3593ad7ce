/*
 * Real-name verification form taking an 18-character ID number and a real name. The next button
 * and the tip text both validate the same two inputs through check before calling the repository:
 * the button submits with certify(name, number), toasts success and closes, while the tip calls
 * the three-argument certify and opens the returned URL in an external page before closing. Each
 * onStart re-reads the certify info; when it is present the fields are locked and masked and the
 * next button is hidden. The activity is the TextWatcher for both fields, enabling the next button
 * once the ID has 18 characters and the name is not empty.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthenticationActivity extends BaseActivity implements TextWatcher {
    private EditText mEtCertificatesNum, mEtRealName;
    private Button mBtnNext;
    private TextView tipTV;
    private ImageView isAuthenticationIV;
    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_authentication;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mEtCertificatesNum = findViewById(R.id.et_certificates_num);
        mEtRealName = findViewById(R.id.et_real_name);
        mBtnNext = findViewById(R.id.btn_next);
        tipTV = findViewById(R.id.tv_tip);
        isAuthenticationIV = findViewById(R.id.iv_is_authentication);
        mBtnNext.setOnClickListener((ThrottleClickListener) v -> {
            String certificatesNum = mEtCertificatesNum.getText().toString().trim();
            String realName = mEtRealName.getText().toString().trim();
            // The button can be enabled by length alone, so this stricter check (full 18-digit ID
            // pattern and a Chinese-only name) is what keeps bad input from reaching the server.
            if (!check(certificatesNum, realName)) return;
            // Name comes before number in this call.
            SelfRepository.getInstance()
                    .certify(realName,certificatesNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(optional -> {
                        Toasty.normal(this, getString(R.string.app_authentication_success)).show();
                        finish();
                    }, t -> {
                        CommonUtil.toastThrowable(this, t);
                    });
        });
        tipTV.setOnClickListener((ThrottleClickListener)v -> {
            String certificatesNum = mEtCertificatesNum.getText().toString().trim();
            String realName = mEtRealName.getText().toString().trim();
            if (!check(certificatesNum, realName)) return;
            // Same validation, then the three-argument certify with a leading 0; its result
            // carries a URL that is opened outside the app, after which this screen closes.
            SelfRepository.getInstance().certify(0,realName,certificatesNum)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe((bean)->{
                        RouterUtil.getInstance().toExternalWeb(this,bean.getUrl());
                        finish();
                    },(t)->{
                        CommonUtil.toastThrowable(this, t);
                    });
        });
        mEtCertificatesNum.addTextChangedListener(this);
        mEtRealName.addTextChangedListener(this);

    }

    /**
     * Done in onStart rather than onViewCreated so that coming back from another screen refreshes
     * the certified state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getSelfInfo();
    }

    @SuppressLint("CheckResult")
    private void getSelfInfo(){
        SelfRepository.getInstance()
                .getCertifyInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((bean)->{
                    // A null info means not yet certified, which leaves the fields editable and
                    // the next button shown.
                    if(bean.getInfo() != null){
                        mEtCertificatesNum.setEnabled(false);
                        mEtRealName.setEnabled(false);
                        // Masks the number as its first character, sixteen asterisks and its last
                        // character, so an 18-character number keeps length 18. An empty number
                        // makes substring(0,1) throw. This setText also fires afterTextChanged,
                        // which may style the button as enabled, but the button is hidden just
                        // below.
                        mEtCertificatesNum.setText(bean.getInfo().getNumber().substring(0,1).concat("****************").concat(bean.getInfo().getNumber().substring(bean.getInfo().getNumber().length() -1 )));
                        mEtRealName.setText(bean.getInfo().getName());
                        isAuthenticationIV.setVisibility(View.VISIBLE);
                        mBtnNext.setVisibility(View.GONE);
                    }else {
                        isAuthenticationIV.setVisibility(View.GONE);
                        mBtnNext.setVisibility(View.VISIBLE);
                    }

                },(t)->{
                    CommonUtil.toastThrowable(this, t);
                });
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown: ID format,
     * then empty name, then a Chinese-only name.
     */
    private boolean check(String certificatesNum, String realName) {
        if (!RegexUtils.isIDCard18(certificatesNum)) {
            Toasty.normal(this, R.string.app_authentication_input_right_id).show();
            return false;
        }
        if (StringUtils.isEmpty(realName)) {
            Toasty.normal(this, R.string.app_authentication_put_realname).show();
            return false;
        }
        if (!RegexUtils.isZh(realName)) {
            Toasty.normal(this, R.string.app_authentication_name_need_zh).show();
            return false;
        }
        return true;
    }

    /**
     * Required by TextWatcher; the button state is computed only after the text has changed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Called for edits in either field; both are re-read because the Editable given belongs to one
     * field only. Example: a 17-character ID gives the disabled look with white text, and the 18th
     * character with a non-empty name switches to the enabled drawable with dark text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String certificatesNum = mEtCertificatesNum.getText().toString().trim();
        String realName = mEtRealName.getText().toString().trim();
        if (certificatesNum.length() == 18 && !StringUtils.isEmpty(realName)) {
            mBtnNext.setEnabled(true);
            mBtnNext.setBackgroundResource(R.drawable.app_sliod_f7d6ac_to_f8cf98_3dp);
            mBtnNext.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
        } else {
            mBtnNext.setEnabled(false);
            mBtnNext.setBackgroundResource(R.drawable.app_solid_ffdadfea_corners_3dp);
            mBtnNext.setTextColor(ColorUtils.getColor(R.color.white));
        }
    }
}
