/*
 * Shows the about-us screen: the app's version name and version code filled into a localized
 * format string, and two buttons that open the user agreement and the privacy policy in an in-app
 * web page. Both link URLs are read from the locally cached API config when the button is tapped,
 * not when the screen is built, so a config stored after the screen opened is still used.
 */
package com.evdarex.sliao.ui.mine;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.evdarex.datacenter.http.modules.business.world.base.common.beans.ConfigBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ThrottleClickListener;

import java.util.Locale;

public class AboutUsActivity extends BaseActivity {
    private TextView mVersionTV;
    private Button mUserAgreementTV;
    private Button mPrivacyRuleTV;
    private TextView mCompanyInfoTV;
    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_about_us;
    }

    @SuppressLint({ "CheckResult", "SetTextI18n" })
    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mVersionTV = findViewById(R.id.tv_app_version);
        mUserAgreementTV = findViewById(R.id.btn_user_agreement);
        mPrivacyRuleTV = findViewById(R.id.btn_privacy_policy);
        mCompanyInfoTV = findViewById(R.id.tv_corporate_name);

        // The version name is passed before the version code, so the format resource must take its
        // two placeholders in that order.
        mVersionTV.setText(String.format(Locale.getDefault(), getString(R.string.app_about_us_version), AppUtils.getAppVersionName(), AppUtils.getAppVersionCode()));
        mUserAgreementTV.setOnClickListener((ThrottleClickListener) v -> {
            // Looked up again on every tap; when the stored URL is empty the tap does nothing,
            // with no message.
            ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
            if (!TextUtils.isEmpty(config.getUserAgreement())) {
                RouterUtil.getInstance().toWeb(this, config.getUserAgreement(), getString(R.string.app_about_us_user_agreement));
            }
        });
        mPrivacyRuleTV.setOnClickListener((ThrottleClickListener) v -> {
            ConfigBean config = CommonRepository.getInstance().getApiConfigFromLocal();
            // Same pattern as the user agreement button, with the privacy policy URL and its own
            // page title.
            if (!TextUtils.isEmpty(config.getPrivacyPolicy())) {
                RouterUtil.getInstance().toWeb(this, config.getPrivacyPolicy(), getString(R.string.app_about_us_privacy_policy));
            }
        });
    }
}
