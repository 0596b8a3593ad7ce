/*
 * Shows one moment with its author, media and likes, above a paged list of comments and replies,
 * and lets the viewer like, comment, reply, delete or report. The moment id and an open-comment
 * flag come from intent extras. onViewCreated wires every view, then loads the moment and the
 * first comment page as two separate requests. findMoments fills the header through initHeader,
 * which stores localMomentInfoBean; the like, comment and delete callbacks later change that
 * object's counters in place. Taps open selection, text or likes dialogs found by fragment tag,
 * and the dialogs' listener callbacks route back into the repository calls that update the lists
 * and counters.
 */
package com.evdarex.sliao.ui.find.worldWall;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.view.BasePhotoFragment;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.LikeListBean.ItemLikeList;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.PlaceBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.VideoBean;
import com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean.CommentBean;
import com.evdarex.datacenter.repository.beans.WorldContentFindBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.LikeView;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.common.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.find.widget.DynamicLikesDialog;
import com.evdarex.sliao.ui.find.widget.DynamicTextDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThumbUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements the three dialog listener interfaces, so the dialogs shown here return their results
 * through dynamicTextDialogInput, commonListSelectionPositionListener and
 * dynamicLikesDialogConfirmClick.
 */
public class DynamicDetailActivity extends BaseActivity implements DynamicTextDialog.DynamicTextDialogListener, CommonListSelectionDialog.CommonListSelectionDialogListener, DynamicLikesDialog.DynamicLikesDialogListener {
    /**
     * Built from the class name, so every fragment tag and bundle key below starts with it.
     */
    private static final String FRAGMENT_TAG_PREFIX = DynamicDetailActivity.class.getName() + "_";
    private static final String EXT_DYNAMIC_ID = "dynamic_id";
    private static final String IS_COMMENT = "is_comment";
    private static final String FRAGMENT_TAG_DYNAMIC_TEXT = FRAGMENT_TAG_PREFIX + "dynamic_text";
    private static final String FRAGMENT_TAG_COMMON_LIST = FRAGMENT_TAG_PREFIX + "common_list_selection";
    /**
     * These keys are not fragment tags: they name values in the bundle passed through
     * CommonListSelectionDialog and read back in commonListSelectionPositionListener.
     */
    private static final String FRAGMENT_TAG_COMMON_LIST_ID = FRAGMENT_TAG_PREFIX + "common_list_selection_id";
    private static final String FRAGMENT_TAG_COMMON_LIST_ID2 = FRAGMENT_TAG_PREFIX + "common_list_selection_id2";
    private static final String FRAGMENT_TAG_COMMON_LIST_POSITION = FRAGMENT_TAG_PREFIX + "common_list_selection_position";
    private static final String FRAGMENT_TAG_COMMON_LIST_SUB_POSITION = FRAGMENT_TAG_PREFIX + "common_list_selection_sub_position";
    private static final String FRAGMENT_TAG_COMMON_LIST_USER = FRAGMENT_TAG_PREFIX + "common_list_selection_user";
    private static final String FRAGMENT_TAG_COMMON_LIST_TYPE = FRAGMENT_TAG_PREFIX + "common_list_selection_type";
    private static final String FRAGMENT_TAG_LIKES = FRAGMENT_TAG_PREFIX + "likes";
    /**
     * Moment id from the intent, 0 when the extra is missing; every repository call for this
     * screen uses it.
     */
    private long dynamicId;
    /**
     * Paging cursor holding the id of the last comment received so far; null asks for the first
     * page, and refresh resets it to null.
     */
    private Long lastId;
    /**
     * Holds the top-level comments; the header view sits in front of them, so a RecyclerView
     * adapter position is the data index plus one.
     */
    private BaseQuickAdapter<CommentBean, BaseViewHolder> detailAdapter;
    private ActionBar mActionbar;
    private RecyclerView dynamicDetailRV;
    private View header;
    private ImageView avatarIV;
    private TextView userNameTV;
    private TextView userInfoTV;
    private ImageView likesIV;
    private ImageView commentIV;
    private TextView allCommentTV;
    private TextView locationTV;
    private FrameLayout likesFL;
    private TextView likesIncomeTV;
    private RecyclerView likesUserRV;
    private View likesUserRVFooter;
    private TextView dynamicTxtTV;
    private TextView dynamicTimeTV;
    private ConstraintLayout dynamicTypeCL;
    private ConstraintLayout threeImageCL;
    private RecyclerView dynamicImgRV;
    private RoundRectView coverRRV;
    private ImageView videoIconIV;
    private ImageView imageAndCideoCoverIV;
    private BaseQuickAdapter<ItemLikeList, BaseViewHolder> likesAdapter;
    private TextView userReplyTV;
    private LinearLayout bottomMenuLL;
    /**
     * Set only by initHeader and null until the moment loads, which is why the action bar, like
     * and cover handlers return early on null. Comment, reply and like callbacks change its
     * counters in place.
     */
    private WorldContentFindBean localMomentInfoBean;
    private boolean isComment;
    /**
     * Created on first use by deleteDynamicDialog and reused after that.
     */
    private CommonWhiteDialog deleDynamicDialog;
    private LinearLayout likesIncomeLL;
    private SmartRefreshLayout refreshSRL;

    /**
     * Builds extras under the same keys that initBeforeView reads; a true isComment makes
     * onViewCreated open the text dialog at once.
     */
    public static Bundle createBundle(long id, boolean isComment) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_DYNAMIC_ID, id);
        bundle.putBoolean(IS_COMMENT, isComment);
        return bundle;
    }

    @Override
    protected void initBeforeView(@Nullable Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Missing extras fall back to 0 for the id and false for the flag.
        dynamicId = getIntent().getLongExtra(EXT_DYNAMIC_ID, 0L);
        isComment = getIntent().getBooleanExtra(IS_COMMENT, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        setStatusBarDark(false);
        mActionbar = findViewById(R.id.action_bar);
        dynamicDetailRV = findViewById(R.id.rv_dynamic_detail);
        bottomMenuLL = findViewById(R.id.ll_bottom_menu);
        refreshSRL = findViewById(R.id.srl_refresh);

        //bottom
        userReplyTV = findViewById(R.id.tv_user_reply);
        //head
        header = View.inflate(this, R.layout.app_item_dynamic_detail_header, null);
        // These views belong to a layout inflated on its own and later added to detailAdapter as
        // its header, so they are looked up on header and not on the activity.
        avatarIV = header.findViewById(R.id.iv_avatar);
        userNameTV = header.findViewById(R.id.tv_user_name);
        userInfoTV = header.findViewById(R.id.tv_user_info);
        likesIV = header.findViewById(R.id.iv_likes);
        commentIV = header.findViewById(R.id.iv_comment);
        allCommentTV = header.findViewById(R.id.tv_all_comment);
        locationTV = header.findViewById(R.id.tv_location);
        likesFL = header.findViewById(R.id.fl_likes);
        likesIncomeTV = header.findViewById(R.id.tv_likes_income);
        likesIncomeLL = header.findViewById(R.id.ll_likes_income);
        likesUserRV = header.findViewById(R.id.rv_likes_user);
        // Inflated separately as the footer of the likes grid; its own tv_likes_income is the one
        // initLikesUI fills for the author, apart from the header's likesIncomeTV.
        likesUserRVFooter = View.inflate(this, R.layout.app_item_dynamic_detail_likes_user_footer, null);
        dynamicTxtTV = header.findViewById(R.id.tv_dynamic_txt);
        dynamicTimeTV = header.findViewById(R.id.tv_dynamic_time);
        dynamicTypeCL = header.findViewById(R.id.cl_dynamic_type);
        dynamicImgRV = header.findViewById(R.id.rv_dynamic_img);
        threeImageCL = header.findViewById(R.id.three_image);
        coverRRV = header.findViewById(R.id.rrv_cover);
        imageAndCideoCoverIV = header.findViewById(R.id.iv_header_image_and_video_cover);
        videoIconIV = header.findViewById(R.id.iv_video_icon);

        //UI 设置
        mActionbar.setTitleColor(ColorUtils.getColor(R.color.white));
        // Overflow button opens a one-item menu: delete for the author's own moment, report for
        // anyone else's. Type 0 tells commonListSelectionPositionListener that the target is the
        // moment itself.
        mActionbar.setRightIbtn(R.mipmap.app_action_bar_dian_white, (ThrottleClickListener) v -> {
            if (localMomentInfoBean == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong(FRAGMENT_TAG_COMMON_LIST_ID, localMomentInfoBean.getMoment().getId());
            bundle.putInt(FRAGMENT_TAG_COMMON_LIST_TYPE, 0);
            bundle.putParcelable(FRAGMENT_TAG_COMMON_LIST_USER, localMomentInfoBean.getMoment().getUser());
            if (localMomentInfoBean.isSelf()) {
                showCommonListSelectionDialog(bundle, getString(R.string.app_activity_dynamic_list_delete));
            } else {
                showCommonListSelectionDialog(bundle, getString(R.string.app_activity_dynamic_list_report));
            }
        });
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        //加载、刷新监听
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Refresh restarts paging with a null cursor, so the comment list is replaced rather
            // than appended to, and it reloads the moment so the header counters follow the
            // server.
            lastId = null;
            getCommentAndReplyList(lastId);
            findMoments();

        });
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            // Load-more passes the cursor left by the previous page, so the next page is appended.
            getCommentAndReplyList(lastId);
        });

        LikeView likeView = findViewById(R.id.lv_like);
        // LikeView reports the chosen count. Liking one's own moment only shows a toast. Otherwise
        // the confirmation dialog appears until the user turns its tip off, after which likeMoment
        // runs directly; the dialog path ends in dynamicLikesDialogConfirmClick.
        likeView.bindView(likesIV, (view, count) -> {
            if (localMomentInfoBean == null) {
                return;
            }
            if (localMomentInfoBean.getMoment().getUser().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
                Toasty.normal(this, R.string.app_activity_user_home_title_edit_user_info_toasty_likes_context).show();
            } else {
                if (!MomentsRepository.getInstance().isLikeMomentTipClosed()) {
                    showDynamicLikesDialog(dynamicId, count);
                } else {
                    likeMoment(dynamicId, count);
                }
            }
        });

        // The reply bar, the comment icon and the bottom menu open the text dialog with no target,
        // which dynamicTextDialogInput treats as a new top-level comment.
        userReplyTV.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null, null, null, null, null));
        commentIV.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null, null, null, null, null));
        // Each comment row binds its avatar, name, text and relative time. It then builds a fresh
        // layout manager and nested adapter over the comment's reply list, so replacing that list
        // and calling setData rebuilds the replies.
        detailAdapter = new BaseQuickAdapter<CommentBean, BaseViewHolder>(R.layout.app_item_dynamic_detail) {
            @Override
            protected void convert(BaseViewHolder holder, CommentBean item) {
                ImageUtil.getInstance().loadAvatar(DynamicDetailActivity.this, item.getComment().getUser().getPortrait(), holder.getView(R.id.iv_comment_avatar), null);
                holder.setText(R.id.tv_user_name, item.getComment().getUser().getShowName());
                holder.setText(R.id.tv_comment_txt, item.getComment().getContent());
                holder.setText(R.id.tv_time, TimeUtil.getAfterTime(item.getComment().getTime()));
                RecyclerView subDetailRV = holder.getView(R.id.rv_sub_comment);
                subDetailRV.setLayoutManager(new LinearLayoutManager(DynamicDetailActivity.this, RecyclerView.VERTICAL, false));
                BaseQuickAdapter<DetailBean, BaseViewHolder> subAdapter = new BaseQuickAdapter<DetailBean, BaseViewHolder>(R.layout.app_item_dynamic_detail_sub, item.getReplies()) {
                    @Override
                    protected void convert(BaseViewHolder holder, DetailBean item) {
                        ImageUtil.getInstance().loadAvatar(DynamicDetailActivity.this, item.getUser().getPortrait(), holder.getView(R.id.iv_sub_avatar), null);
                        holder.setText(R.id.tv_sub_user_name, item.getUser().getShowName());
                        TextView subTxt = holder.getView(R.id.tv_sub_comment_txt);
                        // A reply aimed at another reply gets a fixed prefix and the target's
                        // name, with the name segment colored, before the content. A reply to the
                        // comment itself shows only the content.
                        if (item.getTarget() != null) {
                            SpanUtils.with(subTxt).append("回复").append(String.format(Locale.getDefault(), " %s: ", item.getTarget().getShowName()))
                                    .setForegroundColor(ColorUtils.getColor(R.color.app_color_80ffffff))
                                    .append(item.getContent()).create();
                        } else {
                            subTxt.setText(item.getContent());
                        }
                        holder.setText(R.id.tv_sub_time, TimeUtil.getAfterTime(item.getTime()));
                    }
                };
                // Tapping a reply opens a two-item menu, reply plus delete or report. Type 2
                // carries both the parent comment id and the reply id, and both row positions.
                subAdapter.setOnItemClickListener((adapter1, view1, position1) -> {
                    DetailBean detailBean = subAdapter.getItem(position1);
                    Bundle bundle = new Bundle();
                    bundle.putLong(FRAGMENT_TAG_COMMON_LIST_ID, item.getComment().getId());
                    bundle.putLong(FRAGMENT_TAG_COMMON_LIST_ID2, detailBean.getId());
                    // getBindingAdapterPosition counts the header view, so subtracting 1 gives the
                    // data index that getItem and setData expect; the first comment's adapter
                    // position 1 becomes 0.
                    bundle.putInt(FRAGMENT_TAG_COMMON_LIST_POSITION, holder.getBindingAdapterPosition() - 1);
                    bundle.putInt(FRAGMENT_TAG_COMMON_LIST_SUB_POSITION, position1);
                    bundle.putInt(FRAGMENT_TAG_COMMON_LIST_TYPE, 2);
                    bundle.putParcelable(FRAGMENT_TAG_COMMON_LIST_USER, detailBean.getUser());

                    // The user id of the reply's author is compared with the signed-in user to
                    // choose delete over report as the second item.
                    if (detailBean.getUser().getUserId() == SelfRepository.getInstance().getSelfInfoFromLocal().getUserId()) {
                        showCommonListSelectionDialog(bundle, getString(R.string.app_activity_dynamic_list_reply), getString(R.string.app_activity_dynamic_list_delete));
                    } else {
                        showCommonListSelectionDialog(bundle, getString(R.string.app_activity_dynamic_list_reply), getString(R.string.app_activity_dynamic_list_report));
                    }
                });
                subDetailRV.setAdapter(subAdapter);
            }
        };
        // Avatar taps are registered as child clicks, so they open the author's home page instead
        // of the row menu.
        detailAdapter.addChildClickViewIds(R.id.iv_comment_avatar);


        detailAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            CommentBean commentBean = detailAdapter.getItem(position);
            if (view.getId() == R.id.iv_comment_avatar) {
                RouterUtil.getInstance().toUserHomeActivity(this, commentBean.getComment().getUser().getUserId());
            }
        });

        // The position given here is the data index, as used by getItem, and it is stored so
        // createReply can update the same row. deleteComment looks the row up again by its id.
        detailAdapter.setOnItemClickListener((adapter, view, position) -> {
            CommentBean commentBean = detailAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putLong(FRAGMENT_TAG_COMMON_LIST_ID, commentBean.getComment().getId());
            // Type 1 marks a comment: the first menu item replies to it, and the second deletes it
            // for its author or reports it for anyone else.
            bundle.putInt(FRAGMENT_TAG_COMMON_LIST_TYPE, 1);
            bundle.putInt(FRAGMENT_TAG_COMMON_LIST_POSITION, position);
            bundle.putParcelable(FRAGMENT_TAG_COMMON_LIST_USER, commentBean.getComment().getUser());

            if (commentBean.getComment().getUser().getUserId() == SelfRepository.getInstance().getSelfInfoFromLocal().getUserId()) {
                showCommonListSelectionDialog(bundle, getString(R.string.app_activity_dynamic_list_reply), getString(R.string.app_activity_dynamic_list_delete));
            } else {
                showCommonListSelectionDialog(bundle, getString(R.string.app_activity_dynamic_list_reply), getString(R.string.app_activity_dynamic_list_report));
            }
        });
        dynamicDetailRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Keeping the header when the list is empty leaves the moment visible while comments are
        // loading or when there are none.
        detailAdapter.addHeaderView(header);
        detailAdapter.setHeaderWithEmptyEnable(true);
        dynamicDetailRV.setAdapter(detailAdapter);

        // Each liker cell shows an avatar and an "x" followed by that user's like count; the grid
        // below lays seven cells to a row.
        likesAdapter = new BaseQuickAdapter<ItemLikeList, BaseViewHolder>(R.layout.app_item_dynamic_detail_likes_user) {
            @Override
            protected void convert(BaseViewHolder holder, ItemLikeList item) {
                ImageUtil.getInstance().loadAvatar(DynamicDetailActivity.this, item.getUser().getPortrait(), holder.getView(R.id.iv_avatar), null);
                holder.setText(R.id.tv_likes_num, String.format(Locale.getDefault(), "x%d", item.getNum()));
            }
        };
        // Tapping a liker opens that user's home page.
        likesAdapter.setOnItemClickListener((adapter, view, position) -> RouterUtil.getInstance().toUserHomeActivity(this, likesAdapter.getItem(position).getUser().getUserId()));
        likesAdapter.addFooterView(likesUserRVFooter);
        likesUserRV.setLayoutManager(new GridLayoutManager(this, 7));
        likesUserRV.setAdapter(likesAdapter);

        // The single cover plays the video for a type 1 moment, or opens the image preview at
        // index 0 for a type 0 moment with images; anything else does nothing.
        imageAndCideoCoverIV.setOnClickListener((ThrottleClickListener) v -> {
            if (localMomentInfoBean == null) return;
            if (localMomentInfoBean.getMoment().getType() == 1 && localMomentInfoBean.getMoment().getVideo() != null) {
                showVideo(localMomentInfoBean.getMoment().getVideo(), v);
            } else if (localMomentInfoBean.getMoment().getType() == 0 && localMomentInfoBean.getMoment().getImages().length > 0) {
                showImageBean(Arrays.asList(localMomentInfoBean.getMoment().getImages()), 0, v);
            }

        });

        // Does nothing until the moment has loaded.
        avatarIV.setOnClickListener((ThrottleClickListener) v -> {
            if (localMomentInfoBean != null) {
                RouterUtil.getInstance().toUserHomeActivity(DynamicDetailActivity.this, localMomentInfoBean.getMoment().getUser().getUserId());
            }
        });

        bottomMenuLL.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null, null, null, null, null));

        // Both loads start here; lastId is still null, so the comment call fetches the first page.
        findMoments();
        getCommentAndReplyList(lastId);
        // When the screen was opened for commenting, the text dialog appears right away, before
        // either load finishes.
        if (isComment) {
            showTextDialog(null, null, null, null, null);
        }
    }

    /**
     * Renders a loaded moment into the header and stores it as localMomentInfoBean; it runs after
     * the first load and again after each refresh.
     */
    private void initHeader(WorldContentFindBean momentInfoBean) {
        // The list and bottom bar are made visible here, once a moment has arrived.
        refreshSRL.setVisibility(View.VISIBLE);
        bottomMenuLL.setVisibility(View.VISIBLE);
        localMomentInfoBean = momentInfoBean;
        com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean detailBean = momentInfoBean.getMoment();

        //profile
        ImageUtil.getInstance().loadAvatar(this, momentInfoBean.getMoment().getUser().getPortrait(), avatarIV, null);
        userNameTV.setText(detailBean.getUser().getShowName());
        dynamicTxtTV.setText(detailBean.getContent());
        // Text-free moments hide the text view instead of leaving a blank line.
        dynamicTxtTV.setVisibility(TextUtils.isEmpty(detailBean.getContent()) ? View.GONE : View.VISIBLE);
        dynamicTimeTV.setText(TimeUtil.getTimeDifference(detailBean.getTime()));
        // No comments gives an empty label; otherwise the label ends with the count in
        // parentheses, so 12 shows as (12). The same expression is repeated wherever the count
        // changes.
        allCommentTV.setText(detailBean.getCommentNum() == 0 ? "" : String.format(Locale.getDefault(), "评论(%d)", detailBean.getCommentNum()));
        // The like icon is red when the current user has already liked the moment and gray
        // otherwise.
        likesIV.setImageResource(momentInfoBean.getMoment().getLike().isLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
        //简介
        StringBuffer stringBuffer = new StringBuffer();
        if (detailBean.getUser().getAge() != null) {
            stringBuffer.append(String.format(Locale.getDefault(), "%s岁", detailBean.getUser().getAge()));
        }
        if (detailBean.getUser().getCity() != null) {
            stringBuffer.append(String.format(Locale.getDefault(), TextUtils.isEmpty(stringBuffer) ? "%s" : " · %s", detailBean.getUser().getCity()));
        }
        if (detailBean.getUser().getConstellation() != null) {
            stringBuffer.append(String.format(Locale.getDefault(), TextUtils.isEmpty(stringBuffer) ? "%s" : " · %s", detailBean.getUser().getConstellation().getName()));
        }
        userInfoTV.setText(stringBuffer);
        // With none of the three parts present the line is hidden.
        userInfoTV.setVisibility(TextUtils.isEmpty(stringBuffer) ? View.GONE : View.VISIBLE);
        //地址
        if (momentInfoBean.getMoment().getPlace() != null) {
            PlaceBean placeBean = momentInfoBean.getMoment().getPlace();
            // With a place name the label reads city · name, uses the highlighted icon and color,
            // and tapping it opens a map at the place's coordinates. Without a name it shows only
            // the city in the plain style.
            if (placeBean.getName() != null) {
                locationTV.setText(String.format(Locale.getDefault(), "%s · %s", placeBean.getCity(), placeBean.getName()));
                locationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_location_icon2, 0, 0, 0);
                locationTV.setTextColor(ColorUtils.getColor(R.color.app_color_d5ae7c));
                locationTV.setOnClickListener((ThrottleClickListener) v -> RouterUtil.getInstance().toMapLocation(DynamicDetailActivity.this, placeBean.getCoordinate().getLatitude(), placeBean.getCoordinate().getLongitude(), placeBean.getAddress(), placeBean.getName()));
            } else {
                locationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_location_icon, 0, 0, 0);
                locationTV.setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
                locationTV.setText(momentInfoBean.getMoment().getPlace().getCity());
            }
        }
        // Visibility depends only on whether a place exists, so a moment without one hides the
        // label.
        locationTV.setVisibility(detailBean.getPlace() == null ? View.GONE : View.VISIBLE);
        //点赞信息
        boolean isSelf = detailBean.getUser().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        initLikesUI(detailBean.getLike(), isSelf);

        // Type 0 is an image moment laid out by image count and type 1 a video moment; any other
        // type leaves the media area untouched.
        switch (detailBean.getType()) {
            case 0:
                List<ImageBean> list = Arrays.asList(detailBean.getImages());
                // Zero images hide the media area. One uses the sized cover, two or four a
                // 2-column grid of 165dp cells, three the fixed three-image layout, and five or
                // more a 3-column grid of 107dp cells, so seven images fill rows of 3, 3 and 1.
                if (list.size() == 0) {
                    dynamicTypeCL.setVisibility(View.GONE);
                } else if (list.size() == 1) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);
                    coverRRV.setVisibility(View.VISIBLE);
                    videoIconIV.setVisibility(View.GONE);
                    threeImageCL.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.GONE);
                    // The single image's own width and height decide the cover size.
                    calculationImageView(list.get(0).getWidth(), list.get(0).getHeight(), list.get(0).getUrl(), false);
                } else if (list.size() == 2 || list.size() == 4) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);
                    coverRRV.setVisibility(View.GONE);
                    videoIconIV.setVisibility(View.GONE);
                    threeImageCL.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.VISIBLE);
                    dynamicImgRV.setLayoutManager(new GridLayoutManager(this, 2));
                    BaseQuickAdapter<ImageBean, BaseViewHolder> adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, list) {
                        @Override
                        protected void convert(BaseViewHolder holder, ImageBean item) {
                            View viewById = holder.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
                            // Each cell's height is forced to the same 165dp that the image is
                            // loaded at.
                            layoutParams.height = SizeUtils.dp2px(165f);
                            viewById.setLayoutParams(layoutParams);
                            ImageUtil.getInstance().loadImage(DynamicDetailActivity.this, item.getUrl(), holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(165f), SizeUtils.dp2px(165f), null);
                        }
                    };
                    // The preview receives the whole image list plus the tapped index.
                    adapter.setOnItemClickListener((adapter1, view, position) -> showImageBean(adapter.getData(), position, view));
                    dynamicImgRV.setAdapter(adapter);
                } else if (list.size() == 3) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);
                    coverRRV.setVisibility(View.GONE);
                    videoIconIV.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.GONE);
                    threeImageCL.setVisibility(View.VISIBLE);
                    ImageView iv1 = threeImageCL.findViewById(R.id.iv_list_image1);
                    ImageView iv2 = threeImageCL.findViewById(R.id.iv_list_image2);
                    ImageView iv3 = threeImageCL.findViewById(R.id.iv_list_image3);
                    ImageUtil.getInstance().loadAvatar(this, list.get(0).getUrl(), iv1, null);
                    ImageUtil.getInstance().loadAvatar(this, list.get(1).getUrl(), iv2, null);
                    ImageUtil.getInstance().loadAvatar(this, list.get(2).getUrl(), iv3, null);
                    // Each of the three fixed views opens the preview at its own index.
                    iv1.setOnClickListener((ThrottleClickListener) v -> showImageBean(list, 0, v));
                    iv2.setOnClickListener((ThrottleClickListener) v -> showImageBean(list, 1, v));
                    iv3.setOnClickListener((ThrottleClickListener) v -> showImageBean(list, 2, v));
                } else {
                    dynamicTypeCL.setVisibility(View.VISIBLE);
                    coverRRV.setVisibility(View.GONE);
                    videoIconIV.setVisibility(View.GONE);
                    threeImageCL.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.VISIBLE);
                    dynamicImgRV.setLayoutManager(new GridLayoutManager(this, 3));
                    BaseQuickAdapter<ImageBean, BaseViewHolder> adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, list) {
                        @Override
                        protected void convert(BaseViewHolder holder, ImageBean item) {
                            View viewById = holder.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
                            // Same as the 2-column case, with 107dp cells.
                            layoutParams.height = SizeUtils.dp2px(107f);
                            viewById.setLayoutParams(layoutParams);
                            ImageUtil.getInstance().loadImage(DynamicDetailActivity.this, item.getUrl(), holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(107f), SizeUtils.dp2px(107f), null);
                        }
                    };
                    adapter.setOnItemClickListener((adapter1, view, position) -> showImageBean(adapter.getData(), position, view));
                    dynamicImgRV.setAdapter(adapter);
                }
                break;
            case 1:
                VideoBean video = detailBean.getVideo();
                // A missing video hides the media area; otherwise the cover shows the play icon
                // and is sized from the video's width and height.
                if (video != null) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);
                    coverRRV.setVisibility(View.VISIBLE);
                    videoIconIV.setVisibility(View.VISIBLE);
                    dynamicImgRV.setVisibility(View.GONE);
                    calculationImageView(video.getWidth(), video.getHeight(), video.getUrl(), true);
                } else {
                    dynamicTypeCL.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Hides the likes block when the count is 0. For the author it shows the liker grid, writes
     * the totals into the grid footer and loads the liker list; for others it shows only the
     * totals line. The shown income is the stored income divided by AppUtil.getCoinDisplayRatio().
     */
    private void initLikesUI(LikeBean likeBean, boolean isSelf) {
        if (likeBean.getNum() > 0) {
            likesFL.setVisibility(View.VISIBLE);
            if (isSelf) {
                likesIncomeLL.setVisibility(View.GONE);
                likesUserRV.setVisibility(View.VISIBLE);
                TextView likesIncome = likesUserRVFooter.findViewById(R.id.tv_likes_income);
                likesIncome.setText(String.format(Locale.getDefault(), "已获得%d个赞，收到%d", likeBean.getNum(), likeBean.getIncome() / AppUtil.getCoinDisplayRatio()));
                // The liker list is fetched again every time initLikesUI runs for the author, such
                // as after each refresh.
                getLikeList();
            } else {
                likesIncomeLL.setVisibility(View.VISIBLE);
                likesUserRV.setVisibility(View.GONE);
                likesIncomeTV.setText(String.format(Locale.getDefault(), "已获得%d个赞，收到%d", likeBean.getNum(), likeBean.getIncome() / AppUtil.getCoinDisplayRatio()));
            }
        } else {
            likesFL.setVisibility(View.GONE);
        }
    }

    //计算封面视频宽高按比例缩放之后的宽高
    private void calculationImageView(int width, int height, String url, boolean isVideo) {
        // ThumbUtil returns a two-entry array used as width and then height in dp. Both are
        // converted to pixels for the cover's constraints, and for images also as the load size,
        // so the bitmap matches the box.
        float[] thum;
        if (isVideo) {
            thum = ThumbUtil.getThumbSizeVideo(width, height, 92F, 346F);
        } else {
            thum = ThumbUtil.getThumbSizeImage(width, height, 107F, 346F);
        }
        // Cloning the current constraints before changing the cover's width and height keeps every
        // other constraint in dynamicTypeCL when the set is applied.
        ConstraintSet set = new ConstraintSet();
        set.clone(dynamicTypeCL);
        set.constrainWidth(R.id.rrv_cover, SizeUtils.dp2px(thum[0]));
        set.constrainHeight(R.id.rrv_cover, SizeUtils.dp2px(thum[1]));
        set.applyTo(dynamicTypeCL);

        if (isVideo) {
            // Videos load a snapshot of the video URL as the cover, without the computed size.
            ImageUtil.getInstance().loadVideoSnapshot(this, url, imageAndCideoCoverIV, 0, null);
        } else {
            ImageUtil.getInstance().loadImage(this, url, imageAndCideoCoverIV, 0, SizeUtils.dp2px(thum[0]), SizeUtils.dp2px(thum[1]), null);
        }
    }

    //显示图片动画
    private void showImageBean(List<ImageBean> arrayList, int position, View view) {
        // An empty list opens nothing.
        if (arrayList.size() > 0) {
            List<ImageAndVideoDataBean> imageAndVideoDataBeanList = new ArrayList<>(arrayList.size());
            for (ImageBean picBean : arrayList) {
                ImageAndVideoDataBean imageDataBean = new ImageAndVideoDataBean();
                imageDataBean.setiUrl(picBean.getUrl());
                // Every entry gets the bounds of the single tapped view, in screen coordinates
                // shifted up by the status bar height, as the rectangle the preview animates from.
                Rect bounds = new Rect();
                view.getGlobalVisibleRect(bounds);
                //使用去掉状态栏的高度
                bounds.top -= BarUtils.getStatusBarHeight();
                bounds.bottom -= BarUtils.getStatusBarHeight();
                imageDataBean.setItemBonds(bounds);
                imageDataBean.setHeight(picBean.getHeight());
                imageDataBean.setWidth(picBean.getWidth());
                imageAndVideoDataBeanList.add(imageDataBean);
            }
            // setCurrentIndex makes the tapped image the first one shown in the full-screen
            // preview.
            GPreviewBuilder.from(this).setData(imageAndVideoDataBeanList).setUserFragment(BasePhotoFragment.class).setCurrentIndex(position).setSingleFling(true).setFullscreen(true).setIsScale(false).start();
        }
    }

    //点击播放视频
    private void showVideo(VideoBean videoBean, View view) {
        // The video path goes through the same URL builder used for images, with 0 for both size
        // arguments, before the player opens.
        String fullUrl = ResourcePathProvider.getInstance().buildImageFullUrl(videoBean.getUrl(), 0, 0);
        RouterUtil.getInstance().toLVideoPlayerDetailedActivity(this, fullUrl, false);
    }

    /**
     * Like every repository call here, the result is delivered on the main thread and the
     * subscription is disposed at ON_DESTROY, so no callback runs after the activity is destroyed.
     * Failures only show a toast.
     */
    private void findMoments() {
        MomentsRepository.getInstance()
                .getMomentById(dynamicId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(momentBoolean -> {
                    // Success hands the moment to initHeader, which also reveals the list and
                    // bottom bar.
                    initHeader(momentBoolean);
                }, throwable -> {
                    CommonUtil.toastThrowable(this, throwable);
                });
    }

    private void getLikeList() {
        // Requests page 1 with 100 likers and replaces the grid's data with the result.
        MomentsRepository.getInstance().getLikeList(dynamicId, 1, 100).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(likeListBean -> {
            likesAdapter.setList(likeListBean.getUsers());
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    /**
     * Fetches up to 20 comments after commentId. A null id replaces the list and any other id
     * appends. A first page of 20 sets lastId to the 20th comment's id and leaves load-more on; a
     * later page of 7 is appended and turns load-more off.
     */
    private void getCommentAndReplyList(Long commentId) {
        // Ends both the refresh and the load-more animation on success or failure, whichever of
        // the two started the call.
        MomentsRepository.getInstance().getCommentAndReplyList(dynamicId, commentId, 20).observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                refreshSRL.finishRefresh();
                refreshSRL.finishLoadMore();
            }
        }).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(momentCommentAndReplyListBean -> {
            if (commentId == null) {
                detailAdapter.setList(momentCommentAndReplyListBean.getComments());
            } else {
                detailAdapter.addData(momentCommentAndReplyListBean.getComments());
            }
            // An empty page leaves lastId unchanged, so another load-more asks for the same
            // position again.
            int lastIndex = momentCommentAndReplyListBean.getComments().size() - 1;
            if (lastIndex >= 0) {
                CommentBean lastComment = momentCommentAndReplyListBean.getComments().get(lastIndex);
                lastId = lastComment.getComment().getId();
            }
            // Fewer than 20 items means the list is exhausted. Exactly 20 leaves load-more on even
            // if the next page turns out empty.
            refreshSRL.setNoMoreData(momentCommentAndReplyListBean.getComments().size() < 20);
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    //首次评论
    private void createComment(String text) {
        // On success it builds the new comment locally from the returned id, the typed text, the
        // server time from CommonRepository and the local user, instead of reloading. The comment
        // is inserted at data index 0, right under the header.
        MomentsRepository.getInstance().createComment(dynamicId, text).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(createBean -> {
            CommentBean commentBean = new CommentBean();
            com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.DetailBean detailBean = new com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.DetailBean();
            detailBean.setId(createBean.getCommentId());
            detailBean.setContent(text);
            detailBean.setTime(CommonRepository.getInstance().getServerTime());
            detailBean.setUser(SelfRepository.getInstance().getSelfUserInfoFromLocal());
            commentBean.setComment(detailBean);
            commentBean.setReplies(new ArrayList<>());
            detailAdapter.addData(0, commentBean);

            if (localMomentInfoBean != null) {
                com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean detailBean1 = localMomentInfoBean.getMoment();
                // The header count goes up by one, so a moment with no comments now shows (1).
                detailBean1.setCommentNum(detailBean1.getCommentNum() + 1);
                allCommentTV.setText(detailBean1.getCommentNum() == 0 ? "" : String.format(Locale.getDefault(), "评论(%d)", detailBean1.getCommentNum()));
            }
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    //删除动态
    private void deleteMoment(long momentId) {
        // On success it returns RESULT_OK with the deleted id under return_data for the caller,
        // then closes the screen.
        MomentsRepository.getInstance().deleteMoment(momentId).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(aBoolean -> {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong("return_data", momentId);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    /**
     * On success it lowers the header count by one and removes the first row whose comment id
     * matches, found by scanning the current data rather than by position.
     */
    private void deleteComment(long commentId, int position) {
        MomentsRepository.getInstance().deleteComment(commentId).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(aBoolean -> {
            com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean detailBean1 = localMomentInfoBean.getMoment();
            detailBean1.setCommentNum(detailBean1.getCommentNum() - 1);
            allCommentTV.setText(detailBean1.getCommentNum() == 0 ? "" : String.format(Locale.getDefault(), "评论(%d)", detailBean1.getCommentNum()));
            List<CommentBean> comments = detailAdapter.getData();
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getComment().getId() == commentId) {
                    detailAdapter.removeAt(i);
                    break;
                }
            }
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    /**
     * Copies the comment's replies, removes the one at subPosition and stores the copy. setData
     * then rebinds the row, which rebuilds its nested adapter from the new list.
     */
    private void deleteReply(long replyId, int position, int subPosition) {
        MomentsRepository.getInstance().deleteReply(replyId).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(aBoolean -> {
            CommentBean commentBean = detailAdapter.getItem(position);
            List<DetailBean> detailBeans = new ArrayList<>(commentBean.getReplies());
            detailBeans.remove(subPosition);
            commentBean.setReplies(detailBeans);

            detailAdapter.setData(position, commentBean);

            com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean detailBean1 = localMomentInfoBean.getMoment();
            // Deleting a reply lowers the same header count as deleting a comment, so that count
            // covers replies too.
            detailBean1.setCommentNum(detailBean1.getCommentNum() - 1);
            allCommentTV.setText(detailBean1.getCommentNum() == 0 ? "" : String.format(Locale.getDefault(), "评论(%d)", detailBean1.getCommentNum()));
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    /**
     * Updates the list locally only when a row position was supplied. The new reply is built like
     * a new comment and placed at index 0 of a copy of the comment's replies.
     */
    private void createReply(long commentId, Long replyId, String text, Integer position, Integer subPosition) {
        MomentsRepository.getInstance().createReply(commentId, replyId, text).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(createReplyBean -> {
            if (position != null) {
                CommentBean commentBean = detailAdapter.getItem(position);
                List<DetailBean> detailBeans = new ArrayList<>(commentBean.getReplies());
                DetailBean sub = new DetailBean();
                sub.setId(createReplyBean.getReplyId());
                sub.setContent(text);
                sub.setTime(CommonRepository.getInstance().getServerTime());
                sub.setUser(SelfRepository.getInstance().getSelfUserInfoFromLocal());
                if (replyId != null) {
                    // When replying to a reply, the target is the author of the reply at
                    // subPosition. This is read before the insert below shifts the indexes, so
                    // subPosition still points at the right reply.
                    sub.setTarget(detailBeans.get(subPosition).getUser());
                }
                detailBeans.add(0, sub);
                commentBean.setReplies(detailBeans);
                detailAdapter.setData(position, commentBean);

                com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean detailBean1 = localMomentInfoBean.getMoment();
                // A reply raises the same header count as a comment.
                detailBean1.setCommentNum(detailBean1.getCommentNum() + 1);
                allCommentTV.setText(detailBean1.getCommentNum() == 0 ? "" : String.format(Locale.getDefault(), "评论(%d)", detailBean1.getCommentNum()));
            }
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    /**
     * On success it marks the moment liked, adds count to the like total, adds
     * getCoinDisplayRatio() × 30 × count to the stored income, and redraws the likes block. For
     * count 3 the income grows by 90 times the ratio, so the divided amount shown rises by 90.
     */
    private void likeMoment(long momentId, int count) {
        MomentsRepository.getInstance().likeMoment(momentId, count).observeOn(AndroidSchedulers.mainThread()).as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY))).subscribe(likeMomentBean -> {
            likesIV.setImageResource(R.mipmap.app_dynamic_likes_red);
            com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean detailBean = localMomentInfoBean.getMoment();
            LikeBean likeBean = detailBean.getLike();
            likeBean.setLike(true);
            likeBean.setNum(likeBean.getNum() + count);
            likeBean.setIncome(likeBean.getIncome() + AppUtil.getCoinDisplayRatio() * 30L * count);
            initLikesUI(detailBean.getLike(), detailBean.getUser().getUserId() == SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        }, throwable -> {
            CommonUtil.toastThrowable(this, throwable);
        });
    }

    /**
     * Title and content are set once, when the dialog is created. The listener is replaced on
     * every call so that Confirm deletes the id passed this time.
     */
    private void deleteDynamicDialog(long momentId) {
        if (deleDynamicDialog == null) {
            deleDynamicDialog = new CommonWhiteDialog(this);
            deleDynamicDialog.setTitle("提示");
            deleDynamicDialog.setContent("动态删除后不可恢复，是否确认删除？");
        }
        deleDynamicDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
                deleteMoment(momentId);
            }
        });
        deleDynamicDialog.show();
    }

    //回复弹窗
    private void showTextDialog(String name, Long commentId, Long replyId, Integer position, Integer subPosition) {
        // Skips when a dialog with this tag is still attached, so quick repeated taps cannot stack
        // two. showNow commits at once, so the very next call already finds it. The arguments
        // travel through the dialog and come back in dynamicTextDialogInput.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_DYNAMIC_TEXT);
        if (fragment == null) {
            DynamicTextDialog
                    .newInstance(true, name, commentId, replyId, position, subPosition).showNow(getSupportFragmentManager(), FRAGMENT_TAG_DYNAMIC_TEXT);
        }
    }

    @Override
    public void dynamicTextDialogInput(Long commentId, Long replyId, String text, Integer position, Integer subPosition) {
        if (TextUtils.isEmpty(text)) return;
        if (commentId == null && replyId == null) {
            createComment(text);
        } else if (commentId != null) {
            createReply(commentId, replyId, text, position, subPosition);
        }
    }

    /**
     * The titles become the menu items in order, and the bundle comes back with the tapped index
     * in commonListSelectionPositionListener. The same tag check as in showTextDialog keeps a
     * single menu open.
     */
    private void showCommonListSelectionDialog(Bundle bundle, @NonNull String... titles) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_LIST);
        if (fragment == null) {
            CommonListSelectionDialog
                    .newInstance(true, null, bundle, titles)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_COMMON_LIST);
        }
    }

    @Override
    public void commonListSelectionPositionListener(int position, Bundle bundle, String text) {
        if (bundle == null) return;
        int type = bundle.getInt(FRAGMENT_TAG_COMMON_LIST_TYPE);
        long id = bundle.getLong(FRAGMENT_TAG_COMMON_LIST_ID);
        TUser user = bundle.getParcelable(FRAGMENT_TAG_COMMON_LIST_USER);
        switch (type) {
            case 0: //动态
                // For the moment's own author this asks for confirmation before deleting; anyone
                // else goes to the report screen for the author.
                if (user.getUserId() == SelfRepository.getInstance().getSelfInfoFromLocal().getUserId()) {
                    deleteDynamicDialog(id);
                } else {
                    RouterUtil.getInstance().toReportActivity(this, user.getUserId());
                }
                break;
            case 1: //评论
                int position1 = bundle.getInt(FRAGMENT_TAG_COMMON_LIST_POSITION);
                // Replying to a comment passes the comment id and its row, with no reply id, so
                // createReply adds a reply without a target.
                if (position == 0) {
                    showTextDialog(user.getShowName(), id, null, position1, null);
                } else if (position == 1) {
                    if (user.getUserId() == SelfRepository.getInstance().getSelfInfoFromLocal().getUserId()) {
                        deleteComment(id, position1);
                    } else {
                        RouterUtil.getInstance().toReportActivity(this, user.getUserId());
                    }
                }
                break;
            case 2: //回复
                long subId = bundle.getLong(FRAGMENT_TAG_COMMON_LIST_ID2);
                int listPosition = bundle.getInt(FRAGMENT_TAG_COMMON_LIST_POSITION);
                int listSubPosition = bundle.getInt(FRAGMENT_TAG_COMMON_LIST_SUB_POSITION);
                if (position == 0) {
                    // Replying to a reply passes both ids and both positions, so createReply can
                    // set the target and update the right row.
                    showTextDialog(user.getShowName(), id, bundle.getLong(FRAGMENT_TAG_COMMON_LIST_ID2), listPosition, listSubPosition);

                } else if (position == 1) {
                    if (user.getUserId() == SelfRepository.getInstance().getSelfInfoFromLocal().getUserId()) {
                        // The reply's id, its row and its index in the reply list are needed to
                        // remove it locally once the server confirms.
                        deleteReply(subId, listPosition, listSubPosition);
                    } else {
                        RouterUtil.getInstance().toReportActivity(this, user.getUserId());
                    }
                }
                break;
        }
    }

    //点赞弹窗
    private void showDynamicLikesDialog(long momentId, int likes) {
        // Uses the same tag check as the other dialogs, then passes the moment id, 0 and the count
        // chosen on LikeView.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LIKES);
        if (fragment == null) {
            DynamicLikesDialog.newInstance(momentId, 0, likes, true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_LIKES);
        }
    }

    @Override
    public void dynamicLikesDialogConfirmClick(long momentId, int position, int likes) {
        likeMoment(momentId, likes);
    }
}
