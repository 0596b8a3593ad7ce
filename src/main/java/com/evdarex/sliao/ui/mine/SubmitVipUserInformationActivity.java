/*
 * Collects the birthday, education level, yearly income, job and optional honors for VIP
 * certification, submits them, and on success moves on to the real-person upload screen. Each of
 * the three clickable rows builds its picker on the first tap and reuses it afterwards. A picker's
 * confirm callback writes both the visible label and a backing field (userBirthDay, education,
 * yearIncome), and the next button checks those fields, not the labels. The next button validates
 * in a fixed order and then hands everything to submitRealPersonCertifyBaseInfo, which shows a
 * loading overlay, calls the repository, then finishes this screen and routes onward.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.mine.bean.EducationBean;
import com.evdarex.sliao.ui.mine.bean.YearIncomeBean;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.ThrottleClickListener;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Calendar;
import java.util.List;

/**
 * 填写VIP认证基础信息
 */
public class SubmitVipUserInformationActivity extends BaseActivity {

    private LinearLayout userBirthdayLL;//用户生日布局
    private TextView userBirthdayTV;//用户生日

    private TextView educationTV;//教育程度
    private LinearLayout educationLL;//选取教育程度布局

    private LinearLayout yearIncomeLL;//年收入布局
    private TextView yearIncomeTV;//年收入
    private EditText userJobET;//职业

    private EditText userHonorET;//所获得的荣誉

    private Button nextBTN;

    /**
     * Built by pickTime on the first birthday tap and kept afterwards, so later taps reopen it on
     * the last chosen date instead of rebuilding it.
     */
    private TimePickerView pvTime;
    private OptionsPickerView<EducationBean> pvEducationOptions;//学历
    private OptionsPickerView<YearIncomeBean> pvYearIncomeOptions;//年薪
    /**
     * Raw milliseconds from the date picker. It stays null until a date is confirmed, and the next
     * button treats null as "not chosen".
     */
    private Long userBirthDay;//用户生日
    /**
     * Set only from the picker confirm callbacks, to the chosen item's display text; null means
     * nothing has been picked yet, which blocks submission.
     */
    private String education;//教育程度
    private String yearIncome;//年收入

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_submit_vip_user_infromation;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);


        userBirthdayLL = findViewById(R.id.ll_user_birthday);
        userBirthdayTV = findViewById(R.id.tv_user_birthday);

        educationTV = findViewById(R.id.tv_education);
        educationLL = findViewById(R.id.ll_education);

        yearIncomeLL = findViewById(R.id.ll_year_income);
        yearIncomeTV = findViewById(R.id.tv_year_income);
        userJobET = findViewById(R.id.et_user_job);

        userHonorET = findViewById(R.id.et_user_honor);

        nextBTN = findViewById(R.id.btn_next);

        // Both branches end with the picker shown. The null check only avoids rebuilding it, which
        // would reset its initial date.
        userBirthdayLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (pvTime == null) {
                    pickTime(userBirthdayTV);
                } else {
                    pvTime.show();
                }
            }
        });

        educationLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (pvEducationOptions == null) {
                    initEducationOptionsPicker(educationTV);
                } else {
                    pvEducationOptions.show();
                }
            }
        });

        yearIncomeLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (pvYearIncomeOptions == null) {
                    initYearIncomeOptionsPicker(yearIncomeTV);
                } else {
                    pvYearIncomeOptions.show();
                }
            }
        });

        // The lambda filter throws away an inserted chunk equal to a newline by returning an empty
        // string; returning null keeps other input as typed. The LengthFilter then caps the job at
        // 10 characters.
        userJobET.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (source.equals("\n")) {
                return "";
            } else {
                return null;

            }
        }, new InputFilter.LengthFilter(10)});

        // Same newline rule as the job field, but honors may be up to 100 characters.
        userHonorET.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            if (source.equals("\n")) {
                return "";
            } else {
                return null;

            }
        }, new InputFilter.LengthFilter(100)});

        nextBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Checks run as birthday, education, income, then job, and stop at the first
                // failure, so only one toast appears per tap.
                if (userBirthDay == null) {
                    Toasty.normal(SubmitVipUserInformationActivity.this, R.string.app_activity_submit_vip_information_birthday_toasty).show();
                    return;
                }

                if (education == null) {
                    Toasty.normal(SubmitVipUserInformationActivity.this, R.string.app_activity_submit_vip_information_education_toasty).show();
                    return;
                }

                if (yearIncome == null) {
                    Toasty.normal(SubmitVipUserInformationActivity.this, R.string.app_activity_submit_vip_information_year_income_toasty).show();
                    return;
                }

                // Trimming makes input made only of spaces count as empty, so it blocks submission
                // like an untouched field.
                String userJob = userJobET.getText().toString().trim();
                if (TextUtils.isEmpty(userJob)) {
                    Toasty.normal(SubmitVipUserInformationActivity.this, R.string.app_activity_submit_vip_information_jop_toasty).show();
                    return;
                }

                String userHonor = userHonorET.getText().toString().trim();

                // Honors are optional: a blank field is sent as null rather than as an empty
                // string.
                if (TextUtils.isEmpty(userHonor)) {
                    userHonor = null;
                }

                submitRealPersonCertifyBaseInfo(userBirthDay, education, yearIncome, userJob, userHonor);
            }
        });
    }

    /**
     * 时间选择器
     */
    private void pickTime(TextView textView) {
        if (pvTime == null) {
            // The callback formats the picked millis with the shared date format, shows the label
            // in dark text and stores the raw millis for submission. The range end is the current
            // moment, so no future date can be picked.
            pvTime = new TimePickerBuilder(this, (date, v) -> {

                long resultTime = date.getTime();
                String tempString = TimeUtils.millis2String(resultTime, getString(R.string.app_common_date_format));
                textView.setText(tempString);
                textView.setTextColor(ColorUtils.getColor(R.color.app_color_333333));

                userBirthDay = resultTime;

            })
                    .setRangDate(null, Calendar.getInstance())
                    .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                    .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b))
                    .build();

            // Initial selection is taken from the label, which only matters on the first build
            // because the picker is reused afterwards.
            Calendar calendar = Calendar.getInstance();


            String selectTimeString = textView.getText().toString();
            // While the label still shows the prompt text, a fixed default date string is parsed
            // instead, so the picker opens on a real date rather than on a parse of the prompt.
            if (selectTimeString.equals(this.getString(R.string.app_activity_user_edit_modify_birthday_context))) {
                selectTimeString = this.getString(R.string.app_common_date_birthday);
            }

            // The same format pattern is used here and when writing the label, so a date shown in
            // the label parses back to the same day.
            long selectTime = TimeUtils.string2Millis(selectTimeString, this.getString(R.string.app_common_date_format));


            calendar.setTimeInMillis(selectTime);
            pvTime.setDate(calendar);
        }

        // Reached on every call, so the picker opens whether it was just built or already existed.
        pvTime.show();
    }

    /**
     * 选择学历
     */
    private void initEducationOptionsPicker(TextView textView) {
        // Single-column picker that shows five rows and starts on the first item. Confirm uses the
        // item's text both as the label and as the education value sent to the server.
        List<EducationBean> options1Items = EducationBean.getEducationBeanData();

        pvEducationOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {

            textView.setText(options1Items.get(options1).getContext());
            textView.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
            education = options1Items.get(options1).getContext();

        }).setItemVisibleCount(5).setSelectOptions(0).setCancelColor(ColorUtils.getColor(R.color.app_color_333333)).setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b)).build();

        // Only the first column gets data and the other two are null, so options1 is the only
        // index the callback reads.
        pvEducationOptions.setNPicker(options1Items, null, null);
        // Shown right after building because this method runs from the first tap; later taps call
        // show() on the stored picker.
        pvEducationOptions.show();
    }

    /**
     * 选择年收入
     */
    private void initYearIncomeOptionsPicker(TextView textView) {
        // Same layout as the education picker, over the income items; the chosen item's text
        // becomes yearIncome.
        List<YearIncomeBean> options1Items = YearIncomeBean.getYearIncomeBeanData();
        pvYearIncomeOptions = new OptionsPickerBuilder(this, (options1, options2, options3, v) -> {

            textView.setText(options1Items.get(options1).getContext());
            textView.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
            yearIncome = options1Items.get(options1).getContext();

        }).setItemVisibleCount(5).setSelectOptions(0).setCancelColor(ColorUtils.getColor(R.color.app_color_333333)).setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b)).build();

        pvYearIncomeOptions.setNPicker(options1Items, null, null);
        pvYearIncomeOptions.show();
    }

    private void submitRealPersonCertifyBaseInfo(long birthday, String education, String income, String profession,
                                                 String honors) {
        // Loading is shown before the request and hidden in doFinally, so it closes after both
        // success and error. Results are delivered on the main thread, and the subscription is
        // disposed at ON_DESTROY so a late reply does not touch a destroyed screen.
        LoadingManager.getInstance().showLoading();
        SelfRepository.getInstance().submitRealPersonCertifyBaseInfo(birthday, education, income, profession, honors)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> {
                            // Finishing before routing removes this form from the back stack, so
                            // backing out of the upload screen does not return here.
                            finish();
                            RouterUtil.getInstance().toUploadRealPersonActivity(SubmitVipUserInformationActivity.this);


                        },
                        throwable -> CommonUtil.toastThrowable(SubmitVipUserInformationActivity.this, throwable)
                );
    }
}
