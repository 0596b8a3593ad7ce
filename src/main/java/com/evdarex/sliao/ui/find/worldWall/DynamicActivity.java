/*
 * Shows a paged, pull-to-refresh feed of recommended moments and lets the user publish, like, open
 * and preview them. Pages come from MomentsRepository through getRecommendMomentList, which either
 * replaces or appends the adapter data, depending on whether a cursor was passed, and then stores
 * the last moment id in lastId for the next load-more. Each row is bound in the adapter's convert,
 * which picks a media layout from the moment type and the image count; taps lead to previews,
 * profiles, maps or the detail screen. Results from the picker, the release screen and the detail
 * screen come back through onActivityResult, keyed by three request codes, and either reload the
 * list or drop a deleted row. Likes go through a confirmation dialog unless the repository reports
 * its tip as closed, and likeMoment then patches the stored row in place.
 */
package com.evdarex.sliao.ui.find.worldWall;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ColorUtils;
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
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.PlaceBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.VideoBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.WorldRecommendBean;
import com.evdarex.datacenter.utils.CommonUtil;
import com.evdarex.sliao.LikeView;
import com.evdarex.sliao.R;
import com.evdarex.sliao.common.widget.CommonListSelectionDialog;
import com.evdarex.sliao.ui.find.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.find.widget.DynamicLikesDialog;
import com.evdarex.sliao.ui.view.ActionBar;
import com.evdarex.sliao.ui.view.MyPictureSelectorUIStyle;
import com.evdarex.sliao.util.AppUtil;
import com.evdarex.sliao.util.ResourcePathProvider;
import com.evdarex.sliao.util.RouterUtil;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.GlideEngine;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThumbUtil;

import es.dmoral.toasty.Toasty;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/***
 *  世界墙 -文件夹 动态 列表页面
 *
 *
 */
public class DynamicActivity extends BaseActivity implements CommonListSelectionDialog.CommonListSelectionDialogListener, DynamicLikesDialog.DynamicLikesDialogListener {

   /**
    * Prefixing the fragment tags with the class name keeps them distinct from tags that other
    * screens use in a shared fragment manager.
    */
   private static final String FRAGMENT_TAG_PREFIX = DynamicActivity.class.getName() + "_";
   private static final String FRAGMENT_TAG_COMMON_LIST =  FRAGMENT_TAG_PREFIX + "common_list_selection";
   private static final String FRAGMENT_TAG_LIKES =  FRAGMENT_TAG_PREFIX + "likes";
   /**
    * Page size sent with each request; a reply with fewer items than this marks the end of the
    * feed.
    */
   private final int pageSize = 20;
   /**
    * Cursor for paging: null means "load the first page", otherwise it holds the id of the last
    * moment received so far.
    */
   private Long lastId = null;

   /**
    * Request codes for the three screens started from here; onActivityResult branches on them, so
    * each must stay distinct.
    */
   private static final int DYNAMIC_ACTIVITY_RELEASE = 111;
   private static final int ACTIVITY_IMGE_OR_VIDEO = 112;
   private static final int ACTIVITY_DETAIL_MODFY = 113;
   private SmartRefreshLayout refreshSRL;
   private BaseQuickAdapter<WorldRecommendBean.ItemBean, BaseViewHolder>  mDynamicAdapter;
   private RecyclerView dynamicRV;
   private LikeView likeLV;

   @Override
   protected int getLayoutId(){return R.layout.app_fragment_dynamic;}

   @Override
   protected int getStatusBarId() { return R.id.vw_status; }
   /**
    * The init calls run in order: views are looked up first because the title bar, refresh layout
    * and adapter setup all use those fields, and initAdapter also fires the first load.
    */
   @Override
   public void onViewCreated(Bundle savedInstanceState) {
      super.onViewCreated(savedInstanceState);
      setStatusBarDark(false); //状态栏字体颜色

      findViewById();

      initTitleBar();

      initSmartRefresh();

      initAdapter();

   }

   @Override
   protected void onResume() {
      super.onResume();
      // The status bar text colour is reapplied on every resume, not only at creation.
      setStatusBarDark(false); //状态栏字体颜色
   }

   private void findViewById(){
      refreshSRL = findViewById(R.id.srl_refresh);
      dynamicRV = findViewById(R.id.rv_dynamic);
      titleBarAB = findViewById(R.id.action_bar);
      likeLV = findViewById(R.id.lv_like);
   }

   private ActionBar titleBarAB;
   private void initTitleBar( ){
      // The right button offers two choices; the dialog reports index 0 or 1 back to
      // commonListSelectionPositionListener, which opens the picker for images or for one video.
      titleBarAB.setRightIbtn(R.mipmap.app_dynamic_replease_icon, (ThrottleClickListener) view -> {
         showCommonListSelectionDialog(null,
                 getString(R.string.app_activity_world_dynamic_dialog_update_image),
                 getString(R.string.app_activity_world_dynamic_dialog_update_video));
      });

      titleBarAB.setTitleColor(ColorUtils.getColor(R.color.white));

   }

   private void initSmartRefresh(){
      refreshSRL.setRefreshHeader(new ClassicsHeader(this));
      refreshSRL.setRefreshFooter(new ClassicsFooter(this));
      // A pull-down clears the cursor before loading, so the reply replaces the list instead of
      // being appended to it.
      refreshSRL.setOnRefreshListener(refreshLayout -> {
         lastId = null;
         getRecommendMomentList(null);
      });
      // Load-more sends the current cursor; getRecommendMomentList then appends and moves lastId
      // to the newest tail.
      refreshSRL.setOnLoadMoreListener(refreshLayout -> {
         getRecommendMomentList(lastId);
      });
   }

   private void initAdapter(){
      mDynamicAdapter = new BaseQuickAdapter<WorldRecommendBean.ItemBean, BaseViewHolder>(R.layout.app_item_dynamic) {
         @Override
         protected void convert(BaseViewHolder holder, WorldRecommendBean.ItemBean item) {

            // 头像，显示名称，发布时间，以及年龄、城市、星座
            ImageUtil.getInstance().loadAvatar(DynamicActivity.this, item.getMoment().getUser().getPortrait(), holder.getView(R.id.iv_avatar), null);
            holder.setText(R.id.tv_user_name,item.getMoment().getUser().getShowName());
            holder.setText(R.id.tv_dynamic_time, TimeUtil.getTimeDifference(item.getMoment().getTime()));

            // Parts are joined with " · " only after something is already present, so a missing
            // age or city leaves no leading separator; e.g. age 20, no city and constellation Leo
            // give "20岁 · Leo".
            StringBuffer userInfoText = new StringBuffer();
            if (item.getMoment().getUser().getAge() != null) {
               userInfoText.append(String.format(Locale.getDefault(), "%s岁", item.getMoment().getUser().getAge()));
            }
            if (item.getMoment().getUser().getCity() != null) {
               userInfoText.append(String.format(Locale.getDefault(), TextUtils.isEmpty(userInfoText) ? "%s" : " · %s", item.getMoment().getUser().getCity()));
            }
            if (item.getMoment().getUser().getConstellation() != null) {
               userInfoText.append(String.format(Locale.getDefault(), !TextUtils.isEmpty(userInfoText) ? " · %s" : "%s", item.getMoment().getUser().getConstellation().getName()));
            }

            holder.setText(R.id.tv_user_info, userInfoText);
            // The line is hidden when none of the three parts exist, rather than shown empty.
            holder.setGone(R.id.tv_user_info, TextUtils.isEmpty(userInfoText));

            //设置收益
            LinearLayout llLikesIncome = holder.getView(R.id.ll_likes_income);
            // The likes/income strip is shown only when the moment has at least one like; income
            // is divided by the coin display ratio before it is formatted.
            if (item.getMoment().getLike().getNum() > 0) {
               llLikesIncome.setVisibility(View.VISIBLE);
               holder.setText(R.id.tv_likes_income, String.format(Locale.getDefault(), getString(R.string.app_activity_world_dynamic_tips_likes), item.getMoment().getLike().getNum(), item.getMoment().getLike().getIncome() / AppUtil.getCoinDisplayRatio()));
            } else {
               llLikesIncome.setVisibility(View.GONE);
            }


            // 评论内容
            TextView commenticon = holder.getView(R.id.tv_comment);
            if (item.getMoment().getCommentNum() > 0) {
               commenticon.setText(String.valueOf(item.getMoment().getCommentNum()));
            } else {
               commenticon.setText("评论");
            }

            // The comment icon is highlighted only when there are comments and the author is
            // someone other than the local user; in every other case the grey icon and colour are
            // set, so a recycled row never keeps a previous highlight.
            if (item.getMoment().getCommentNum() > 0
                    && item.getMoment().getUser().getUserId() != SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()) {
               commenticon.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_comment_icon_linght, 0, 0, 0);
               commenticon.setTextColor(ColorUtils.getColor(R.color.app_color_ffcf8f));
            }else{
               commenticon.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_comment_icon_gray, 0, 0, 0);
               commenticon.setTextColor(ColorUtils.getColor(R.color.app_color_4dffffff));
            }

            // 点赞标识
            ImageView ivLikes = holder.getView(R.id.iv_likes);
            // Red or grey is set on every bind, because holders are reused across rows.
            ivLikes.setImageResource(item.getMoment().getLike().isLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);

            //设置文本内容
            holder.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getMoment().getContent()) ? "" : item.getMoment().getContent());
            holder.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getMoment().getContent()));

            //设置位置信息
            TextView tvLocation = holder.getView(R.id.tv_location);
            // With a named place the text reads "city · name" in the highlighted style; with only
            // a city it shows the city in grey. The tv_location click handler opens the map only
            // in the named case.
            if (item.getMoment().getPlace() != null) {
               PlaceBean place = item.getMoment().getPlace();
               if (place.getName() != null) {
                  tvLocation.setText(String.format(Locale.getDefault(), "%s · %s", place.getCity(), place.getName()));
                  tvLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_location_icon2, 0, 0, 0);
                  tvLocation.setTextColor(ColorUtils.getColor(R.color.app_color_d5ae7c));
               } else {
                  tvLocation.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_dynamic_location_icon, 0, 0, 0);
                  tvLocation.setTextColor(ColorUtils.getColor(R.color.app_color_80ffffff));
                  tvLocation.setText(item.getMoment().getPlace().getCity());
               }
            }
            holder.setGone(R.id.tv_location, item.getMoment().getPlace() == null);

            // 获取到图片或视频 显示
            switch (item.getMoment().getType()){
               case  0: //图片
                  List<ImageBean> iList = Arrays.asList(item.getMoment().getImages());
                  // 按图片个数区分布局
                  if(iList.size() == 0){
                     holder.setGone(R.id.cl_dynamic_context, true);
                     // 隐藏
                  }else if(iList.size() == 1){
                     holder.setGone(R.id.cl_dynamic_context, false);
                     holder.setGone(R.id.rrv_cover, false);
                     holder.setGone(R.id.iv_video_icon, true);
                     holder.setGone(R.id.rv_dynamic_img, true);
                     holder.setGone(R.id.three_image, true);

                     // A single image gets a cover sized from its own width and height, rather
                     // than a grid cell.
                     calculationImageView(holder, iList.get(0).getWidth(), iList.get(0).getHeight(),iList.get(0).getUrl(),false) ;

                  }else if(iList.size() == 2 || iList.size() == 4){
                     holder.setGone(R.id.cl_dynamic_context, false);
                     holder.setGone(R.id.rrv_cover, true);
                     holder.setGone(R.id.iv_video_icon, true);
                     holder.setGone(R.id.rv_dynamic_img, false);
                     holder.setGone(R.id.three_image, true);

                     RecyclerView mDynamicIvRV;

                     mDynamicIvRV = holder.getView(R.id.rv_dynamic_img);

                     // A new layout manager and adapter are built on every bind, over the same
                     // list the row uses.
                     mDynamicIvRV.setLayoutManager(new GridLayoutManager(DynamicActivity.this, 2));
                     final BaseQuickAdapter<ImageBean, BaseViewHolder> adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(
                             R.layout.app_item_dynamic_image, iList) {
                        @Override
                        protected void convert(BaseViewHolder holder, ImageBean item) {
                           View constraintLayout = holder.getView(R.id.rrv_cover);
                           ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
                           layoutParams.height = SizeUtils.dp2px(141);

                           constraintLayout.setLayoutParams(layoutParams);
                           ImageUtil.getInstance().loadImage(DynamicActivity.this,
                                   item.getUrl(),
                                   holder.getView(R.id.iv_image_and_video_cover),
                                   0,
                                   SizeUtils.dp2px(126), SizeUtils.dp2px(126),
                                   null);
                        }
                     };
                     // The grid adapter's own data is passed, so the preview opens at the tapped
                     // cell's index.
                     adapter.setOnItemClickListener((adapter1, view1, position) -> {

                        showImageBean(adapter.getData(), position, view1);
                     });
                     mDynamicIvRV.setAdapter(adapter);

                  }else if(iList.size() == 3){
                     holder.setGone(R.id.cl_dynamic_context, false);
                     holder.setGone(R.id.rrv_cover, true);
                     holder.setGone(R.id.iv_video_icon, true);
                     holder.setGone(R.id.rv_dynamic_img, true);
                     holder.setGone(R.id.three_image, false);

                     ConstraintLayout threeImage = holder.getView(R.id.three_image);

                     ImageView iv1 = threeImage.findViewById(R.id.iv_list_image1);

                     ImageView iv2 = threeImage.findViewById(R.id.iv_list_image2);
                     ImageView iv3 = threeImage.findViewById(R.id.iv_list_image3);

                     ImageUtil.getInstance().loadAvatar(DynamicActivity.this, iList.get(0).getUrl(), iv1, null);
                     ImageUtil.getInstance().loadAvatar(DynamicActivity.this, iList.get(1).getUrl(), iv2, null);
                     ImageUtil.getInstance().loadAvatar(DynamicActivity.this, iList.get(2).getUrl(), iv3, null);

                     iv1.setOnClickListener((ThrottleClickListener) view1 -> {
                         showImageBean(iList,0,view1);
                     });
                     iv2.setOnClickListener((ThrottleClickListener) view1 -> {
                        showImageBean(iList,1,view1);
                     });
                     iv3.setOnClickListener((ThrottleClickListener) view1 -> {
                         showImageBean(iList,2,view1);
                     });
                  }else{
                     holder.setGone(R.id.cl_dynamic_context, false);
                     holder.setGone(R.id.rrv_cover, true);
                     holder.setGone(R.id.iv_video_icon, true);
                     holder.setGone(R.id.rv_dynamic_img, false);
                     holder.setGone(R.id.three_image, true);

                     RecyclerView mDynamicIvRV = holder.getView(R.id.rv_dynamic_img);

                     mDynamicIvRV.setLayoutManager(new GridLayoutManager(DynamicActivity.this, 3));
                     final BaseQuickAdapter<ImageBean, BaseViewHolder> adapterIV = new BaseQuickAdapter<ImageBean, BaseViewHolder>(
                             R.layout.app_item_dynamic_image, iList) {
                        @Override
                        protected void convert(BaseViewHolder holder, ImageBean item) {
                           View constraintLayout = holder.getView(R.id.rrv_cover);
                           ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
                           layoutParams.height = SizeUtils.dp2px(92);

                           constraintLayout.setLayoutParams(layoutParams);
                           ImageUtil.getInstance().loadImage(DynamicActivity.this,
                                   item.getUrl(),
                                   holder.getView(R.id.iv_image_and_video_cover),
                                   0,
                                   SizeUtils.dp2px(82), SizeUtils.dp2px(82),
                                   null);
                        }
                     };
                     adapterIV.setOnItemClickListener((adapter1, view1, position) -> {
                        showImageBean(adapterIV.getData(), position, view1);
                     });
                     mDynamicIvRV.setAdapter(adapterIV);
                  }

                  break;
               case  1: //视频
                  // A video moment without a video object hides the media block, as an empty image
                  // list does.
                  VideoBean videoBean = item.getMoment().getVideo();
                  if (videoBean != null) {
                     holder.setGone(R.id.cl_dynamic_context, false);
                     holder.setGone(R.id.rrv_cover, false);
                     holder.setGone(R.id.iv_video_icon, false);
                     holder.setGone(R.id.rv_dynamic_img, true);
                     holder.setGone(R.id.three_image, true);

                     calculationImageView(holder, videoBean.getWidth(), videoBean.getHeight(),videoBean.getUrl(),true) ;

                  }else{
                     holder.setGone(R.id.cl_dynamic_context, true);
                  }
                  break;
               case  2: // 文本内容
                  holder.setGone(R.id.cl_dynamic_context, true);
                  break;
            }

            // The like view is rebound to this row's icon on every bind. Liking one's own moment
            // only shows a toast; otherwise the like is sent at once if the tip is closed, or
            // after confirmation in DynamicLikesDialog, which calls back
            // dynamicLikesDialogConfirmClick.
            likeLV.bindView(ivLikes, ((view, likeNum) -> {

               if(item.getMoment().getUser().getUserId()==SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId()){
                  //点赞自己
                  Toasty.normal(com.evdarex.sliao.ui.find.worldWall.DynamicActivity.this,
                         R.string.app_activity_user_home_title_edit_user_info_toasty_likes_context).show();

                  return;
               }

               if(MomentsRepository.getInstance().isLikeMomentTipClosed()){
                  likeMoment(item.getMoment().getId(), getItemPosition(item), likeNum);
               }else{
                  showDynamicLikesDialog(item.getMoment().getId(), getItemPosition(item), likeNum);
               }
            }));

         }
      };
      // Only these child views are routed to the child-click listener below; taps anywhere else in
      // the row reach the item-click listener.
      mDynamicAdapter.addChildClickViewIds(R.id.clv_avatar, R.id.iv_likes, R.id.tv_comment, R.id.rrv_cover,R.id.tv_location);

      mDynamicAdapter.setOnItemChildClickListener((adapter, view, position) -> {
         final WorldRecommendBean.ItemBean item =mDynamicAdapter.getItem(position);
         int id =view.getId();
         // The cover opens the video player for a type-1 moment that has a video, or the image
         // preview from the first image for a type-0 moment with at least one image; any other
         // case does nothing.
         if(id == R.id.rrv_cover){
            //点击视频或图片

            if (item.getMoment().getType() == 1 && item.getMoment().getVideo() != null) {
               //视频
               showVideo(item.getMoment().getVideo(),view);
            }else if (item.getMoment().getType() == 0 && item.getMoment().getImages().length>0) {
               // Opens the image preview from the first image (index 0).
               showImageBean( Arrays.asList(item.getMoment().getImages()) ,0, view);

            }

         }else if(id == R.id.clv_avatar){
            //点击头像
            RouterUtil.getInstance().toUserHomeActivity(this, item.getMoment().getUser().getUserId());
         }else if(id == R.id.tv_comment){
            //点击评论--进入动态详情
            RouterUtil.getInstance().toDynamicDetailActivity(this, ACTIVITY_DETAIL_MODFY,item.getMoment().getId(),true );
         }else if(id == R.id.tv_location) {
            //定位
            PlaceBean place = item.getMoment().getPlace();
            // Without a place name there is nothing to show on a map, so the tap is ignored; this
            // matches the grey, city-only style set in convert.
            if (place == null || place.getName()==null) {
               return;
            }
            RouterUtil.getInstance().toMapLocation(this,place.getCoordinate().getLatitude(),place.getCoordinate().getLongitude(),place.getAddress(),place.getName());

         }
      });

      mDynamicAdapter.setOnItemClickListener((adapter, view, position) -> {
         RouterUtil.getInstance().toDynamicDetailActivity(this, ACTIVITY_DETAIL_MODFY,mDynamicAdapter.getItem(position).getMoment().getId(),false );
      });

      //RecyclerView 列表显示类型
      dynamicRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

      dynamicRV.setAdapter(mDynamicAdapter);

      // lastId is still null here, so this first call fills the list as a fresh page.
      getRecommendMomentList(lastId);
   }

   //设置图片，按原始宽高计算缩略图尺寸
   private void calculationImageView(BaseViewHolder holder,int width , int height ,String url,boolean isVideo){
      ConstraintLayout constraintLayout = holder.getView(R.id.cl_dynamic_context);
      ConstraintSet constraintSet = new ConstraintSet();
      // Cloning copies the container's current constraints, so applyTo changes only the cover's
      // size and leaves the other constraints as they were.
      constraintSet.clone(constraintLayout);

      float[] thumbSize;
      if(isVideo){
         thumbSize=ThumbUtil.getThumbSizeVideo(width, height,92,346);
      }else{
         thumbSize=ThumbUtil.getThumbSizeImage(width, height,92,346);
      }

      constraintSet.constrainWidth(R.id.rrv_cover, SizeUtils.dp2px(thumbSize[0]));
      constraintSet.constrainHeight(R.id.rrv_cover, SizeUtils.dp2px(thumbSize[1]));
      constraintSet.applyTo(constraintLayout);

      if(isVideo){
         // A video shows a frame snapshot, an image is loaded at the same pixel size as the cover.
         ImageUtil.getInstance().loadVideoSnapshot(this, url, (ImageView)holder.getView(R.id.iv_list_image_and_video_cover), 0, null);
      }else {
         ImageUtil.getInstance().loadImage(this, url,(ImageView)holder.getView(R.id.iv_list_image_and_video_cover), 0,
                 SizeUtils.dp2px(thumbSize[0]), SizeUtils.dp2px(thumbSize[1]),
                 null);
      }
   }


   /**
    * Converts the images to preview entries and starts the full-screen gallery at the given index.
    * An empty list returns before anything is built.
    */
   private void showImageBean(List<ImageBean> urlList, int position , View view) {
      if (urlList.size() == 0) return;

      List<ImageAndVideoDataBean> imageDataList = new ArrayList<>(urlList.size());
      for (ImageBean bean : urlList) {
         ImageAndVideoDataBean imageAndVideo =new ImageAndVideoDataBean();
         imageAndVideo.setiUrl(bean.getUrl());

         // Every entry gets the tapped view's visible rectangle as its start bounds, shifted up by
         // the status bar height; e.g. with a 60px bar, a rect from 300 to 500 becomes 240 to 440.
         Rect rect = new Rect();
         view.getGlobalVisibleRect(rect);
         rect.top = rect.top - BarUtils.getStatusBarHeight();
         rect.bottom = rect.bottom - BarUtils.getStatusBarHeight();
         imageAndVideo.setItemBonds(rect);
         imageAndVideo.setHeight( bean.getHeight() );
         imageAndVideo.setWidth( bean.getWidth() );

         imageDataList.add(imageAndVideo);
      }
      GPreviewBuilder.from(this)
              .setData(imageDataList)
              .setUserFragment(BasePhotoFragment.class)
              .setCurrentIndex(position)
              .setSingleFling(true)
              .setFullscreen(true)
              .setIsScale(false)
              .start();
   }

   /**
    * Opens the video player screen with the full URL that ResourcePathProvider builds from the
    * video's stored URL.
    */
   private void showVideo(VideoBean videoBean ,View view){
         ImageAndVideoDataBean imageAndVideo =new ImageAndVideoDataBean();
         imageAndVideo.setvUrl(videoBean.getUrl());

         imageAndVideo.setHeight( videoBean.getHeight());
         imageAndVideo.setWidth( videoBean.getWidth());


         RouterUtil.getInstance().toLVideoPlayerDetailedActivity(this, ResourcePathProvider.getInstance().buildImageFullUrl(videoBean.getUrl(),0,0), false);
   }

   /**
    * Opens the gallery from whichever activity is on top, with result code ACTIVITY_IMGE_OR_VIDEO.
    * type 1 allows videos only, type 2 images only, and any other value all media; at least one
    * item must be picked.
    */
   public void picSelector(int maxSelectNum , int type){
      PictureSelector.create(ActivityUtils.getTopActivity())
              .openGallery(
                      type  == 1 ? PictureMimeType.ofVideo() : type  == 2 ? PictureMimeType.ofImage():PictureMimeType.ofAll()
              ).maxSelectNum(maxSelectNum).minSelectNum(1)// 圖片選取最小數量
              .isPreviewImage(false)//是否可預覽圖片
              .isCamera(true)//是否使用內建相機
              .recordVideoSecond(60)  //视频录制功能的最大秒数,拍摄时间
              .videoMaxSecond(61) //视频选取最大秒数
              .isEnableCrop(false) //是否支持裁图
              .setPictureUIStyle(MyPictureSelectorUIStyle.ofMyWorldStyle())
              .withAspectRatio(1, 1)// 裁剪比例
              .isCompress(true)//是否压缩
              .isPreviewEggs(true)  // 预览图片时 是否增强左右滑动图片体验(图片滑动一半即可轻松切换图片) true or false
              .minimumCompressSize(100)// 小于100kb的图片不压缩
              .imageEngine(GlideEngine.createGlideEngine())
              .forResult(ACTIVITY_IMGE_OR_VIDEO);
   }


   /**
    * Passing null loads the first page and replaces the adapter list; passing an id appends the
    * page that follows it.
    */
   private void getRecommendMomentList( Long lastMomentId){
      MomentsRepository.getInstance().getRecommendMomentList(lastMomentId, pageSize)
                       .observeOn(AndroidSchedulers.mainThread())
                       .doFinally(()->{
                          refreshSRL.finishLoadMore();
                          refreshSRL.finishRefresh();
                       })
                       .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                       .subscribe(worldRecommendBean -> {
                          List<WorldRecommendBean.ItemBean> itemBeans=worldRecommendBean.getItems();
                          if(lastMomentId==null){
                             mDynamicAdapter.setList(itemBeans);
                          }else{
                             mDynamicAdapter.addData(itemBeans);
                          }
                          // A short page ends paging; e.g. 13 items of 20 switch load-more off,
                          // and a later refresh re-enables it through this same call.
                          refreshSRL.setNoMoreData(itemBeans.size() < pageSize);
                          // An empty reply keeps the old cursor.
                          if (itemBeans.size() > 0){
                             lastId = itemBeans.get(itemBeans.size() - 1).getMoment().getId();
                          }
                       }, throwable -> {
                          CommonUtil.toastThrowable(this, throwable);
                       });
   }

   /**
    * Sends likeNum likes for the moment, then updates both the stored item and, if the row is on
    * screen, its views.
    */
   private void likeMoment( long momentId,int position ,int likeNum){
      MomentsRepository.getInstance().likeMoment(momentId,likeNum)
                       .observeOn(AndroidSchedulers.mainThread())
                       .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                       .subscribe(optional -> {
                          // After the server accepts the like, the stored item is updated in
                          // place, so later rebinds show the new count and income without
                          // reloading. The row is looked up again by its moment id, because the
                          // list may have been refreshed or changed while the request ran.
                          int index = -1;
                          List<WorldRecommendBean.ItemBean> items = mDynamicAdapter.getData();
                          for (int i = 0; i < items.size(); i++) {
                             if (items.get(i).getMoment().getId() == momentId) {
                                index = i;
                                break;
                             }
                          }
                          // The moment is no longer in the list, so there is nothing to update.
                          if (index == -1) return;
                          final WorldRecommendBean.ItemBean item= mDynamicAdapter.getItem(index);
                          LikeBean likeBean = item.getMoment().getLike();
                          likeBean.setLike(true);
                          likeBean.setNum(likeBean.getNum() + likeNum);
                          // The ratio is multiplied in here and divided out again when shown, so
                          // the displayed income rises by 30 per like; e.g. 2 likes add 60.
                          likeBean.setIncome(likeBean.getIncome() + AppUtil.getCoinDisplayRatio() * 30 * likeNum);

                          // getViewByPosition returns null for rows that are not currently laid
                          // out; those rows pick up the updated bean on their next bind, so the
                          // null checks just skip the direct view update.
                          ImageView ivLikes = (ImageView)mDynamicAdapter.getViewByPosition(index,R.id.iv_likes);
                          LinearLayout llLikesIncome = (LinearLayout)mDynamicAdapter.getViewByPosition(index,R.id.ll_likes_income);
                          TextView tvLikesIncome = (TextView)mDynamicAdapter.getViewByPosition(index,R.id.tv_likes_income);

                          if(ivLikes!=null){
                             ivLikes.setImageResource(R.mipmap.app_dynamic_likes_red);
                          }
                          if(llLikesIncome!=null&&tvLikesIncome!=null){
                             llLikesIncome.setVisibility(View.VISIBLE);
                             tvLikesIncome.setText(String.format(Locale.getDefault(), getString(R.string.app_activity_world_dynamic_tips_likes), likeBean.getNum(), likeBean.getIncome() / AppUtil.getCoinDisplayRatio()));
                          }

                       }, throwable -> {
                          CommonUtil.toastThrowable(this, throwable);
                       });
   }

   /**
    * Removes the first row whose moment id matches, once the server confirms the deletion; the row
    * is found by id, not by position.
    */
   private void deleteMoment( long momentId,int position){
      MomentsRepository.getInstance().deleteMoment(momentId)
                       .observeOn(AndroidSchedulers.mainThread())
                       .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                       .subscribe(optional -> {
                          List<WorldRecommendBean.ItemBean> items = mDynamicAdapter.getData();
                          for (int i = 0; i < items.size(); i++) {
                             if (items.get(i).getMoment().getId() == momentId) {
                                mDynamicAdapter.removeAt(i);
                                break;
                             }
                          }
                       }, throwable -> {
                          CommonUtil.toastThrowable(this, throwable);
                       });
   }
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any cancelled or failed result is ignored before the request code is checked.
      if (resultCode != RESULT_OK) return;

      if(requestCode == ACTIVITY_IMGE_OR_VIDEO) {
         // 选择完成，跳转到 发布动态页面，
         // 将返回的 数据带过去，以及标识图片视频
         List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
         // The first item's MIME type decides the kind of post. A video post allows one item only,
         // so a multi-item selection led by a video just shows a toast. Otherwise the release
         // screen gets kind 1 for video or 2 for images, along with a copy of the selection.
         if (PictureMimeType.isHasVideo(localMedia.get(0).getMimeType())) {
            //视频
            if(localMedia.size()>1){
               Toasty.normal(Utils.getApp(), getString(R.string.app_activity_dynamic_release_selection_num)).show();
            }else{
               RouterUtil.getInstance().toDynamicReleaseActivity(this,DYNAMIC_ACTIVITY_RELEASE, 1,new ArrayList<>(localMedia));
            }
         } else {
            //图片
            RouterUtil.getInstance().toDynamicReleaseActivity(this, DYNAMIC_ACTIVITY_RELEASE, 2,new ArrayList<>(localMedia));
         }
      }else if(requestCode == DYNAMIC_ACTIVITY_RELEASE){
         if (data != null) {
            // 发布完成，刷新列表
            if(data.getBooleanExtra("return_data",false)){
               lastId = null;
               getRecommendMomentList(null);
            }
         }
      }else if(requestCode == ACTIVITY_DETAIL_MODFY){
         // 删除动态 后，返回相应的数据，更新列表
         if (data != null) {
            // The detail screen sends the deleted moment's id under "return_data"; -1 (the
            // default) means nothing was deleted.
            final long momentId =data.getLongExtra("return_data",-1);
            if(momentId!=-1){
               // 删除操作 ，清除掉列表中的数据
               for(WorldRecommendBean.ItemBean item:mDynamicAdapter.getData()){
                  // Only the first matching row is removed, and the loop stops right after the
                  // removal.
                  if (item.getMoment().getId() == momentId){
                     mDynamicAdapter.remove(item);
                     break;
                  }
               }
            }
         }
      }
   }


   private void showCommonListSelectionDialog(Bundle extras, String... items){
      // A dialog already showing under this tag is left alone, so repeated taps don't stack
      // copies; showNow adds it at once, so the next tap finds it.
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_COMMON_LIST);


      if (fragment == null){

         CommonListSelectionDialog.newInstance(true, null, extras,  items).showNow(getSupportFragmentManager(), FRAGMENT_TAG_COMMON_LIST);
      }
   }

   @Override
   public void commonListSelectionPositionListener(int position, Bundle extras, String tag) {
//       position   0 ：  图片 ， 1：视频
         switch (position) {
            case 0:
               picSelector(9 , 2);
               break;
            case 1:
                picSelector(1, 1);
               break;
            default:
               break;
         }
   }

   private void showDynamicLikesDialog(long momentId, int position ,int likeNum){
      // Same guard as the selection dialog: a likes dialog already showing under
      // FRAGMENT_TAG_LIKES stops a second one from opening.
      Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_LIKES);

      if(fragment == null){
         DynamicLikesDialog.newInstance(momentId, position,likeNum,true).showNow(getSupportFragmentManager(), FRAGMENT_TAG_LIKES);
      }
   }
   /**
    * Called by DynamicLikesDialog on confirm, with the values it was created with; it sends the
    * like the same way as the no-tip path in convert.
    */
   @Override
   public void dynamicLikesDialogConfirmClick(long momentId, int position, int likeNum) {
         //确认点赞
      likeMoment(momentId,position,likeNum);
   }

}
