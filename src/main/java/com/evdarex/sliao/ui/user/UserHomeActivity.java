/*
 * Shows one user's profile page: a header with their profile, and below it a paged list of that
 * user's moments, in one RecyclerView. initBeforeView reads the user id from the intent, and
 * onViewCreated then wires every view and adapter and loads the first page of moments. onStart
 * reloads the profile each time and hands it to initUIData, which sets up the header either for
 * the signed-in user or for someone else. Pickers and other screens report back through
 * onActivityResult, which branches on the request code. Fields shared across calls hold the paging
 * cursor lastId and the pending taskId; taskId must be set by a successful task check before the
 * task picker opens and before its result is submitted.
 */
package com.evdarex.sliao.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.view.BasePhotoFragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.FileUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.PlaceBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.VideoBean;
import com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.Constants;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.GiftShopItemBean;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.WorldRecommendBean;
import com.evdarex.datacenter.repository.beans.WorldUserHomePageInfoBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.sliao.LikeView;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.common.widget.SendGiftDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.find.widget.DynamicLikesDialog;
import com.evdarex.sliao.ui.message.bean.MasterGameDialogBean;
import com.evdarex.sliao.ui.message.bean.SendGiftBean;
import com.evdarex.sliao.ui.message.widget.MasterGameRobbingDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.FlowLayoutManager;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.manager.LoadingManager;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThumbUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 用户主页页面
 */
public class UserHomeActivity extends BaseActivity implements CommonListSelectionDialog.CommonListSelectionDialogListener, DynamicLikesDialog.DynamicLikesDialogListener {
    /**
     * Request code for the moment detail screen; its result extra "return_data" carries the id of
     * a moment to drop from the list.
     */
    private static final int ACTIVITY_DETAIL_MODFY = 114; // 动态详情
    /**
     * Request code for the gallery opened by picSelector; the selection is passed on to the moment
     * release screen.
     */
    private static final int ACTIVITY_IMGE_OR_VIDEO = 112; //个人信息页图片或者视频的返回
    /**
     * Request code for the task picker opened by taskSelector; the selection is submitted for the
     * task held in taskId.
     */
    private static final int ACTIVITY_TASK_IMGE_OR_VIDEO = 113; //任务
    /**
     * Request code for the moment release screen; a true "return_data" extra reloads the list from
     * the first page.
     */
    private static final int DYNAMIC_ACTIVITY_RELEASE = 115; // 发布动态
    /**
     * Request code for the profile video picker opened by pickPhoto.
     */
    private static final int IMAGE_REQUEST_CODE = 0x111;
    /**
     * Intent extra key, written by createBundle and read in initBeforeView.
     */
    private static final String USER_ID = "user_id";
    private ActionBar actionBar;
    private RecyclerView myDynamicRV; // 动态列表
    private SmartRefreshLayout refreshSRL; // 刷新数据的View
    private BaseQuickAdapter<WorldRecommendBean.ItemBean, BaseViewHolder> mDynamicAdapter; // 这个页面的动态列表的适配器
    private LikeView likeLV; // 点赞的LikeView
    /**
     * Paging cursor: the moment id of the last row loaded. Null means the next request fetches the
     * first page. It changes only when a page with at least one item arrives.
     */
    private Long lastId; // 	本次获取的列表中最后一条的id服务器返回
    private ImageButton sendDynamicIBTN; // 上传视频或者图片
    private LinearLayout buttomLL; // 底部
    private FrameLayout sendMessageFL; // 发送消息
    private FrameLayout sendGiftFL; // 送礼物
    private FrameLayout addFriendFL; // 邀请加好友
    private View header;
    private View masterBgVW; // 点击获取当前用户的是小主状态
    private TextView masterGameTV; // 小主
    private ImageView userAvatarIV; // 用户头像
    private TextView birthdayTV; // 生日
    private TextView cityTV; // 城市
    private TextView constellationTV; // 星座
    private ImageView constellationIV; // 星座图片
    private TextView userSignTV; // 个性签名
    private TextView userNameTV; // 用户名称
    private TextView userBodyTV; // 身材
    private TextView vipTV; // 用户等级和vip
    private RecyclerView userHobbyRV; // 用户爱好
    private TextView toRegionCountryTV; // 去过那些国家
    private RecyclerView userCountryRV; // 去过的国家
    private TextView myGameTV; // 玩了那些游戏
    private RecyclerView myGameRV; // 玩的游戏
    private RecyclerView myClubRV; // 公会列表
    private ImageButton userVideoIBTN; // 用户视频
    private ImageView masterGiftIV; // 小主礼物图标
    private View vipClickVW; // 点击关闭VIP说明的区域
    private TextView levelExplainTV; // 等级说明
    private View hobbyLine; // 爱好
    private Group gameGP; // 游戏任务
    private Group clubGP; // 公会任务
    private Group masterGP; // 小主
    private Group userCountyGP; // 去过的国家
    /**
     * Holds -1 when the intent carried no id; onViewCreated then skips all view setup.
     */
    private long userId; // 当前用户的ID
    /**
     * Number of moments asked for per page; a shorter page marks the list as complete.
     */
    private final int pageSize = 20;
    /**
     * Task picked from the game list. getUserTaskList clears it and restores it only after the
     * server allows the task, and taskSelector does nothing while it is null.
     */
    private Long taskId; // 任务id
    private BaseQuickAdapter<String, BaseViewHolder> myLabelAdapter; // 标签列表适配器
    private BaseQuickAdapter<String, BaseViewHolder> myCountrylAdapter; // 去过的国家列表适配器
    private BaseQuickAdapter<WorldUserHomePageInfoBean.GameBean,BaseViewHolder> gameAdapter; //游戏列表适配器
    private BaseQuickAdapter<WorldUserHomePageInfoBean.GroupBean,BaseViewHolder> clubAdapter; //公会列表适配器

    /**
     * The class-name prefix makes each dialog tag unique, so findFragmentByTag can keep one
     * instance of each dialog on screen.
     */
    private static final String FRAGMENT_TAG_PREFIX = UserHomeActivity.class.getName() + "_";
    private static final String FRAGMENT_TAG_COMMON_LIST = FRAGMENT_TAG_PREFIX + "common_list_selection";
    private static final String FRAGMENT_TAG_LIKES = FRAGMENT_TAG_PREFIX + "likes";
    private static final String FRAGMENT_TAG_GIFT = FRAGMENT_TAG_PREFIX + "send_gift";
    private static final String FRAGMENT_TAG_MASTER_GAME = FRAGMENT_TAG_PREFIX + "master_game";

    /**
     * Builds the extras that open this screen for a user; the id is stored under USER_ID.
     */
    public static Bundle createBundle(long id) {
        Bundle bundle = new Bundle();
        bundle.putLong(USER_ID, id);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Falls back to -1 when the extra is missing, which onViewCreated treats as no user.
        userId = getIntent().getLongExtra(USER_ID, -1);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        // Without a user id, no views are bound, no listeners are set and no moments are
        // requested.
        if (userId == -1) return;
        actionBar = findViewById(R.id.action_bar);
        myDynamicRV = findViewById(R.id.rv_my_dynamic);
        refreshSRL = findViewById(R.id.srl_refresh);
        likeLV = findViewById(R.id.lv_like);
        sendDynamicIBTN = findViewById(R.id.ibtn_send_dynamic);
        buttomLL = findViewById(R.id.ll_buttom);
        sendMessageFL = findViewById(R.id.fl_send_message);
        sendGiftFL = findViewById(R.id.fl_send_gift);
        addFriendFL = findViewById(R.id.fl_add_friend);
        // The header is inflated with no parent and later added as the adapter's header, so the
        // profile scrolls with the moments. Its child views must be found on the header, not on
        // the activity.
        header = View.inflate(this, R.layout.app_item_user_home_header, null);
        masterBgVW = header.findViewById(R.id.vw_master_bg);
        masterGameTV = header.findViewById(R.id.tv_master_game);
        userAvatarIV = header.findViewById(R.id.iv_user_avatar);
        birthdayTV = header.findViewById(R.id.tv_birthday);
        cityTV = header.findViewById(R.id.tv_city);
        constellationTV = header.findViewById(R.id.tv_constellation);
        constellationIV = header.findViewById(R.id.iv_constellation);
        userSignTV = header.findViewById(R.id.tv_user_sign);
        userNameTV = header.findViewById(R.id.tv_user_name);
        userBodyTV = header.findViewById(R.id.tv_user_body);
        vipTV = header.findViewById(R.id.tv_vip);
        userHobbyRV = header.findViewById(R.id.rv_user_hobby);
        toRegionCountryTV = header.findViewById(R.id.tv_to_region_country);
        userCountryRV = header.findViewById(R.id.rv_user_country);
        myGameTV = header.findViewById(R.id.tv_my_game);
        myGameRV = header.findViewById(R.id.rv_my_game);
        myClubRV = header.findViewById(R.id.rv_my_club);
        userVideoIBTN = header.findViewById(R.id.ibtn_user_video);
        masterGiftIV = header.findViewById(R.id.iv_master_gift);
        hobbyLine = header.findViewById(R.id.line_hobby);
        gameGP = header.findViewById(R.id.gp_game);
        clubGP = header.findViewById(R.id.gp_club);
        masterGP = header.findViewById(R.id.gp_master);
        userCountyGP = header.findViewById(R.id.gp_user_county);
        levelExplainTV = header.findViewById(R.id.tv_level_explain);
        // This overlay belongs to the activity layout, not the header, so it is looked up on the
        // activity.
        vipClickVW = findViewById(R.id.vw_vip_click);
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh clears the cursor and requests the first page, which replaces the list.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            lastId = null;
            getRecommendMomentList(null);
        });
        // Load-more passes the current cursor, so the returned page is appended.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            getRecommendMomentList(lastId);
        });
        sendDynamicIBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // The same selection dialog is used for the upload menu and the report/block menu;
                // commonListSelectionPositionListener tells them apart by button position and
                // label.
                showCommonListSelectionDialog(null, getString(R.string.app_activity_user_home_title_upload_image), getString(R.string.app_activity_user_home_title_upload_video));
            }
        });
        sendMessageFL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Opens a private chat with the user shown on this page.
                RouterUtil.getInstance().toPrivateChat(UserHomeActivity.this, userId);
            }
        });
        (mDynamicAdapter = new BaseQuickAdapter<WorldRecommendBean.ItemBean, BaseViewHolder>(R.layout.app_item_dynamic_user_home) {
            @Override
            protected void convert(BaseViewHolder holder, WorldRecommendBean.ItemBean item) {
                // Binds one moment row: date, like summary, comment count, text, location, media
                // layout and the like handler. Rows are reused, so every branch below sets each
                // view it touches.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(item.getMoment().getTime());
                // The day is padded to two digits (5 becomes "05", 17 stays 17). Calendar months
                // start at 0, so 1 is added (January, 0, is shown as 1).
                holder.setText(R.id.tv_day, String.valueOf(c.get(Calendar.DAY_OF_MONTH) < 10 ? ("0" + c.get(Calendar.DAY_OF_MONTH)) : c.get(Calendar.DAY_OF_MONTH)));
                holder.setText(R.id.tv_month, String.format(Locale.getDefault(), "%d月", c.get(Calendar.MONTH) + 1));
                LinearLayout likesIncomeLL = holder.getView(R.id.ll_likes_income);
                // The like summary shows only when there is at least one like. Income is divided
                // by the coin display ratio; with a ratio of 10, an income of 300 is shown as 30.
                if (item.getMoment().getLike().getNum() > 0) {
                    likesIncomeLL.setVisibility(View.VISIBLE);
                    holder.setText(R.id.tv_likes_income, String.format(Locale.getDefault(), getString(R.string.app_activity_user_home_title_obtain_likes_num), item.getMoment().getLike().getNum(), item.getMoment().getLike().getIncome() / AppUtil.getCoinDisplayRatio()));
                } else {
                    likesIncomeLL.setVisibility(View.GONE);
                }
                TextView commentTV = holder.getView(R.id.tv_comment);
                // With zero comments the label text is shown instead of "0".
                if (item.getMoment().getCommentNum() > 0) {
                    commentTV.setText(String.valueOf(item.getMoment().getCommentNum()));
                } else {
                    commentTV.setText("评论");
                }
                ImageView likesIV = holder.getView(R.id.iv_likes);
                likesIV.setImageResource(item.getMoment().getLike().isLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                holder.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getMoment().getContent()) ? "" : item.getMoment().getContent());
                // Empty text is set to "" and hidden, so no blank line takes space.
                holder.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getMoment().getContent()));
                // 改变约束布局约束，解决没内容的时候图片上的空隙
                ConstraintLayout rootCL = holder.getView(R.id.cl_root);
                // Moves the media block's top anchor. With no text it sits right under the date
                // with no margin; otherwise it sits under the text with a 10dp gap. Both branches
                // apply a constraint because a reused row may carry the other layout.
                if (TextUtils.isEmpty(item.getMoment().getContent())) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(rootCL);
                    constraintSet.connect(R.id.cl_dynamic_context, ConstraintSet.TOP, R.id.tv_day, ConstraintSet.BOTTOM, 0);
                    constraintSet.applyTo(rootCL);
                } else {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(rootCL);
                    constraintSet.connect(R.id.cl_dynamic_context, ConstraintSet.TOP, R.id.tv_dynamic_txt, ConstraintSet.BOTTOM, SizeUtils.dp2px(10));
                    constraintSet.applyTo(rootCL);
                }
                TextView locationTV = holder.getView(R.id.tv_location);
                // A named place shows "city · name" with the highlighted icon and color. A place
                // without a name shows only the city in the muted style. Both branches set icon
                // and color because rows are reused.
                if (item.getMoment().getPlace() != null) {
                    PlaceBean placeBean = item.getMoment().getPlace();
                    if (placeBean.getName() != null) {
                        locationTV.setText(String.format(Locale.getDefault(), "%s · %s", placeBean.getCity(), placeBean.getName()));
                        locationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_location_icon2, 0, 0, 0);
                        locationTV.setTextColor(ColorUtils.getColor(R.color.app_color_d5ae7c));
                    } else {
                        locationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_location_icon, 0, 0, 0);
                        locationTV.setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
                        locationTV.setText(item.getMoment().getPlace().getCity());
                    }
                }
                // Rows without a place hide the location line completely.
                holder.setGone(R.id.tv_location, item.getMoment().getPlace() == null);
                // Moment type picks the media layout: 2 is text only, 0 is images and 1 is video.
                switch (item.getMoment().getType()) {
                    case 2: // 纯文字
                        holder.setGone(R.id.cl_dynamic_context, true);
                        break;
                    case 0: // 图片
                        // Image count picks the layout: 0 hides the block, 1 shows a single sized
                        // cover, 2 or 4 a two-column grid, 3 a fixed row of three views, and 5 or
                        // more a three-column grid. Each branch sets the visibility of all five
                        // media views.
                        List<ImageBean> imageList = Arrays.asList(item.getMoment().getImages());
                        if (imageList.size() == 0) {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        } else if (imageList.size() == 1) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            holder.setGone(R.id.three_image, true);
                            // 计算当前图片的宽高
                            calculationImageView(holder, imageList.get(0).getWidth(), imageList.get(0).getHeight(), imageList.get(0).getUrl(), false);
                        } else if (imageList.size() == 2 || imageList.size() == 4) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.rv_dynamic_img, false);
                            holder.setGone(R.id.three_image, true);
                            RecyclerView dynamicImgRV = holder.getView(R.id.rv_dynamic_img);
                            // A new layout manager and inner adapter are created on every bind, so
                            // the grid always shows this row's images.
                            dynamicImgRV.setLayoutManager(new GridLayoutManager(UserHomeActivity.this, 2));
                            BaseQuickAdapter adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, imageList) {
                                @Override
                                protected void convert(@NonNull BaseViewHolder holder, ImageBean imageBean) {
                                    View rrvCover = holder.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = rrvCover.getLayoutParams();
                                    // Cells in the two-column grid are 141dp tall; the image is
                                    // requested at 126dp square.
                                    layoutParams.height = SizeUtils.dp2px(141);
                                    rrvCover.setLayoutParams(layoutParams);
                                    ImageUtil.getInstance().loadImage(UserHomeActivity.this, imageBean.getUrl(), (ImageView) holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(126), SizeUtils.dp2px(126), null);
                                }
                            };
                            // Tapping a grid cell opens the preview at that image's index,
                            // starting the animation from the tapped cell.
                            adapter.setOnItemClickListener((adapter1, view, position) -> {
                                showImageBean(adapter.getData(), position, view);
                            });
                            dynamicImgRV.setAdapter(adapter);
                        } else if (imageList.size() == 3) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            holder.setGone(R.id.three_image, false);
                            ConstraintLayout constraintLayout = holder.getView(R.id.three_image);
                            ImageView imageView1 = constraintLayout.findViewById(R.id.iv_list_image1);
                            ImageView imageView2 = constraintLayout.findViewById(R.id.iv_list_image2);
                            ImageView imageView3 = constraintLayout.findViewById(R.id.iv_list_image3);
                            // The three images load through loadAvatar into the fixed three-view
                            // row, not through an inner list.
                            ImageUtil.getInstance().loadAvatar(UserHomeActivity.this, imageList.get(0).getUrl(), imageView1, null);
                            ImageUtil.getInstance().loadAvatar(UserHomeActivity.this, imageList.get(1).getUrl(), imageView2, null);
                            ImageUtil.getInstance().loadAvatar(UserHomeActivity.this, imageList.get(2).getUrl(), imageView3, null);
                            // Each listener fixes its own index, so the preview opens on the image
                            // that was tapped.
                            imageView1.setOnClickListener(new ThrottleClickListener() {
                                @Override
                                public void onThrottleClick(View v) {
                                    showImageBean(imageList, 0, v);
                                }
                            });
                            imageView2.setOnClickListener(new ThrottleClickListener() {
                                @Override
                                public void onThrottleClick(View v) {
                                    showImageBean(imageList, 1, v);
                                }
                            });
                            imageView3.setOnClickListener(new ThrottleClickListener() {
                                @Override
                                public void onThrottleClick(View v) {
                                    showImageBean(imageList, 2, v);
                                }
                            });
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.rv_dynamic_img, false);
                            holder.setGone(R.id.three_image, true);
                            RecyclerView dynamicImgRV = holder.getView(R.id.rv_dynamic_img);
                            // Five or more images use three columns.
                            dynamicImgRV.setLayoutManager(new GridLayoutManager(UserHomeActivity.this, 3));
                            BaseQuickAdapter adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, imageList) {
                                @Override
                                protected void convert(@NonNull BaseViewHolder holder, ImageBean imageBean) {
                                    View rrvCover = holder.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = rrvCover.getLayoutParams();
                                    // Cells in the three-column grid are 99dp tall; the image is
                                    // requested at 82dp square.
                                    layoutParams.height = SizeUtils.dp2px(99);
                                    rrvCover.setLayoutParams(layoutParams);
                                    ImageUtil.getInstance().loadImage(UserHomeActivity.this, imageBean.getUrl(), (ImageView) holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(82), SizeUtils.dp2px(82), null);
                                }
                            };
                            adapter.setOnItemClickListener((adapter1, view, position) -> {
                                showImageBean(adapter.getData(), position, view);
                            });
                            dynamicImgRV.setAdapter(adapter);
                        }
                        break;
                    case 1: // 视频
                        // A video shows its cover with the play icon, sized from the video's width
                        // and height; a missing video hides the whole media block.
                        VideoBean videoBean = item.getMoment().getVideo();
                        if (videoBean != null) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, false);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            holder.setGone(R.id.three_image, true);
                            calculationImageView(holder, videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                }
                // 点赞
                likeLV.bindView(likesIV, new LikeView.OnPraiseListener() {
                    @Override
                    public void onClick(View v, int num) {
                        // Liking one's own moment only shows a toast. Otherwise, unless the like
                        // tip was turned off, the confirm dialog opens first and its confirm
                        // callback calls likeMoment. num is the count handed over by LikeView, and
                        // getItemPosition finds the row's current position.
                        if (item.getMoment().getUser().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                            Toasty.normal(UserHomeActivity.this, R.string.app_activity_user_home_title_edit_user_info_toasty_likes_context).show();
                        } else {
                            if (!MomentsRepository.getInstance().isLikeMomentTipClosed()) {
                                showDynamicLikesDialog(item.getMoment().getId(), getItemPosition(item), num);
                            } else {
                                likeMoment(item.getMoment().getId(), getItemPosition(item), num);
                            }
                        }
                    }
                });
            }
        }).addChildClickViewIds(R.id.iv_likes, R.id.tv_comment, R.id.rrv_cover, R.id.tv_location);
        // Handles taps on child views. The cover opens the video player or an image preview from
        // the first image; the comment count opens the detail screen with its flag set to true;
        // the location opens the map.
        mDynamicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            WorldRecommendBean.ItemBean itemBean = mDynamicAdapter.getItem(position);
            // 视频封面点击
            if (view.getId() == R.id.rrv_cover) {
                // The cover is visible only in the single-image and video layouts, so these two
                // cases cover every tap on it.
                if (itemBean.getMoment().getType() == 1 && itemBean.getMoment().getVideo() != null) {
                    // 播放
                    showVideo(itemBean.getMoment().getVideo(), view);
                } else if (itemBean.getMoment().getType() == 0 && itemBean.getMoment().getImages().length > 0) {
                    // 图片
                    showImageBean(Arrays.asList(itemBean.getMoment().getImages()), 0, view);
                }
            } else if (view.getId() == R.id.tv_comment) {
                // 评论
                RouterUtil.getInstance().toDynamicDetailActivity(this, ACTIVITY_DETAIL_MODFY, itemBean.getMoment().getId(), true);
            } else if (view.getId() == R.id.tv_location) {
                // 动态位置
                PlaceBean placeBean = itemBean.getMoment().getPlace();
                // Only named places open the map, the same case that gets the highlighted location
                // style.
                if (placeBean != null && placeBean.getName() != null) {
                    RouterUtil.getInstance().toMapLocation(this, placeBean.getCoordinate().getLatitude(), placeBean.getCoordinate().getLongitude(), placeBean.getAddress(), placeBean.getName());
                }
            }
        });
        // Tapping a row opens the detail screen with its flag set to false. The request code lets
        // a moment deleted there be removed from this list.
        mDynamicAdapter.setOnItemClickListener((adapter, view, position) -> {
            WorldRecommendBean.ItemBean itemBean = mDynamicAdapter.getItem(position);
            // 进入动态详情页
            RouterUtil.getInstance().toDynamicDetailActivity(this, ACTIVITY_DETAIL_MODFY, itemBean.getMoment().getId(), false);
        });
        // The header takes adapter position 0, so data item i is at adapter position i + 1.
        // likeMoment relies on this offset. setHeaderWithEmptyEnable keeps the profile visible
        // while the empty view is shown.
        mDynamicAdapter.addHeaderView(header);
        mDynamicAdapter.setHeaderWithEmptyEnable(true);
        View emptyView = View.inflate(this, R.layout.app_widget_user_home_dynamic_empty, null);
        // Layout params are set by hand because the empty view was inflated with no parent.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDynamicAdapter.setEmptyView(emptyView);
        myDynamicRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        myDynamicRV.setAdapter(mDynamicAdapter);
        //游戏适配器
        gameAdapter = new BaseQuickAdapter<WorldUserHomePageInfoBean.GameBean,BaseViewHolder>(R.layout.app_item_user_home_game) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, WorldUserHomePageInfoBean.GameBean gameBean) {
                // Binds one game task card: name, reward icon (a default image when the icon is
                // null), the reward count divided by the coin display ratio, an action label and a
                // background chosen by task type.
                helper.setText(R.id.tv_game_name,gameBean.getContent());
                ImageView giftIV = helper.getView(R.id.iv_gift_icon);
                if (gameBean.getRewardIcon() != null) {
                    ImageUtil.getInstance().loadImage(UserHomeActivity.this, gameBean.getRewardIcon(), giftIV, 0, null);
                } else {
                    giftIV.setImageResource(R.mipmap.app_gift_default_icon);
                }
                helper.setText(R.id.tv_reward_num, String.format(Locale.getDefault(), "x%d",gameBean.getRewardNum()/AppUtil.getCoinDisplayRatio()));
                // The label depends on whether the page belongs to the signed-in user.
                helper.setText(R.id.tv_task_state,SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == userId ? "编辑任务" : "去完成");
                // Type 0 is an image task and 1 a video task; other types keep the layout's
                // default background.
                switch (gameBean.getType()){
                    case 0: // 图
                        helper.setBackgroundResource(R.id.root_view,R.mipmap.app_user_hame_game_bg_image);
                        break;
                    case 1:// 视频
                        helper.setBackgroundResource(R.id.root_view,R.mipmap.app_user_hame_game_bg_video);
                        break;
                }
            }
        };
        gameAdapter.setOnItemClickListener(((adapter, view, position) -> {
            // The owner opens the game editor at the tapped position. Anyone else starts the task
            // flow for that task.
            if (SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == userId) {
                RouterUtil.getInstance().toEditUserGameActivity(this,position);
           }else {
               WorldUserHomePageInfoBean.GameBean bean = gameAdapter.getItem(position);
               // getUserTaskList clears this value at once and restores it only after the server
               // accepts the task.
               this.taskId = bean.getId();
               getUserTaskList(bean.getId(),bean.getType());
           }
        }));
        myGameRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        myGameRV.setAdapter(gameAdapter);

        //公会适配器
        clubAdapter = new BaseQuickAdapter<WorldUserHomePageInfoBean.GroupBean,BaseViewHolder>(R.layout.app_item_user_home_club) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, WorldUserHomePageInfoBean.GroupBean groupBean) {
                // Binds a club card: group name, reward icon and the reward count divided by the
                // coin display ratio. Tapping a card opens that club's home page by group id.
                helper.setText(R.id.tv_club_name,groupBean.getGroup().getGroupName());
                ImageUtil.getInstance().loadImage(UserHomeActivity.this, groupBean.getRewardIcon(), helper.getView(R.id.iv_gift_icon), 0, null);
                helper.setText(R.id.tv_reward_num,String.format(Locale.getDefault(), "x%d",groupBean.getRewardNum()/AppUtil.getCoinDisplayRatio()));
            }
        };
        clubAdapter.setOnItemClickListener(((adapter, view, position) -> RouterUtil.getInstance().toClubHomeActivity(this,clubAdapter.getItem(position).getGroup().getGroupId())));
        myClubRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        myClubRV.setAdapter(clubAdapter);
        // 个人标签适配器
        myLabelAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_user_home_my_label) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_label, item);
                // The label color is a color string from WorldRepository; Color.parseColor throws
                // IllegalArgumentException for a string it cannot parse.
                helper.setTextColor(R.id.tv_label, Color.parseColor(WorldRepository.getInstance().getTagColor(item)));
            }
        };
        // Labels wrap like text, and the decoration adds a 10dp gap to the right of and above each
        // label.
        userHobbyRV.setLayoutManager(new FlowLayoutManager());
        userHobbyRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.right = SizeUtils.dp2px(10);
                outRect.top = SizeUtils.dp2px(10);
            }
        });
        userHobbyRV.setAdapter(myLabelAdapter);
        // 去过的国家适配器
        myCountrylAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.app_item_user_home_my_country) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, String country) {
                // Each country string is passed to loadImageLocal as the image source for its flag
                // view.
                ImageUtil.getInstance().loadImageLocal(UserHomeActivity.this, country, helper.getView(R.id.iv_country), null);
            }
        };
        userCountryRV.setLayoutManager(new FlowLayoutManager());
        userCountryRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = SizeUtils.dp2px(10);
                outRect.right = SizeUtils.dp2px(10);
            }
        });
        userCountryRV.setAdapter(myCountrylAdapter);
        // 点击显示vip说明
        vipTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Shows the level explanation together with a full-screen overlay; the overlay's
                // listener below hides both again. The visibility checks make repeated taps do
                // nothing.
                if (levelExplainTV.getVisibility() == View.GONE) {
                    levelExplainTV.setVisibility(View.VISIBLE);
                    vipClickVW.setVisibility(View.VISIBLE);
                }
            }
        });
        // 点击背景关闭
        vipClickVW.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (levelExplainTV.getVisibility() == View.VISIBLE) {
                    levelExplainTV.setVisibility(View.GONE);
                    vipClickVW.setVisibility(View.GONE);
                }
            }
        });
        // Moments load once, when the screen is created; the profile loads in onStart.
        getRecommendMomentList(null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The profile is fetched again on every start, so coming back from another screen
        // refreshes the header.
        getUserHomePageInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setStatusBarDark(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == IMAGE_REQUEST_CODE) {
            // Profile video: only the first item is used, and only when it is a video. When the
            // real path is empty the path is used instead, and the clip's duration is sent with
            // the upload.
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.isEmpty()) return;
            // 上传个人视频
            if (PictureMimeType.isHasVideo(selectList.get(0).getMimeType())) {
                LocalMedia localMedia = selectList.get(0);
                String realPath = localMedia.getRealPath();
                if (TextUtils.isEmpty(localMedia.getRealPath())) {
                    realPath = localMedia.getPath();
                }
                uploadSelfVideo(new UploadInfoBean(realPath), localMedia.getDuration());
            }
        } else if (requestCode == ACTIVITY_TASK_IMGE_OR_VIDEO) { // 处理完成的任务
            // 视频或者图片返回
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // Task result: a video must come alone, or a toast is shown and nothing is sent.
            // Images are sent all together, each with its own width and height.
            LocalMedia media = list.get(0);
            if (PictureMimeType.isHasVideo(media.getMimeType())){
                if(list.size()>1){
                    Toasty.normal(Utils.getApp(), getString(R.string.app_activity_dynamic_release_selection_num)).show();
                    return;
                }
                String path = TextUtils.isEmpty(media.getRealPath()) ?  media.getPath() : media.getRealPath();
                MediaMetadataRetriever media1 = new MediaMetadataRetriever();
                media1.setDataSource(path);
                // The time is in microseconds; OPTION_CLOSEST_SYNC takes the nearest key frame to
                // 1µs, in effect the opening frame.
                Bitmap bitmap = media1.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // The duration comes back as text in milliseconds and is parsed to a long for the
                // upload bean.
                String time = media1.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                try {
                    media1.release();
                } catch (Exception ignored) {
                }
                // The frame is written to a file only to read its pixel size: index 0 is the width
                // and index 1 the height.
                String firstBitmapPath = FileUtil.saveBitmap("videoFisrtBitmap", bitmap);
                int wight = ImageUtils.getSize(firstBitmapPath)[0];
                int height = ImageUtils.getSize(firstBitmapPath)[1];
                List<UploadInfoImageBean> imageNameList = null;
                UploadInfoVideoBean uploadVideoBean = new UploadInfoVideoBean(path, wight, height, Long.parseLong(time));
                submitUserTask(taskId,Constants.TASK_TYPE_VIDEO,imageNameList,uploadVideoBean);
            }else {
                List<UploadInfoImageBean> imageNameList = new ArrayList<>(list.size());
                for (LocalMedia m : list) {
                    String path = TextUtils.isEmpty(m.getRealPath()) ?  m.getPath() : m.getRealPath();
                    imageNameList.add(new UploadInfoImageBean(path,m.getWidth(),m.getHeight()));
                }
                // taskId holds the task that canFinishUserTask accepted before the picker opened.
                submitUserTask(taskId,Constants.TASK_TYPE_IMAGE,imageNameList,null);
            }

        }else if (requestCode == ACTIVITY_IMGE_OR_VIDEO) {
            // 视频或者图片返回
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // Post picker result: a single video goes to the release screen as type 1, and images
            // go as type 2. More than one item with a video shows a toast.
            if (PictureMimeType.isHasVideo(list.get(0).getMimeType())){
                if(list.size()>1){
                    Toasty.normal(Utils.getApp(), getString(R.string.app_activity_dynamic_release_selection_num)).show();
                    return;
                }
                RouterUtil.getInstance().toDynamicReleaseActivity(this, DYNAMIC_ACTIVITY_RELEASE, 1,new ArrayList<>(list));
            }else {
                RouterUtil.getInstance().toDynamicReleaseActivity(this, DYNAMIC_ACTIVITY_RELEASE, 2,new ArrayList<>(list));
            }
        } else if (requestCode == ACTIVITY_DETAIL_MODFY) { // 移除详情页返回的动态
            if (data == null) return;
            // The detail screen returns the id of a removed moment; -1 or no data leaves the list
            // as it is. Only the first matching row is removed.
            long modfyId = data.getLongExtra("return_data", -1);
            if (modfyId == -1) return;
            for (WorldRecommendBean.ItemBean itemBean : mDynamicAdapter.getData()) {
                if (itemBean.getMoment().getId() == modfyId) {
                    mDynamicAdapter.remove(itemBean);
                    break;
                }
            }
        } else if (requestCode == DYNAMIC_ACTIVITY_RELEASE) {
            if (data == null) return;
            boolean isSuccess = data.getBooleanExtra("return_data",false);
            // After a successful release the cursor is reset and the first page reloaded, so the
            // new moment shows at the top.
            if (isSuccess) {
                lastId = null;
                getRecommendMomentList(null);
            }
        }
    }

    /**
     * Fills the header from one profile load. It runs on every load and replaces the listeners it
     * sets. Section groups are hidden only when their data is null, while labels and countries are
     * also hidden when the list is empty.
     */
    private void initUIData(WorldUserHomePageInfoBean bean) {
        masterGP.setVisibility(bean.getMaster() == null ? View.GONE : View.VISIBLE);
        gameGP.setVisibility(bean.getGames() == null ? View.GONE : View.VISIBLE);
        clubGP.setVisibility(bean.getGroups() == null ? View.GONE : View.VISIBLE);
        userHobbyRV.setVisibility((bean.getUserExtend() == null || bean.getUserExtend().getLabels().size() == 0) ? View.GONE : View.VISIBLE);
        userCountyGP.setVisibility((bean.getUserExtend() == null || bean.getUserExtend().getVisitCountries().size() == 0) ? View.GONE : View.VISIBLE);
        // The owner gets an edit button, a video button that adds or plays the profile video, and
        // the upload button; the bottom action bar is hidden.
        if (bean.isSelf()) {
            TextView editInformationTV = actionBar.getRightbtn();
            editInformationTV.setTextColor(Color.WHITE);
            editInformationTV.setTextSize(15);
            actionBar.setRightITxtbtn(getString(R.string.app_activity_user_home_title_edit_user_info), 0, new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    RouterUtil.getInstance().toEditUserInformationActivity(UserHomeActivity.this);
                }
            });
            // The icon shows whether a profile video already exists (play) or not (add).
            userVideoIBTN.setImageResource(bean.getVideo() == null ? R.mipmap.app_user_home_have_video_add : R.mipmap.app_user_home_have_video_icon);
            userVideoIBTN.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    // The bean captured here is the one from this load. After an upload,
                    // uploadSelfVideo reloads the page, which replaces this listener.
                    if (bean.getVideo() != null) {
                        RouterUtil.getInstance().toLVideoPlayerDetailedActivity(UserHomeActivity.this, ResourcePathProvider.getInstance().buildFileFullUrl(bean.getVideo().getUrl()), false);
                    } else {
                        pickPhoto();
                    }
                }
            });
            buttomLL.setVisibility(View.GONE);
            sendDynamicIBTN.setVisibility(View.VISIBLE);
        } else {
            // For other users the right side shows a menu button (report, block) and an online
            // status label styled as a pill.
            actionBar.setRightIbtn(R.mipmap.app_action_bar_dian_white, new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    showCommonListSelectionDialog(null, getString(R.string.app_activity_user_home_title_report), getString(R.string.app_activity_user_home_title_add_black_list));
                }
            });
            TextView editInformationTV = actionBar.getRightTitleTV();
            editInformationTV.setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
            editInformationTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            editInformationTV.setBackgroundResource(R.drawable.app_solid_ff24242a_corners_15dp);
            editInformationTV.setPadding(SizeUtils.dp2px(12), SizeUtils.dp2px(5), SizeUtils.dp2px(12), SizeUtils.dp2px(5));
            WorldUserHomePageInfoBean.OnlineBean online = bean.getOnline();
            // No online data hides the label. When online, a 5dp green dot is shown with the
            // online text. Otherwise the label shows TimeUtil's relative time and is hidden when
            // that text is empty.
            if (online == null) {
                editInformationTV.setVisibility(View.GONE);
            } else if (online.isOnline()) {
                // 添加左侧icon
                Drawable drawable = ResourceUtils.getDrawable(R.drawable.app_home_online_green_dot);
                // setCompoundDrawables draws the drawable at its own bounds, so the bounds must be
                // set first or the dot would not show.
                drawable.setBounds(0, 0, SizeUtils.dp2px(5), SizeUtils.dp2px(5));
                editInformationTV.setCompoundDrawables(drawable, null, null, null);
                editInformationTV.setCompoundDrawablePadding(SizeUtils.dp2px(4.5f));
                actionBar.setRightTitle(getString(R.string.app_activity_user_home_title_online));
            } else {
                String time = TimeUtil.getOnlineTime(online.getTime());
                actionBar.setRightTitle(time);
                editInformationTV.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
            }
            sendDynamicIBTN.setVisibility(View.GONE);
            // The friend check decides which bottom buttons show, and it shows the bottom bar.
            isMyFriends();
            // The video button is shown only when the user has a profile video, so its listener
            // runs only then.
            userVideoIBTN.setVisibility(bean.getVideo() != null ? View.VISIBLE : View.GONE);
            userVideoIBTN.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    RouterUtil.getInstance().toLVideoPlayerDetailedActivity(UserHomeActivity.this, ResourcePathProvider.getInstance().buildFileFullUrl(bean.getVideo().getUrl()), false);
                }
            });
        }
        // Tapping the avatar opens a one-image preview of the portrait, animated from the avatar
        // view.
        ImageUtil.getInstance().loadAvatar(UserHomeActivity.this, bean.getUser().getPortrait(), userAvatarIV, null);
        userAvatarIV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showImageUrlBean(Collections.singletonList(bean.getUser().getPortrait()), 0, userAvatarIV);
            }
        });
        userNameTV.setText(bean.getUser().getShowName());
        userSignTV.setText(bean.getUser().getSign());
        // Level 0 is shown as VIP1, and any other level as is (3 becomes "VIP3"). The badge
        // background differs for users with and without VIP data.
        vipTV.setText(String.format(Locale.getDefault(), "VIP%d", bean.getUser().getLevel() == 0 ? 1 : bean.getUser().getLevel()));
        vipTV.setBackgroundResource(bean.getUser().getVip() == null ? R.mipmap.app_mine_vip_bg : R.mipmap.app_mine_vip_bg2);
        // An empty sign shows the placeholder string in place of blank text.
        userSignTV.setText(TextUtils.isEmpty(bean.getUser().getSign()) ? getString(R.string.app_activity_user_home_title_edit_user_info_no_sign) : bean.getUser().getSign());
        birthdayTV.setText(bean.getUser().getAge() == null ? getString(R.string.app_activity_user_home_title_edit_user_info_no_data) : String.valueOf(bean.getUser().getAge()));
        // The placeholder is drawn at 16dp and a real age at 18dp.
        birthdayTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, bean.getUser().getAge() == null ? 16 : 18);
        cityTV.setText(bean.getUser().getCity() == null ? getString(R.string.app_activity_user_home_title_edit_user_info_no_data) : String.valueOf(bean.getUser().getCity()));
        // 星座
        constellationTV.setText(bean.getUser().getConstellation() == null ? getString(R.string.app_activity_user_home_title_edit_user_info_no_data) : bean.getUser().getConstellation().getName());
        if (bean.getUser().getConstellation() != null) {
            ImageUtil.getInstance().loadImageLocal(UserHomeActivity.this, bean.getUser().getConstellation().getIcon(), constellationIV, null);
        } else {
            constellationIV.setImageResource(R.mipmap.app_star_default);
        }
        // Builds the body line from height, weight and, for gender 0, bust-waist-hips, with " | "
        // added only after text is already present. Example: 165, 50 and 86/60/88 give "165cm |
        // 50kg | 86-60-88"; with no height it is "50kg | 86-60-88". A null bust skips the
        // measurements.
        String body = "";
        if (bean.getUserExtend() != null) {
            body = body.concat(bean.getUserExtend().getHeight() == null ? "" : String.format(Locale.getDefault(), "%dcm", bean.getUserExtend().getHeight()));
            body = body.concat(bean.getUserExtend().getWeight() == null ? "" : String.format(Locale.getDefault(), TextUtils.isEmpty(body) ? "%dkg" : " | %dkg", bean.getUserExtend().getWeight()));
            //女生身材
            if (bean.getUser().getGender() == 0) {
                body = body.concat(bean.getUserExtend().getBust()==null?"":String.format(Locale.getDefault(), TextUtils.isEmpty(body) ? "%d-%d-%d" : " | %d-%d-%d", bean.getUserExtend().getBust(), bean.getUserExtend().getWaist(), bean.getUserExtend().getHips()));
            }
        }
        userBodyTV.setText(body);
        // Passing null clears the list when there is no extended profile.
        myLabelAdapter.setList(bean.getUserExtend() == null ? null : bean.getUserExtend().getLabels());
        myCountrylAdapter.setList(bean.getUserExtend() == null ? null : bean.getUserExtend().getVisitCountries());
        gameAdapter.setList(bean.getGames());
        clubAdapter.setList(bean.getGroups());
        // 小主信息
        if (bean.getMaster() != null) {
            SpanUtils.with(masterGameTV)
                    .append(getString(R.string.app_activity_user_home_title_edit_user_info_master))
                    .append(bean.getMaster().getUser().getShowName())
                    .setBold()
                    .setClickSpan(ColorUtils.getColor(R.color.app_color_fddeb7), false, new ThrottleClickListener() {
                        @Override
                        public void onThrottleClick(View v) {
                            RouterUtil.getInstance().toUserHomeActivity(UserHomeActivity.this, bean.getMaster().getUser().getUserId());
                        }
                    })
                    .append(getString(R.string.app_activity_user_home_title_edit_user_info_master_price))
                    .append(String.format(Locale.getDefault(), "%d", (bean.getMaster().getPrice() / AppUtil.getCoinDisplayRatio())))
                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_fddeb7))
                    .setBold()
                    .create();
            // The icon next to the master line is the rose gift icon from WorldRepository.
            ImageUtil.getInstance().loadImage(UserHomeActivity.this, WorldRepository.getInstance().getRoseGift().getIcon(), masterGiftIV, 0, null);
            masterBgVW.setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onThrottleClick(View v) {
                    // On one's own page this opens the master's info; on someone else's page it
                    // opens that user's info.
                    getUserMasterInfo(bean.isSelf() ? bean.getMaster().getUser() : bean.getUser());
                }
            });
        }
        // Sending a gift and adding a friend both open the gift dialog; only the type constant
        // differs.
        sendGiftFL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                showSendGiftDialog(userId, bean.getUser().getShowName(), SendGiftDialog.GIFT_DIALOG_USER_MINE_SEND_GIFT);
            }
        });
        addFriendFL.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View view) {
                showSendGiftDialog(userId, bean.getUser().getShowName(), SendGiftDialog.GIFT_DIALOG_ACTIVITY_ADD_FRIEND);
            }
        });
        // The list becomes visible once a profile has been applied.
        myDynamicRV.setVisibility(View.VISIBLE);
    }

    /**
     * 选择个人视频
     */
    private void pickPhoto() {
        // Opens a picker for one video, with the camera allowed, recording up to 30s, a 31s length
        // limit and 1:1 cropping. The result returns with IMAGE_REQUEST_CODE.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .isEnableCrop(true)
                .recordVideoSecond(30)
                .videoMaxSecond(31)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .withAspectRatio(1, 1)
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(IMAGE_REQUEST_CODE);
    }

    /**
     * 任务选择和图片选择
     * @param picSize 任务 图片选择的数量
     * @param type // 类型 0  图片  1 视频
     */
    public void taskSelector(int picSize,int type) {
        // Returns until the task check has succeeded. Type 1 opens videos and any other type
        // images, with up to picSize items, 60s recording and a 61s limit.
        if (taskId == null) {
            return;
        }
        // The picker starts from the top activity, so its result reaches this onActivityResult
        // when this screen is on top.
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery(type == 1 ? PictureMimeType.ofVideo() : PictureMimeType.ofImage())
                .maxSelectNum(picSize)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .recordVideoSecond(60)
                .videoMaxSecond(61)
                .isEnableCrop(false)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .withAspectRatio(1, 1)
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(ACTIVITY_TASK_IMGE_OR_VIDEO);
    }

    /**
     * @param imageOrVedioPath 图片地址，视频时为视频地址
     */
    private void calculationImageView(BaseViewHolder holder, int width, int height, String imageOrVedioPath, boolean isVideo) {
        // Sizes the single cover from the media's width and height through ThumbUtil, passing 92
        // and 346 as bounds. The result is [width, height] in dp, converted to px. The size is
        // applied to the cover's constraints, then the video snapshot or the image is loaded.
        ConstraintLayout onnslayout = holder.getView(R.id.cl_dynamic_context);
        ConstraintSet set = new ConstraintSet();
        set.clone(onnslayout);
        float wight_Adn_height[];
        if (isVideo) {
            wight_Adn_height = ThumbUtil.getThumbSizeVideo(width, height, 92, 346);
        } else {
            wight_Adn_height = ThumbUtil.getThumbSizeImage(width, height, 92, 346);
        }
        set.constrainWidth(R.id.rrv_cover, SizeUtils.dp2px(wight_Adn_height[0]));
        set.constrainHeight(R.id.rrv_cover, SizeUtils.dp2px(wight_Adn_height[1]));
        set.applyTo(onnslayout);
        if (isVideo) {
            ImageUtil.getInstance().loadVideoSnapshot(UserHomeActivity.this, imageOrVedioPath, (ImageView) holder.getView(R.id.iv_list_image_and_video_cover), 0, null);
        } else {
            ImageUtil.getInstance().loadImage(UserHomeActivity.this, imageOrVedioPath, (ImageView) holder.getView(R.id.iv_list_image_and_video_cover), 0, SizeUtils.dp2px(wight_Adn_height[0]), SizeUtils.dp2px(wight_Adn_height[1]), null);
        }
    }

    // 显示图片预览
    private void showImageBean(List<ImageBean> images, int postion, View view) {
        // An empty list does nothing. Every entry gets the tapped view's on-screen bounds, moved
        // up by the status bar height, as the start of the zoom animation. The image width and
        // height go with each entry.
        if (images.size() > 0) {
            List<ImageAndVideoDataBean> imageUrls = new ArrayList<>(images.size());
            for (ImageBean e : images) {
                ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
                imageAndVideoDataBean.setiUrl(e.getUrl());
                Rect startBounds = new Rect();
                view.getGlobalVisibleRect(startBounds);
                startBounds.top = startBounds.top - BarUtils.getStatusBarHeight();
                startBounds.bottom = startBounds.bottom - BarUtils.getStatusBarHeight();
                imageAndVideoDataBean.setItemBonds(startBounds);
                imageAndVideoDataBean.setHeight(e.getHeight());
                imageAndVideoDataBean.setWidth(e.getWidth());
                imageUrls.add(imageAndVideoDataBean);
            }
            GPreviewBuilder.from(this)
                    .setData(imageUrls)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(postion)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start();
        }
    }

    /**
     * Same preview as showImageBean, but from plain URL strings with no image sizes.
     */
    private void showImageUrlBean(List<String> images, int postion, View view) {
        if (images.size() > 0) {
            List<ImageAndVideoDataBean> imageUrls = new ArrayList<>(images.size());
            for (String e : images) {
                ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
                imageAndVideoDataBean.setiUrl(e);
                Rect startBounds = new Rect();
                view.getGlobalVisibleRect(startBounds);
                startBounds.top = startBounds.top - BarUtils.getStatusBarHeight();
                startBounds.bottom = startBounds.bottom - BarUtils.getStatusBarHeight();
                imageAndVideoDataBean.setItemBonds(startBounds);
                imageUrls.add(imageAndVideoDataBean);
            }
            GPreviewBuilder.from(this)
                    .setData(imageUrls)
                    .setUserFragment(BasePhotoFragment.class)
                    .setCurrentIndex(postion)
                    .setSingleFling(true)
                    .setFullscreen(true)
                    .setIsScale(false)
                    .start();
        }
    }

    private void showVideo(VideoBean videoBean, View view) {
        ImageAndVideoDataBean imageAndVideoDataBean = new ImageAndVideoDataBean();
        imageAndVideoDataBean.setvUrl(videoBean.getUrl());
        imageAndVideoDataBean.setHeight(videoBean.getHeight());
        imageAndVideoDataBean.setWidth(videoBean.getWidth());
        // The player gets a full URL built by buildImageFullUrl with 0, 0 as size arguments.
        RouterUtil.getInstance().toLVideoPlayerDetailedActivity(this, ResourcePathProvider.getInstance().buildImageFullUrl(videoBean.getUrl(), 0, 0), false);

    }

    /**
     * 打开相机或者相册
     * @param picSize 图片选择的数量
     * @param type // 类型 0  全部  1 视频 2 图片
     */
    public void picSelector(int picSize,int type) {
        // Type 1 opens videos, 2 images and any other value all media, with up to picSize items.
        // The result returns with ACTIVITY_IMGE_OR_VIDEO.
        PictureSelector.create(ActivityUtils.getTopActivity())
                .openGallery(type==1 ? PictureMimeType.ofVideo() : type==2 ? PictureMimeType.ofImage() : PictureMimeType.ofAll())
                .maxSelectNum(picSize)
                .minSelectNum(1)
                .isPreviewImage(false)
                .isCamera(true)
                .recordVideoSecond(60)
                .videoMaxSecond(61)
                .isEnableCrop(false)
                .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
                .withAspectRatio(1, 1)
                .isCompress(true)
                .isPreviewEggs(true)
                .minimumCompressSize(100)
                .imageEngine(GlideEngine.createGlideEngine())
                .forResult(ACTIVITY_IMGE_OR_VIDEO);
    }

    // 获取用户基础信息
    private void getUserHomePageInfo() {
        // The request is disposed at ON_DESTROY; errors show as a toast and leave the header as it
        // was.
        WorldRepository.getInstance().getUserHomePageInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(this::initUIData, e -> CommonUtil.toastThrowable(this, e));
    }

    // 获取是否为好友
    private void isMyFriends() {
        // Asks about this one user and reads the first result. A friend gets message and gift
        // buttons, anyone else the add-friend button. The bar shows only after the answer arrives.
        WorldRepository.getInstance().isMyFriends(Collections.singletonList(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(worldIsMyFriendBean -> {
                    if (worldIsMyFriendBean.getUsers().get(0).isMyFriend()) {
                        sendMessageFL.setVisibility(View.VISIBLE);
                        sendGiftFL.setVisibility(View.VISIBLE);
                        addFriendFL.setVisibility(View.GONE);
                    } else {
                        sendMessageFL.setVisibility(View.GONE);
                        sendGiftFL.setVisibility(View.GONE);
                        addFriendFL.setVisibility(View.VISIBLE);
                    }
                    buttomLL.setVisibility(View.VISIBLE);
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    // 历史帖子信息
    private void getRecommendMomentList(Long lastId) {
        // The lastId parameter hides the field: null replaces the list, and any other value
        // appends. doFinally ends both the refresh and load-more indicators whichever was running.
        // A 20-item page keeps load-more on, while a 7-item page turns it off.
        MomentsRepository.getInstance().getUserMomentList(userId, lastId, pageSize)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    List<WorldRecommendBean.ItemBean> list = bean.getItems();
                    if (lastId == null){
                        mDynamicAdapter.setList(list);
                    }else {
                        mDynamicAdapter.addData(list);
                    }
                    refreshSRL.setNoMoreData(list.size() < pageSize);
                    if (list.size() > 0) {
                        // The field is advanced only when the page had items, so an empty page
                        // keeps the old cursor.
                        this.lastId = list.get(list.size() - 1).getMoment().getId();
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    // 点赞
    private void likeMoment(long id, int position, int num) {
        MomentsRepository.getInstance().likeMoment(id, num)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    // The item is looked up again by its moment id when the request finishes,
                    // because the list may have been refreshed or changed while the request ran.
                    int index = -1;
                    for (int i = 0; i < mDynamicAdapter.getData().size(); i++) {
                        if (mDynamicAdapter.getData().get(i).getMoment().getId() == id) {
                            index = i;
                            break;
                        }
                    }
                    // If the moment has left the list, the like is not shown locally.
                    if (index == -1) return;
                    LikeBean likeBean = mDynamicAdapter.getItem(index).getMoment().getLike();
                    likeBean.setLike(true);
                    likeBean.setNum(likeBean.getNum() + num);
                    // The local income grows by ratio × 30 × num, so the displayed value (income ÷
                    // ratio) rises by 30 per like; 2 likes add 60.
                    likeBean.setIncome(likeBean.getIncome() + AppUtil.getCoinDisplayRatio() * 30 * num);
                    // index + 1 skips the header row. getViewByPosition can return null, for
                    // example for a row off screen, so only views found are updated; the changed
                    // LikeBean supplies the values the next time the row binds.
                    ImageView likesIV = (ImageView) mDynamicAdapter.getViewByPosition(index + 1, R.id.iv_likes);
                    LinearLayout likesIncomeLL = (LinearLayout) mDynamicAdapter.getViewByPosition(index + 1, R.id.ll_likes_income);
                    TextView likesIncomeTV = (TextView) mDynamicAdapter.getViewByPosition(index + 1, R.id.tv_likes_income);
                    if (likesIV != null) {
                        likesIV.setImageResource(R.mipmap.app_dynamic_likes_red);
                    }
                    if (likesIncomeLL != null && likesIncomeTV != null) {
                        likesIncomeLL.setVisibility(View.VISIBLE);
                        likesIncomeTV.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_user_home_title_obtain_likes_num), likeBean.getNum(), likeBean.getIncome() / AppUtil.getCoinDisplayRatio()));
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    // 删除
    private void deleteMoment(long id, int position) {
        // The row is removed only after the server confirms, found by moment id at that moment.
        MomentsRepository.getInstance().deleteMoment(id)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(jsonObject -> {
                    List<WorldRecommendBean.ItemBean> items = mDynamicAdapter.getData();
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getMoment().getId() == id) {
                            mDynamicAdapter.removeAt(i);
                            break;
                        }
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    // 加黑
    private void addBlack() {
        // Blocks the user, then deletes the one-to-one conversation with them. On success the
        // bottom bar switches to add-friend and a toast confirms.
        WorldRepository.getInstance().addBlack(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(optional -> WorldRepository.getInstance().deleteC2CConversation(userId))
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(optional -> {
                    sendMessageFL.setVisibility(View.GONE);
                    sendGiftFL.setVisibility(View.GONE);
                    addFriendFL.setVisibility(View.VISIBLE);
                    Toasty.normal(UserHomeActivity.this, R.string.app_activity_user_home_title_add_black_list_already).show();
                    ChatInfo chatInfo = C2CChatManagerKit.getInstance().getCurrentChatInfo();
                    // The open chat's IM id is converted to a server id so it can be compared with
                    // userId. If the chat open is with this user, the chat screens are closed.
                    if (chatInfo != null && IDConverterUtil.getServerIdByIMId(chatInfo.getId()) == userId) {
                        RouterUtil.getInstance().finishPrivateChatAndTops(ActivityUtils.getTopActivity());
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    // 获取小主信息
    private void getUserMasterInfo(TUser master) {
        // Fetches the master info of the target and of the signed-in user together; Single.zip
        // emits only when both succeed, and either failure goes to the error toast.
        Single.zip(
                WorldRepository.getInstance().getUserMasterInfo(master.getUserId()),
                WorldRepository.getInstance().getUserMasterInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()),
                (beanUser, beanSelf) -> new Object[]{beanUser, beanSelf}
        ).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(objects -> {
                    InfoBean userInfoBean = (InfoBean) objects[0];
                    InfoBean myInfoBean = (InfoBean) objects[1];
                    TUser userMaster = userInfoBean.getMaster();
                    MasterGameDialogBean dialogBean = new MasterGameDialogBean();
                    dialogBean.setMaster(userMaster);
                    dialogBean.setMyMaster(userInfoBean.getIsMyMaster());
                    dialogBean.setPrice(userInfoBean.getPrice());
                    dialogBean.setMyPrice(myInfoBean.getPrice());
                    dialogBean.setUserId(master.getUserId());
                    dialogBean.setUserName(master.getShowName());
                    dialogBean.setGender(master.getGender());
                    // Dialog state is 2 when the server flags the target through getIsMyMaster.
                    // When the signed-in user is already the target's master, only a toast
                    // appears, with a pronoun chosen by gender 0. Another master gives state 1,
                    // and no master gives state 0.
                    if (userInfoBean.getIsMyMaster()) {
                        dialogBean.setDialogState(2);
                        showMasterGameRobbingDialog(dialogBean);
                    } else if (userMaster != null) {
                        if (userMaster.getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                            Toasty.normal(this, String.format(Locale.getDefault(), getString(R.string.app_activity_user_home_title_already_is_master), master.getGender() == 0 ? "她" : "他")).show();
                        } else {
                            dialogBean.setDialogState(1);
                            showMasterGameRobbingDialog(dialogBean);
                        }
                    } else {
                        dialogBean.setDialogState(0);
                        showMasterGameRobbingDialog(dialogBean);
                    }
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    // 上传视频
    private void uploadSelfVideo(UploadInfoBean uploadInfo, long duration) {
        // The loading overlay stays up until the upload ends either way. On success the icon
        // switches to play at once, before the profile reload finishes.
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().uploadSelfVideo(uploadInfo, duration)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(jsonObject -> {
                    userVideoIBTN.setImageResource(R.mipmap.app_user_home_have_video_icon);
                    getUserHomePageInfo();
                }, e -> CommonUtil.toastThrowable(this, e));
    }

    //上传图片或者视频
    private void submitUserTask(long taskId, int type, List<UploadInfoImageBean> imageNames,UploadInfoVideoBean videoBean) {
        // Shows loading while the task submission runs, and a toast on success; errors go to
        // CommonUtil.toastThrowable.
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().submitUserTask(taskId, type, imageNames, videoBean)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(jsonObject -> {
                    Toasty.normal(this, "提交成功，待审核").show();
                }, CommonUtil::toastThrowable);
    }

    //获取任务列表
    private void getUserTaskList(long taskId,int type){
        // Clearing taskId first means a failed check leaves no task for the picker to use. On
        // success, type 0 opens up to 6 images and type 1 a single video; other types open
        // nothing.
        this.taskId = null;
        LoadingManager.getInstance().showLoading();
        WorldRepository.getInstance().canFinishUserTask(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    LoadingManager.getInstance().hideLoading();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(jsonObject -> {
                    this.taskId = taskId;
                    switch (type){
                        case 0:
                            taskSelector(6,0);
                            break;
                        case 1:
                            taskSelector(1,1);
                            break;
                    }

                }, CommonUtil::toastThrowable);
    }

    @Override
    protected int getStatusBarId() {
        // Status bar placeholder view used by BaseActivity.
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_user_home;
    }

    private void showCommonListSelectionDialog(Bundle data, String... buttons) {
        // showNow commits at once, so a second quick tap finds the tagged dialog and opens no
        // second copy.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_LIST) == null) {
            CommonListSelectionDialog.newInstance(true, null, data, buttons).showNow(getSupportFragmentManager(), FRAGMENT_TAG_COMMON_LIST);
        }
    }


    @Override
    public void commonListSelectionPositionListener(int position, Bundle data, String content) {
        // Position 0 is "upload image" (up to 9 images) or "report"; position 1 is "upload video"
        // (one video) or "block". The label tells which menu was shown.
        switch (position) {
            case 0:
                if (content.equals(getString(R.string.app_activity_user_home_title_upload_image))) {
                    picSelector(9,2);
                } else if (content.equals(getString(R.string.app_activity_user_home_title_report))) {
                    RouterUtil.getInstance().toReportActivity(this, userId);
                }
                break;
            case 1:
                if (content.equals(getString(R.string.app_activity_user_home_title_upload_video))) {
                    picSelector(1,1);
                } else if (content.equals(getString(R.string.app_activity_user_home_title_add_black_list))) {
                    addBlack();
                }
                break;
        }
    }

    private void showDynamicLikesDialog(long id, int position, int num) {
        // Confirming in this dialog calls dynamicLikesDialogConfirmClick, which sends the like.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LIKES) == null) {
            DynamicLikesDialog.newInstance(id, position, num, true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_LIKES);
        }
    }

    @Override
    public void dynamicLikesDialogConfirmClick(long id, int position, int num) {
        likeMoment(id, position, num);
    }

    private void showSendGiftDialog(long toUserId, String name, int type) {
        SendGiftDialog sendGiftDialog;
        // When a gift is picked, its id, icon and price, the recipient and the dialog type are put
        // in a SendGiftBean and handed to the send-gift screen.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_GIFT) == null) {
            sendGiftDialog = SendGiftDialog.newInstance(type);
            sendGiftDialog.addListener(new SendGiftDialog.SendGiftDialogListener() {
                @Override
                public void sendGiftDialogListenerClick(GiftShopItemBean giftBean) {
                    SendGiftBean sendGiftBean = new SendGiftBean();
                    sendGiftBean.setGiftId(giftBean.getGift().getGiftId());
                    sendGiftBean.setIcon(giftBean.getGift().getIcon());
                    sendGiftBean.setGiftPrivce(giftBean.getPrice());
                    sendGiftBean.setUserId(toUserId);
                    sendGiftBean.setUserName(name);
                    sendGiftBean.setType(type);
                    RouterUtil.getInstance().toSendGiftActivity(UserHomeActivity.this, sendGiftBean);
                }
            });
            sendGiftDialog.showNow(getSupportFragmentManager(), FRAGMENT_TAG_GIFT);
        }
    }

    // 小主对话框
    private void showMasterGameRobbingDialog(MasterGameDialogBean bean) {
        // When the master dialog reports a change, the master section of the header is hidden.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_MASTER_GAME) == null) {
            MasterGameRobbingDialog fragment = MasterGameRobbingDialog.newInstance(bean);
            fragment.setMasterGameOptionalListener(() -> {
                masterGP.setVisibility(View.GONE);
            });
            fragment.showNow(getSupportFragmentManager(), FRAGMENT_TAG_MASTER_GAME);
        }
    }

}
