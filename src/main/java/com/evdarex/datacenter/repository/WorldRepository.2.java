package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.online.common.beans.StateBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.ClearRequestBean;
import com.evdarex.datacenter.http.modules.business.voice.im.club.beans.OperateRequestBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.NoticesBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.SubmitParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.club.beans.VideoBean;
import com.evdarex.datacenter.http.modules.business.world.user.extendinfo.beans.ExtendInfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.CanFinishBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ClearBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.IsViewedBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.LogsBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.RefuseBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SettingBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.StatBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ViewBean;
import com.evdarex.datacenter.proxy.NationalFlagProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.beans.NationalFlagBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.WorldUserHomePageInfoBean;
import com.evdarex.datacenter.utils.UploadUtil;
import com.evdarex.datacenter.utils.UriUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Repository for the world module. It combines uploads, several HTTP modules and local caches into
 * the results that screens use.
 */
public class WorldRepository extends BaseRepository implements INotifyHandler {
    /**
     * The image takes precedence. The video is used only when imageBean is null, and if both are
     * null the call fails with ApiException code 2 before any upload starts.
     */
    public Single<Optional<ApplyBean>> sendGroupApply(long groupId, UploadInfoImageBean imageBean, UploadInfoVideoBean videoBean) {
        // The upload must finish first because the apply request carries the returned URL, not the
        // local file.
        if (imageBean != null)
            return UploadUtil.upload(imageBean).flatMap(url -> {
                ImageBean image = new ImageBean();
                image.setUrl(url);
                image.setWidth(imageBean.getWidth());
                image.setHeight(imageBean.getHeight());

                SubmitParamsBean params = new SubmitParamsBean();
                params.setGroupId(groupId);
                params.setImage(image);
                return com.evdarex.datacenter.http.modules.business.world.im.club.Api.apply(params);
            });

        // Reached only when there is no image, so a missing video means nothing can be submitted.
        if (videoBean == null)
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));

        return UploadUtil.upload(videoBean).flatMap(url -> {
            VideoBean video = new VideoBean();
            video.setUrl(url);
            video.setWidth(videoBean.getWidth());
            video.setHeight(videoBean.getHeight());
            video.setDuration(videoBean.getDuration());

            SubmitParamsBean params = new SubmitParamsBean();
            params.setGroupId(groupId);
            params.setVideo(video);
            return com.evdarex.datacenter.http.modules.business.world.im.club.Api.apply(params);
        });
    }

    /**
     * The group-apply unread count is cleared only after the notice list has loaded. A failed
     * request leaves the count unchanged.
     */
    public Single<NoticesBean> getAllGroupApplyList(Long fromId, int limit) {
        return com.evdarex.datacenter.http.modules.business.world.im.club.Api.notices(fromId, limit)
                .observeOn(AndroidSchedulers.mainThread())
                .map(noticesBean -> {
                    // 清除全部入群申请未读数量
                    UserExtendInfoProxy.getInstance().clearGroupApplyUnreadNum();
                    return noticesBean;
                });
    }

    public Single<Optional<OperateRequestBean>> processGroupApply(long id, int processType) {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.operateRequest(id, processType);
    }

    public Single<Optional<ClearRequestBean>> clearAllGroupApply() {
        return com.evdarex.datacenter.http.modules.business.voice.im.club.Api.clearRequest();
    }

    public Single<WorldUserHomePageInfoBean> getUserHomePageInfo(long userId) {
        // The self id is read from the local cache when this method is called, not when the Single
        // is subscribed.
        long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        // The six sources are combined in this order, and the combiner below packs them into an
        // Object[] in the same order. The casts further down depend on indexes 0 to 5.
        return Single.zip(
                        (userId == selfUserId) ?
                                Single.just(new StateBean.OnlineBean()) :
                                com.evdarex.datacenter.http.modules.base.online.common.Api.getState(Collections.singletonList(userId))
                                        .map(stateBean -> stateBean.getOnlines()[0])
                        ,
                        com.evdarex.datacenter.http.modules.business.world.user.master.Api.info(userId),
                        UserRepository.getInstance().getUserInfoFromServer(userId),
                        com.evdarex.datacenter.http.modules.business.world.user.video.Api.info(Collections.singletonList(userId))
                                .map(infoBean -> {
                                    // The video response can have no entry for the user. An empty
                                    // Optional is passed on, and no video is set on the result.
                                    if (infoBean.getUsers().length > 0) {
                                        return Optional.of(infoBean.getUsers()[0]);
                                    } else {
                                        return Optional.empty();
                                    }
                                }),
                        com.evdarex.datacenter.http.modules.business.world.user.extendinfo.Api.extendInfo(Collections.singletonList(userId))
                                .map(extendInfoBean -> {
                                    // Only the first user entry is read because a single id was
                                    // requested. A null extend block becomes Optional.empty, so
                                    // userExtend is left unset.
                                    ExtendInfoBean.UserBean.ExtendBean extend = extendInfoBean.getUsers()[0].getExtend();
                                    if (extend == null) {
                                        return Optional.empty();
                                    }
                                    return Optional.of(extend);
                                }),
                        com.evdarex.datacenter.http.modules.business.world.im.group.Api.own(userId)
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap(groupBean -> {
                                    // If the user owns no groups, an empty list is returned
                                    // directly, and neither the reward request nor the group
                                    // lookup is made.
                                    if (groupBean.getGroups().size() == 0) {
                                        return Single.just(new ArrayList<>());
                                    } else {
                                        return Single.zip(
                                                com.evdarex.datacenter.http.modules.business.world.im.clubreward.Api.info(groupBean.getGroups()),
                                                GroupInfoRepository.getInstance().getGroupInfosPreferLocal(groupBean.getGroups()),
                                                (rewardInfo, groupInfos) -> new Object[]{rewardInfo, groupInfos})
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .map(objects -> {
                                                    com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean infoBean = (com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean) objects[0];
                                                    List<TIMGroup> groups = (List<TIMGroup>) objects[1];
                                                    // Reward entries are keyed by group id. If a group
                                                    // id appears twice, the later entry wins.
                                                    Map<Long, com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean> infoBeanMap = new HashMap<>(groupBean.getGroups().size());
                                                    for (com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean infoListBean : infoBean.getList()) {
                                                        infoBeanMap.put(infoListBean.getGroupId(), infoListBean);
                                                    }

                                                    List<WorldUserHomePageInfoBean.GroupBean> groupBeans = new ArrayList<>(groups.size());
                                                    // The local config is read once for the whole loop
                                                    // and used only to look up gift icons.
                                                    ConfigBean configBean = getConfigFromLocal();
                                                    for (TIMGroup group : groups) {
                                                        WorldUserHomePageInfoBean.GroupBean bean = new WorldUserHomePageInfoBean.GroupBean();
                                                        bean.setGroup(group);
                                                        // Each group is matched to its reward entry by group
                                                        // id. The gift id in that entry selects the icon
                                                        // from the local config.
                                                        com.evdarex.datacenter.http.modules.business.world.im.clubreward.beans.InfoBean.ListBean infoListBean = infoBeanMap.get(group.getGroupId());
                                                        com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(infoListBean.getGift().getId());
                                                        // If the gift is not in the local config, the icon
                                                        // stays unset, but the reward count is still copied.
                                                        if (giftBean != null)
                                                            bean.setRewardIcon(giftBean.getIcon());

                                                        bean.setRewardNum(infoListBean.getGift().getNum());
                                                        groupBeans.add(bean);
                                                    }

                                                    return groupBeans;
                                                });
                                    }
                                }),
                        (onlineBean, masterInfo, user, videoOptional, extendOptional, groupBeans) -> new Object[]{onlineBean, masterInfo, user, videoOptional, extendOptional, groupBeans})
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(objects -> {
                    // The array gets one extra slot at index 6 for the task Optional. Both
                    // branches below fill it, so later code can always read index 6.
                    Object[] newObjects = new Object[objects.length + 1];
                    TUser user = (TUser) objects[2];
                    // Task info is only fetched for users of gender 1
                    if (user.getGender() == 1) {
                        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.info(userId)
                                .map(infoBean -> {
                                    System.arraycopy(objects, 0, newObjects, 0, objects.length);
                                    newObjects[objects.length] = Optional.of(infoBean);
                                    return newObjects;
                                });
                    } else {
                        System.arraycopy(objects, 0, newObjects, 0, objects.length);
                        newObjects[objects.length] = Optional.empty();
                        return Single.just(newObjects);
                    }
                })
                .map(objects -> {
                    // The indexes follow the zip order above, with the task result appended at 6.
                    StateBean.OnlineBean onlineBean = (StateBean.OnlineBean) objects[0];
                    com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean masterInfo = (com.evdarex.datacenter.http.modules.business.world.user.master.beans.InfoBean) objects[1];
                    TUser user = (TUser) objects[2];
                    Optional<com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean> videoUserBeanOptional = (Optional) objects[3];
                    Optional<ExtendInfoBean.UserBean.ExtendBean> extendBeanOptional = (Optional) objects[4];
                    List<WorldUserHomePageInfoBean.GroupBean> groupBeans = (List<WorldUserHomePageInfoBean.GroupBean>) objects[5];
                    Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean> taskBeanOptional = (Optional) objects[6];
                    WorldUserHomePageInfoBean bean = new WorldUserHomePageInfoBean();
                    bean.setSelf(userId == selfUserId);
                    // Online info is attached only for other users whose state lookup returned
                    // code 0. The user must also be online, or onlineBean.getTime() minus the
                    // server time must be below 24 * 60 * 60 * 1000 = 86,400,000 ms.
                    if (!bean.isSelf() &&
                            onlineBean.getCode() == 0 &&
                            (onlineBean.getOnline() || (onlineBean.getTime() - CommonRepository.getInstance().getServerTime() < 24 * 60 * 60 * 1000))) {
                        WorldUserHomePageInfoBean.OnlineBean online = new WorldUserHomePageInfoBean.OnlineBean();
                        online.setOnline(onlineBean.getOnline());
                        online.setTime(onlineBean.getTime());
                        bean.setOnline(online);
                    }

                    // The master block is built only when the response names a master. Price and
                    // the is-my-master flag are copied only in that case.
                    if (masterInfo.getMaster() != null) {
                        WorldUserHomePageInfoBean.MasterBean master = new WorldUserHomePageInfoBean.MasterBean();
                        master.setUser(masterInfo.getMaster());
                        master.setPrice(masterInfo.getPrice());
                        master.setMyMaster(masterInfo.getIsMyMaster());
                        bean.setMaster(master);
                    }

                    bean.setUser(user);
                    if (videoUserBeanOptional.isPresent()) {
                        com.evdarex.datacenter.http.modules.business.world.user.video.beans.InfoBean.UserBean videoUserBean = videoUserBeanOptional.get();
                        WorldUserHomePageInfoBean.VideoBean videoBean = new WorldUserHomePageInfoBean.VideoBean();
                        videoBean.setUrl(videoUserBean.getUrl());
                        videoBean.setDuration(videoUserBean.getDuration());
                        bean.setVideo(videoBean);
                    }

                    if (extendBeanOptional.isPresent()) {
                        ExtendInfoBean.UserBean.ExtendBean extendBean = extendBeanOptional.get();
                        WorldUserHomePageInfoBean.UserExtendBean userExtendBean = new WorldUserHomePageInfoBean.UserExtendBean();
                        userExtendBean.setHeight(extendBean.getHeight());
                        userExtendBean.setWeight(extendBean.getWeight());
                        // Bust, waist and hips are copied only when the gender is 0. For any other
                        // gender, only height and weight are filled.
                        if (user.getGender() == 0) {
                            userExtendBean.setBust(extendBean.getBust());
                            userExtendBean.setWaist(extendBean.getWaist());
                            userExtendBean.setHips(extendBean.getHips());
                        }

                        userExtendBean.setLabels(Arrays.asList(extendBean.getLabels()));
                        // The list is sized for all codes, but country codes that
                        // NationalFlagProxy does not recognise are skipped. The result can
                        // therefore be shorter than the input.
                        List<String> visitCountries = new ArrayList<>(extendBean.getVisitCountries().length);
                        for (String countryCode : extendBean.getVisitCountries()) {
                            NationalFlagBean.CountryBean country = NationalFlagProxy.getInstance().getCountry(countryCode);
                            if (country != null) {
                                // The flag icon is resolved as an asset under
                                // datacenter/nationalFlag/ and stored as a URI string. For
                                // example, icon "a.png" becomes the asset path
                                // datacenter/nationalFlag/a.png.
                                visitCountries.add(UriUtils.assets2Uri(PathUtils.join("datacenter/nationalFlag/", country.getIcon())).toString());
                            }
                        }
                        userExtendBean.setVisitCountries(visitCountries);
                        bean.setUserExtend(userExtendBean);
                    }

                    if (taskBeanOptional.isPresent()) {
                        com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean info = taskBeanOptional.get();
                        // If the task list is empty, games is left unset rather than set to an
                        // empty list. The same applies to groups below.
                        if (info.getTasks().length > 0) {
                            List<WorldUserHomePageInfoBean.GameBean> gameBeans = new ArrayList<>(info.getTasks().length);
                            ConfigBean configBean = getConfigFromLocal();
                            for (com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean.TaskBean taskBean : info.getTasks()) {
                                WorldUserHomePageInfoBean.GameBean bean1 = new WorldUserHomePageInfoBean.GameBean();
                                bean1.setId(taskBean.getId());
                                bean1.setContent(taskBean.getContent());
                                bean1.setType(taskBean.getType());
                                // If the reward gift is not in the local config, the game has no
                                // icon but keeps its reward count.
                                com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(taskBean.getReward().getId());
                                if (giftBean != null)
                                    bean1.setRewardIcon(giftBean.getIcon());

                                bean1.setRewardNum(taskBean.getReward().getNum());
                                gameBeans.add(bean1);
                            }

                            bean.setGames(gameBeans);
                        }
                    }

                    // An empty group list leaves groups unset on the result.
                    if (groupBeans.size() > 0)
                        bean.setGroups(groupBeans);

                    return bean;
                });
    }

    public Single<StatBean> getUserTaskStatInfo() {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.stat();
    }

    public Single<ListBean> getUserTaskList(int page, int limit) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.list(page, limit);
    }

    public Single<Optional<CanFinishBean>> canFinishUserTask(long id) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.canFinish(id);
    }

    public Single<Optional<SubmitBean>> submitUserTask(long id, int type, List<UploadInfoImageBean> imageBeans, UploadInfoVideoBean videoBean) {
        // Type 0 submits images, any other type submits a video
        if (type != 0) {
            // Any non-zero type needs a video. A null video fails with code 2, and no upload is
            // attempted.
            if (videoBean == null)
                return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));

            return UploadUtil.upload(videoBean).flatMap(url -> {
                com.evdarex.datacenter.http.modules.business.world.user.task.beans.VideoBean video = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.VideoBean();
                video.setUrl(url);
                video.setWidth(videoBean.getWidth());
                video.setHeight(videoBean.getHeight());
                video.setDuration(videoBean.getDuration());

                com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean params = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean();
                params.setTaskId(id);
                params.setType(type);
                params.setVideo(video);
                return com.evdarex.datacenter.http.modules.business.world.user.task.Api.submit(params);
            });
        }

        // Type 0 needs at least one image. A null or empty list fails with code 2.
        if (imageBeans == null || imageBeans.isEmpty())
            return Single.error(new ApiException(2, Utils.getApp().getString(R.string.datacenter_http_code_params_error)));

        // One upload is made per image, and they are combined with zip. If any single upload
        // fails, the whole submit fails and no submit request is sent.
        List<Single<String>> singles = new ArrayList<>();
        for (UploadInfoImageBean uploadInfoImageBean : imageBeans) {
            singles.add(UploadUtil.upload(uploadInfoImageBean));
        }
        // zip returns the URLs in the same order as the sources, so urls[i] belongs to
        // imageBeans.get(i).
        return Single.zip(singles, objects -> objects)
                .flatMap(urls -> {
                    List<com.evdarex.datacenter.http.modules.business.world.user.task.beans.ImageBean> images = new ArrayList<>(imageBeans.size());
                    for (int i = 0, size = imageBeans.size(); i < size; i++) {
                        UploadInfoImageBean uploadInfoImageBean = imageBeans.get(i);
                        com.evdarex.datacenter.http.modules.business.world.user.task.beans.ImageBean image = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.ImageBean();
                        image.setUrl((String) urls[i]);
                        image.setWidth(uploadInfoImageBean.getWidth());
                        image.setHeight(uploadInfoImageBean.getHeight());
                        images.add(image);
                    }

                    com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean params = new com.evdarex.datacenter.http.modules.business.world.user.task.beans.SubmitParamsBean();
                    params.setTaskId(id);
                    params.setType(type);
                    params.setImages(images);
                    return com.evdarex.datacenter.http.modules.business.world.user.task.Api.submit(params);
                });
    }

    public Single<Optional<LikeBean>> likeUserTask(long id) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.like(id);
    }

    public Single<SettingBean> getCheckingUserTask(int limit) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.setting(limit);
    }

    public Single<Optional<CreateBean>> modifyUserTask(int type, int num, String content, int limit, long id) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.create(type, num, content, limit, id);
    }

    public Single<List<WorldUserHomePageInfoBean.GameBean>> getSelfUserTaskInfo() {
        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        // Only gender 1 has tasks. Any other gender gets an empty list without a request, matching
        // the gender check in getUserHomePageInfo.
        if (selfUser.getGender() != 1) {
            return Single.just(new ArrayList<>());
        } else {
            return com.evdarex.datacenter.http.modules.business.world.user.task.Api.info(selfUser.getUserId())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(infoBean -> {
                        List<WorldUserHomePageInfoBean.GameBean> gameBeans = new ArrayList<>(infoBean.getTasks().length);
                        // The local config is read once per call, only for reward gift icons. A
                        // gift that is not found leaves the icon unset.
                        ConfigBean configBean = getConfigFromLocal();
                        for (com.evdarex.datacenter.http.modules.business.world.user.task.beans.InfoBean.TaskBean taskBean : infoBean.getTasks()) {
                            WorldUserHomePageInfoBean.GameBean bean = new WorldUserHomePageInfoBean.GameBean();
                            bean.setId(taskBean.getId());
                            bean.setContent(taskBean.getContent());
                            bean.setType(taskBean.getType());
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean giftBean = configBean.getGiftById(taskBean.getReward().getId());
                            if (giftBean != null)
                                bean.setRewardIcon(giftBean.getIcon());

                            bean.setRewardNum(taskBean.getReward().getNum());
                            gameBeans.add(bean);
                        }

                        return gameBeans;
                    });
        }
    }

    public Single<LogsBean> getUserTaskLogs(Long sinceId, int limit) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.logs(sinceId, limit);
    }

    public Single<Optional<RefuseBean>> refuseUserTaskLogs(long id) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.refuse(id);
    }

    public Single<Optional<ViewBean>> viewUserTaskLog(long id) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.view(id);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.DeleteBean>> deleteUserTaskLogs(long id) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.delete(id);
    }

    public Single<Optional<ClearBean>> clearUserTaskLogs() {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.clear();
    }

    public Single<IsViewedBean> isUserTaskLogViewed(long id) {
        return com.evdarex.datacenter.http.modules.business.world.user.task.Api.isViewed(id);
    }

}
