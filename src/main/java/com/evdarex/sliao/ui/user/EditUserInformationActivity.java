/*
 * Shows the signed-in user's profile for editing and saves the edits. getUserInfo loads the base
 * user, extended body info and video info together, and initUIData fills the rows and wires their
 * click listeners. Each row then edits a value through a lazily built picker, the media selector
 * or another screen reached by RouterUtil. Every edit is written into the shared
 * userInfoModifyBean, which the action bar's save button reads to decide which repository calls to
 * make. Avatar and video changes are uploaded as soon as they are picked, not when save is
 * pressed.
 */
package com.evdarex.sliao.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ExtendInfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.user.Bean.PickerProvinceCityBean;
import com.evdarex.sliao.ui.user.Bean.UserBodyBean;
import com.evdarex.sliao.ui.user.Bean.UserHeightBean;
import com.evdarex.sliao.ui.user.Bean.UserInfoModifyBean;
import com.evdarex.sliao.ui.user.Bean.UserWeightBean;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.FlowLayoutManager;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.ui.view.SpaceItemDecoration;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditUserInformationActivity extends BaseActivity {
    /**
     * The four request codes differ (0x111 to 0x114, i.e. 273 to 276), so onActivityResult can
     * route each result. The avatar and video pickers share IMAGE_REQUEST_CODE and are told apart
     * by the mime type of the returned media.
     */
    private static final int IMAGE_REQUEST_CODE = 0x111;
    private static final int USER_NAME_REQUEST_CODE = 0x112;
    private static final int USER_SIGN_REQUEST_CODE = 0x113;
    private static final int USER_LABEL_REQUEST_CODE = 0x114;

    private ActionBar actionBar;
    private ImageView userAvatarIV;
    private LinearLayout userNameLL;
    private TextView userNameTV;
    private TextView userSexTV;
    private LinearLayout userBirthdayLL;
    private TextView userBirthdayTV;
    private LinearLayout userRegionyLL;
    private TextView userRegionTV;
    private LinearLayout userSignLL;
    private TextView userSignTV;
    private LinearLayout userVideoLL;
    private TextView userVideoTV;
    private LinearLayout bodyHeightLL;
    private TextView bodyHeightTV;
    private LinearLayout bodyWeightLL;
    private TextView bodyWeightTV;
    private LinearLayout bodyBustLL;
    private TextView bodyBustTV;
    private RecyclerView myLabelRV;
    private BaseQuickAdapter<String, BaseViewHolder> myLabelRVAdapter;

    /**
     * Each picker stays null until its row is first tapped. It is then built once and reused, so
     * later taps show its last state.
     */
    private TimePickerView pvTime;
    private OptionsPickerView<UserHeightBean> pvHeightOptions;
    private OptionsPickerView<UserWeightBean> pvWeightOptions;
    private OptionsPickerView<UserBodyBean> pvBodyOptions;
    private OptionsPickerView<PickerProvinceCityBean> pvOptions;//省市选择器
    /**
     * Written only by the region picker callback. Each holds the most recent selection.
     */
    private String province;
    private String city;
    /**
     * Stays null while nothing has been edited. The first edit creates it through
     * UserInfoModifyBean.getUserInfoModifyBean(), and the save button reads it.
     */
    private UserInfoModifyBean userInfoModifyBean;
    /**
     * The user's current labels without the "add" sentinel. This list is what the label editor
     * receives.
     */
    private ArrayList<String> userLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_edit_user_infomation;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        actionBar = findViewById(R.id.action_bar);
        userAvatarIV = findViewById(R.id.iv_user_avatar);
        userNameLL = findViewById(R.id.ll_user_name);
        userNameTV = findViewById(R.id.tv_user_name);
        userSexTV = findViewById(R.id.tv_user_sex);
        userBirthdayLL = findViewById(R.id.ll_user_birthday);
        userBirthdayTV = findViewById(R.id.tv_user_birthday);
        userRegionyLL = findViewById(R.id.ll_user_region);
        userRegionTV = findViewById(R.id.tv_user_region);
        userSignLL = findViewById(R.id.ll_user_sign);
        userSignTV = findViewById(R.id.tv_user_sign);
        userVideoLL = findViewById(R.id.ll_user_video);
        userVideoTV = findViewById(R.id.tv_user_video);
        bodyHeightLL = findViewById(R.id.ll_body_height);
        bodyHeightTV = findViewById(R.id.tv_body_height);
        bodyWeightLL = findViewById(R.id.ll_body_weight);
        bodyWeightTV = findViewById(R.id.tv_body_weight);
        bodyBustLL = findViewById(R.id.ll_body_bust);
        bodyBustTV = findViewById(R.id.tv_body_bust);
        myLabelRV = findViewById(R.id.rv_my_label);

        // The save button decides from userInfoModifyBean which server calls to make. Each
        // successful path ends in finish(), and failures only toast, so the screen stays open for
        // another try.
        actionBar.setRightITxtbtn(getString(R.string.app_activity_user_edit_modify_save)
                , 0, new ThrottleClickListener() {
                    @Override
                    public void onThrottleClick(View v) {
                        if (userInfoModifyBean != null) {
                            // Base info is saved first, and modifySelfUserInfo chains the
                            // extended-info save after it when that is also flagged. The else
                            // branch only runs when base info was not changed.
                            if (userInfoModifyBean.isModifySelfInfo()) {
                                modifySelfUserInfo(null
                                        , userInfoModifyBean.getUserSign()
                                        , userInfoModifyBean.getRegion()
                                        , userInfoModifyBean.getBirthday());
                            } else if (userInfoModifyBean.isModifyExtand()) {
                                modifySelfExtendInfo(userInfoModifyBean.getUserHeight()
                                        , userInfoModifyBean.getUserWeight()
                                        , userInfoModifyBean.getUserBust()
                                        , userInfoModifyBean.getUserWaist()
                                        , userInfoModifyBean.getUserHips()
                                        , userInfoModifyBean.getUserLabel());
                            }
                        } else {
                            // No edit has created userInfoModifyBean, so there is nothing to send
                            // and the screen simply closes.
                            finish();
                        }
                    }
                });

        userAvatarIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // true opens the gallery limited to images. The result comes back in
                // onActivityResult under IMAGE_REQUEST_CODE.
                pickPhoto(true);
            }
        });

        // The list always begins with the literal "add" entry, which setLabelsData inserts. That
        // entry is drawn as the add tile, and every other entry is drawn as a label.
        myLabelRVAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_edit_user_label) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, String label) {
                // setGone(id, true) hides a view. The add tile therefore shows only ll_add, and a
                // real label shows only ll_label.
                boolean isAdd = label.equals("add");
                baseViewHolder.setGone(R.id.ll_add,!isAdd);
                baseViewHolder.setGone(R.id.ll_label,isAdd);
                baseViewHolder.setText(R.id.tv_label,label);
                if (!isAdd) {
                    // getTagColor must return a string that Color.parseColor accepts, such as
                    // "#RRGGBB", for every label shown here.
                    baseViewHolder.setTextColor(R.id.tv_label
                            , Color.parseColor(WorldRepository.getInstance().getTagColor(label)));
                }
            }
        };
        myLabelRVAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the add tile reacts to taps. It passes userLabel, which excludes "add", and
                // the edited list returns under the "modify_user_info" extra.
                if (myLabelRVAdapter.getItem(position).equals("add")) {
                    RouterUtil.getInstance().toEditUserLabelActivity(EditUserInformationActivity.this
                            , USER_LABEL_REQUEST_CODE, userLabel,"modify_user_info");
                }
            }
        });
        // FlowLayoutManager wraps the label tiles across lines, and the decoration spaces them by
        // 10dp converted to pixels.
        myLabelRV.setLayoutManager(new FlowLayoutManager());
        myLabelRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(10)));
        myLabelRV.setAdapter(myLabelRVAdapter);

        //女性才显示维度信息
        bodyBustLL.setVisibility(SelfRepository.getInstance().getSelfUserInfoFromLocal().getGender() == 0 ? View.VISIBLE : View.GONE);

        // The name, birthday, region, sign, video and body rows get their click listeners only
        // inside initUIData. Until this load succeeds, only the avatar and label list respond.
        getUserInfo();
    }

    /**
     * Each row shows either the loaded value in color 333333 or a placeholder string in color
     * d5ae7c. Later edits switch a row to 333333. extendBean and userBean may be null when the
     * server has no such data.
     */
    private void initUIData(TUser tUser, ExtendInfoBean.UserBean.ExtendBean extendBean,InfoBean.UserBean userBean) {
        //用户头像
        ImageUtil.getInstance().loadAvatar(this,tUser.getPortrait(),userAvatarIV,null);

        //姓名
        userNameTV.setText(tUser.getShowName());

        //性别
        userSexTV.setText(tUser.getGender() == 0 ? "女" : tUser.getGender() == 1 ? "男" : "未知");

        //生日
        userBirthdayTV.setText(tUser.getBirthday() == null ? getString(R.string.app_activity_user_edit_modify_birthday_context) : TimeUtils.millis2String(tUser.getBirthday(), getString(R.string.app_common_date_format)));
        // Placeholder text and color are chosen by the same null check, so an unset field is shown
        // in d5ae7c as a prompt.
        userBirthdayTV.setTextColor(tUser.getBirthday() == null ? ColorUtils.getColor(R.color.app_color_d5ae7c) : ColorUtils.getColor(R.color.app_color_333333));

        //签名
        userSignTV.setText(tUser.getSign() == null ? getString(R.string.app_activity_user_edit_modify_sign_context) : tUser.getSign());
        userSignTV.setTextColor(tUser.getSign() == null ? ColorUtils.getColor(R.color.app_color_d5ae7c) : ColorUtils.getColor(R.color.app_color_333333));

        //视频
        userVideoTV.setText(userBean == null ? getString(R.string.app_activity_user_edit_modify_video_no) :  getString(R.string.app_activity_user_edit_modify_video_have));
        userVideoTV.setTextColor(userBean == null ? ColorUtils.getColor(R.color.app_color_d5ae7c) : ColorUtils.getColor(R.color.app_color_333333));

        //地区
        userRegionTV.setText(TextUtils.isEmpty(tUser.getRegion()) ? getString(R.string.app_activity_user_edit_modify_no) : tUser.getRegion());
        userRegionTV.setTextColor(TextUtils.isEmpty(tUser.getRegion()) ? ColorUtils.getColor(R.color.app_color_d5ae7c) : ColorUtils.getColor(R.color.app_color_333333));

        // Height, weight and body measurements are shown only when extended info exists, and each
        // field is checked for null on its own.
        if (extendBean != null) {
            //身高
            bodyHeightTV.setText(extendBean.getHeight() == null ? getString(R.string.app_activity_user_edit_modify_no) : String.format(Locale.getDefault(),"%dcm",extendBean.getHeight()));
            bodyHeightTV.setTextColor(extendBean.getHeight() == null ? ColorUtils.getColor(R.color.app_color_d5ae7c) : ColorUtils.getColor(R.color.app_color_333333));

            //体重
            bodyWeightTV.setText(extendBean.getWeight() == null ? getString(R.string.app_activity_user_edit_modify_no) : String.format(Locale.getDefault(),"%dkg",extendBean.getWeight()));
            bodyWeightTV.setTextColor(extendBean.getWeight() == null ? ColorUtils.getColor(R.color.app_color_d5ae7c) : ColorUtils.getColor(R.color.app_color_333333));

            //三围
            bodyBustTV.setText(extendBean.getBust() == null ? getString(R.string.app_activity_user_edit_modify_no)
                    : String.format(Locale.getDefault(),"%d-%d-%d",extendBean.getBust(),extendBean.getWaist(),extendBean.getHips()));
            // Only a null bust selects the placeholder. Otherwise bust, waist and hips are joined,
            // for example 85, 60 and 88 become "85-60-88".
            bodyBustTV.setTextColor(extendBean.getBust() == null ? ColorUtils.getColor(R.color.app_color_d5ae7c) : ColorUtils.getColor(R.color.app_color_333333));
        } else {
            // With no extended info at all, all three body rows show the same placeholder.
            bodyHeightTV.setText(getString(R.string.app_activity_user_edit_modify_no));
            bodyHeightTV.setTextColor( ColorUtils.getColor(R.color.app_color_d5ae7c));

            bodyWeightTV.setText(getString(R.string.app_activity_user_edit_modify_no));
            bodyWeightTV.setTextColor( ColorUtils.getColor(R.color.app_color_d5ae7c));

            bodyBustTV.setText(getString(R.string.app_activity_user_edit_modify_no));
            bodyBustTV.setTextColor( ColorUtils.getColor(R.color.app_color_d5ae7c));
        }

        //标签
        if (extendBean != null) {
            // getLabels returns an array, which is wrapped here. Without extended info the list is
            // empty, so only the add tile appears.
            setLabelsData(Arrays.asList(extendBean.getLabels()));
        } else {
            setLabelsData(new ArrayList<String>());
        }


        //点击事件
        userNameLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The current trimmed text is passed as the starting value, and the new value
                // returns under the "modify_user_info" extra in onActivityResult.
                RouterUtil.getInstance().toCommonModifyActivity(EditUserInformationActivity.this, USER_NAME_REQUEST_CODE
                        , getString(R.string.app_activity_user_edit_modify_user_name)
                        , userNameTV.getText().toString().trim(), "modify_user_info",false);
            }
        });

        userBirthdayLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The birthday row opens the date picker, whose callback records the chosen time
                // in userInfoModifyBean.
                pickTime();
            }
        });
        userSignLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                RouterUtil.getInstance().toCommonModifyActivity(EditUserInformationActivity.this, USER_SIGN_REQUEST_CODE
                        , getString(R.string.app_activity_user_edit_modify_user_sign)
                        , userSignTV.getText().toString().trim(), "modify_user_info",false);
            }
        });


        userVideoLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // false opens the gallery limited to videos. The chosen video is uploaded at once
                // in onActivityResult.
                pickPhoto(false);
            }
        });

        bodyHeightLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The first tap builds the picker, and initHeightOptionsPicker also shows it.
                // Later taps only call show() on the cached instance.
                if (pvHeightOptions == null) {
                    initHeightOptionsPicker();
                }else {
                    pvHeightOptions.show();
                }
            }
        });

        bodyWeightLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (pvWeightOptions == null) {
                    initWeightOptionsPicker();
                }else {
                    pvWeightOptions.show();
                }
            }
        });

        bodyBustLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (pvBodyOptions == null) {
                    initBodyOptionsPicker();
                }else {
                    pvBodyOptions.show();
                }
            }
        });

        userRegionyLL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (pvOptions == null) {
                    // Same lazy build and show as the body pickers. The region picker restores its
                    // last selection on later shows.
                    initOptionPicker();
                }else {
                    pvOptions.show();
                }
            }
        });
    }

    /**
     * Keeps two lists: userLabel holds only the real labels, and the adapter list gets "add" at
     * index 0. For example, ["a","b"] becomes userLabel ["a","b"] and adapter ["add","a","b"].
     * Both are copied, so changing one does not affect the other.
     */
    private void setLabelsData(List<String> labels) {
        userLabel = new ArrayList<>(labels);
        ArrayList<String> labels1 = new ArrayList<>(labels);
        labels1.add(0,"add");
        myLabelRVAdapter.setList(labels1);
    }

    /**
     * Waits for all three requests, so the UI is filled only when every one succeeds. Any single
     * failure toasts and leaves the rows unfilled and without listeners. The results are packed
     * into an Object[] in argument order, and disposal happens at ON_DESTROY.
     */
    private void getUserInfo() {
        Single.zip(SelfRepository.getInstance().getSelfUserInfoFromServer()
                , WorldRepository.getInstance().getSelfExtendInfo()
                , WorldRepository.getInstance().getSelfVideoInfo()
                , (tUser, userBeanOptional, userBeanOptional1) -> new Object[]{tUser, userBeanOptional, userBeanOptional1})
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(objects -> {
                    // Index order matches the zip arguments: 0 is the base user, 1 is the extended
                    // info, and 2 is the video info.
                    TUser tUser= (TUser) objects[0];
                    Optional<ExtendInfoBean.UserBean.ExtendBean> userBeanOptional = (Optional<ExtendInfoBean.UserBean.ExtendBean>) objects[1];
                    Optional<InfoBean.UserBean> userBeanOptional1 = (Optional<InfoBean.UserBean>) objects[2];

                    // An empty Optional is passed as null, which initUIData treats as not set.
                    initUIData(tUser,userBeanOptional.isPresent() ? userBeanOptional.get() : null,
                            userBeanOptional1.isPresent() ? userBeanOptional1.get() : null);
                },throwable -> {
                    CommonUtil.toastThrowable(EditUserInformationActivity.this,throwable);
                });
    }

    /**
     * Sends only sign, region and birthday, passing null for nickname and the other repository
     * parameters. On success it either chains the extended save or finishes.
     */
    private void modifySelfUserInfo(String nickname, String userSign,String region,Long birthday) {
       SelfRepository.getInstance()
                .modifySelfUserInfo(nickname,null,userSign,region,birthday,null,null)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    //看自己的基本信息保存后是否需要保存身体信息
                    if (userInfoModifyBean.isModifyExtand()) {
                        modifySelfExtendInfo(userInfoModifyBean.getUserHeight()
                                , userInfoModifyBean.getUserWeight()
                                , userInfoModifyBean.getUserBust()
                                , userInfoModifyBean.getUserWaist()
                                , userInfoModifyBean.getUserHips()
                                , userInfoModifyBean.getUserLabel());
                    } else {
                        finish();
                    }
                },throwable -> CommonUtil.toastThrowable(EditUserInformationActivity.this,throwable));
    }

    /**
     * Runs right after an image is picked, with no loading indicator. The success value is
     * ignored. Unlike the other calls, this AutoDispose scope has no explicit event, so it
     * disposes at the lifecycle event matching the state at subscription time.
     */
    private void modifySelfPortrait(UploadInfoBean uploadInfoBean) {
        SelfRepository.getInstance()
                .modifySelfPortrait(uploadInfoBean)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), throwable -> CommonUtil.toastThrowable(EditUserInformationActivity.this, throwable));
    }

    /**
     * Any null argument is passed to the repository as given. On success the screen closes, and
     * this is also the end of the chain from modifySelfUserInfo.
     */
    private void modifySelfExtendInfo(Integer height,Integer weight,Integer bust,Integer waist
            ,Integer hips,List<String> labels) {
        WorldRepository.getInstance().modifySelfExtendInfo(height,weight,bust,waist,hips,labels)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                .subscribe(userBeanOptional -> {
                    finish();
                },throwable -> {
                    CommonUtil.toastThrowable(EditUserInformationActivity.this,throwable);
                });
    }

    /**
     * The loading indicator is shown before subscribing. doFinally hides it after success, error
     * or disposal, so it cannot stay visible. durationMs is the media duration reported by the
     * selector.
     */
    private void uploadSelfVideo(UploadInfoBean uploadInfoBean,long durationMs) {
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().uploadSelfVideo(uploadInfoBean,durationMs)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> LoadingManager.getInstance().hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this,Lifecycle.Event.ON_DESTROY)))
                .subscribe(aBoolean -> {
                    // Only the row text and color change on success. The uploaded video itself is
                    // not displayed.
                    userVideoTV.setText(getString(R.string.app_activity_user_edit_modify_video_have));
                    userVideoTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
                }, throwable -> {
                    CommonUtil.toastThrowable(EditUserInformationActivity.this,throwable);
                });
    }

    /**
     * @param isAvatar:选择图片或视频
     */
    private void pickPhoto(boolean isAvatar) {
        // Exactly one item may be chosen, and the camera is offered. Cropping uses a 1:1 ratio.
        // Recording is capped at 30 seconds and gallery videos at 31. Compression applies to
        // images above the minimum size of 100 passed here.
        PictureSelector.create(this)
                .openGallery(isAvatar ? PictureMimeType.ofImage() : PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isPreviewImage(true)
                .isCamera(true)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .isEnableCrop(true)
                .recordVideoSecond(30)
                .videoMaxSecond(31)
                .withAspectRatio(1,1)//裁剪长宽比
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine()).forResult(IMAGE_REQUEST_CODE);
    }

    /**
     * Builds the picker on the first call only. The starting date is set once at build time, so
     * later calls reopen at the picker's own last position.
     */
    private void pickTime() {// 时间选择器
        if (pvTime == null) {
            // The end of the range is the current time, so future birthdays cannot be chosen. The
            // chosen time is stored in milliseconds since the epoch.
            pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    userBirthdayTV.setText(TimeUtils.millis2String(date.getTime(), getString(R.string.app_common_date_format)));
                    userBirthdayTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));

                    if (userInfoModifyBean == null) {
                        userInfoModifyBean = UserInfoModifyBean.getUserInfoModifyBean();
                    }
                    userInfoModifyBean.setBirthday(date.getTime());
                }
            })
                    .setRangDate(null,Calendar.getInstance())
                    .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                    .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b)).build();

            // The starting date is parsed from the row's text using the app date format.
            Calendar calendar = Calendar.getInstance();
            String dateStr = userBirthdayTV.getText().toString();
            // When the row still shows the placeholder, the app_common_date_birthday string is
            // parsed as the default date. It must therefore match app_common_date_format.
            String formatStr = dateStr.equals(getString(R.string.app_activity_user_edit_modify_birthday_context)) ? getString(R.string.app_common_date_birthday) : dateStr;
            calendar.setTimeInMillis(TimeUtils.string2Millis(formatStr,getString(R.string.app_common_date_format)));
            pvTime.setDate(calendar);
        }
        //弹出时间选择器
        pvTime.show();
    }

    /**
     * One column of heights, with index 15 preselected. The callback stores the numeric height and
     * shows that entry's display text.
     */
    private void initHeightOptionsPicker() {//条件选择器初始化
        List<UserHeightBean> heightData = UserHeightBean.getHeightData();
        pvHeightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                bodyHeightTV.setText(heightData.get(options1).getContext());
                bodyHeightTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));

                if (userInfoModifyBean == null) {
                    userInfoModifyBean  = UserInfoModifyBean.getUserInfoModifyBean();
                }
                // getHeight gives the value sent to the server, while getContext is only the text
                // shown in the row.
                userInfoModifyBean.setUserHeight(heightData.get(options1).getHeight());
            }
        })
                .setItemVisibleCount(5)
                .setSelectOptions(15)
                .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b)).build();

        pvHeightOptions.setNPicker(heightData, null, null);
        pvHeightOptions.show();
    }

    /**
     * Built like the height picker: one column, index 15 preselected, and the numeric weight
     * stored.
     */
    private void initWeightOptionsPicker() {//条件选择器初始化
        List<UserWeightBean> weightData = UserWeightBean.getWeightData();
        pvWeightOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                bodyWeightTV.setText(weightData.get(options1).getContext());
                bodyWeightTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));

                if (userInfoModifyBean == null) {
                    userInfoModifyBean  = UserInfoModifyBean.getUserInfoModifyBean();
                }
                userInfoModifyBean.setUserWeight(weightData.get(options1).getWeight());
            }
        })
                .setItemVisibleCount(5)
                .setSelectOptions(15)
                .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b)).build();

        pvWeightOptions.setNPicker(weightData, null, null);
        pvWeightOptions.show();
    }

    /**
     * Three independent columns built by getBodyData with types 0, 1 and 2, which match bust,
     * waist and hips in the callback. The preselected indices are 10, 45 and 10.
     */
    private void initBodyOptionsPicker() {//条件选择器初始化
        List<UserBodyBean> bustData = UserBodyBean.getBodyData(0);
        List<UserBodyBean> waistData = UserBodyBean.getBodyData(1);
        List<UserBodyBean> hipsData = UserBodyBean.getBodyData(2);

        pvBodyOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                bodyBustTV.setText(String.format(Locale.getDefault(),"%d-%d-%d"
                        , bustData.get(options1).getBody()
                        , waistData.get(option2).getBody()
                        , hipsData.get(options3).getBody()));
                bodyBustTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));

                if (userInfoModifyBean == null) {
                    userInfoModifyBean = UserInfoModifyBean.getUserInfoModifyBean();
                }
                // All three measurements are stored together, so a save sends a complete set even
                // if only one column moved.
                userInfoModifyBean.setUserWaist(waistData.get(option2).getBody());
                userInfoModifyBean.setUserBust(bustData.get(options1).getBody());
                userInfoModifyBean.setUserHips(hipsData.get(options3).getBody());
            }
        })
                .setItemVisibleCount(5)
                .setSelectOptions(10, 45, 10)
                .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b)).build();

        pvBodyOptions.setNPicker(bustData, waistData,hipsData);
        pvBodyOptions.show();
    }

    /**
     * A two-level picker: provinces in column one, and each province's cities in the matching
     * inner list of provinceCityData. Index 0 in column one and 1 in column two are preselected.
     */
    private void initOptionPicker() {//条件选择器初始化
        //选项选择器
        List<List<PickerProvinceCityBean>> provinceCityData = PickerProvinceCityBean.getPickerCityData(false);
        List<PickerProvinceCityBean> options1Items = PickerProvinceCityBean.getPickerProvinceData(false);
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                province = options1Items.get(options1).getProvinceAndCityName();
                // option2 indexes the city list of the selected province, so both lists must stay
                // aligned by province index.
                city = provinceCityData.get(options1).get(option2).getProvinceAndCityName();
                //当前省不是直辖市，需要拼接市才能传给服务器
                if (!province.contains(getString(R.string.app_user_home_city_beijing)) && !province.contains(getString(R.string.app_user_home_city_shanghai))
                        && !province.contains(getString(R.string.app_user_home_city_chongqing)) && !province.contains(getString(R.string.app_user_home_city_tianjin))) {
                    // A province whose name contains none of the four municipality strings is
                    // joined with its city, for example province "P" and city "C" give "P-C".
                    // Otherwise only the province name is used.
                    String region = province.concat("-")
                            .concat(city);
                    userRegionTV.setText(region);

                    if (userInfoModifyBean == null) {
                        userInfoModifyBean = UserInfoModifyBean.getUserInfoModifyBean();
                    }
                    userInfoModifyBean.setRegion(region);
                } else {//直辖市
                    userRegionTV.setText(province);

                    if (userInfoModifyBean == null) {
                        userInfoModifyBean = UserInfoModifyBean.getUserInfoModifyBean();
                    }
                    userInfoModifyBean.setRegion(province);
                }
                userRegionTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
            }
        })
                .setContentTextSize(20)
                .setSelectOptions(0,1)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setCancelColor(ColorUtils.getColor(R.color.app_color_333333))
                .setSubmitColor(ColorUtils.getColor(R.color.app_color_dea86b))
                .setOutSideColor(Color.TRANSPARENT)
                .build();

        // The two lists given to setPicker must have the same province order as the lists read in
        // the callback.
        pvOptions.setPicker(options1Items, provinceCityData);//二级选择器
        pvOptions.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result returns early. The branches below rely on data being
        // non-null for RESULT_OK.
        if (resultCode != Activity.RESULT_OK)  return;
        switch (requestCode) {
            case IMAGE_REQUEST_CODE://用户头像或视频
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // A result with nothing selected is ignored.
                if (selectList == null || selectList.isEmpty()) {
                    return;
                }
                // Only the first item is used, which matches the maxSelectNum(1) limit. Its mime
                // type decides whether it goes to the video or the avatar path.
                if (PictureMimeType.isHasVideo(selectList.get(0).getMimeType())) {//视频
                    LocalMedia localMedia = selectList.get(0);
                    // Uses getRealPath when it is non-empty and falls back to getPath otherwise.
                    String path = TextUtils.isEmpty(localMedia.getRealPath()) ? localMedia.getPath() : localMedia.getRealPath();
                    uploadSelfVideo(new UploadInfoBean(path),localMedia.getDuration());
                } else {//照片
                    // Cropping is enabled for this picker, so the cropped file path is used rather
                    // than the original.
                    String path = selectList.get(0).getCutPath();//裁剪路径
                    // The avatar is updated from the local file straight away, before the upload
                    // result arrives.
                    ImageUtil.getInstance().loadImageLocal(this,path,userAvatarIV,null);
                    modifySelfPortrait(new UploadInfoBean(path));
                }
                break;
            case USER_NAME_REQUEST_CODE://修改姓名
                // Both the name and sign screens return their text under the same
                // "modify_user_info" key that was passed when opening them.
                String userName = data.getStringExtra("modify_user_info");
                userNameTV.setText(userName);
                userNameTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));
                break;
            case  USER_SIGN_REQUEST_CODE://修改签名
                String userSign = data.getStringExtra("modify_user_info");
                userSignTV.setText(userSign);
                userSignTV.setTextColor(ColorUtils.getColor(R.color.app_color_333333));

                if (userInfoModifyBean == null) {
                    userInfoModifyBean = UserInfoModifyBean.getUserInfoModifyBean();
                }
                // The new sign is kept in userInfoModifyBean so the save button can send it.
                userInfoModifyBean.setUserSign(userSign);
                break;
            case USER_LABEL_REQUEST_CODE://个人标签
                ArrayList<String> selectedLabelList = data.getStringArrayListExtra("modify_user_info");
                // The returned list replaces both userLabel and the adapter list, with "add"
                // inserted at the front again.
                setLabelsData(selectedLabelList);

                if (userInfoModifyBean == null) {
                    userInfoModifyBean = UserInfoModifyBean.getUserInfoModifyBean();
                }
                userInfoModifyBean.setUserLabel(selectedLabelList);
                break;
            default:
                break;
        }
    }
}
