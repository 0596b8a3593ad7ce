/*
 * Gives one shared access point for user data, combining the local store behind UserInfoProxy with
 * the HTTP Api classes and returning every result as an RxJava Single. Single and batch lookups
 * come in local, server and prefer-local forms. The prefer-local forms read the local store first,
 * collect the missing ids, ask the server only for those and write the answers back into the same
 * list positions. Strict variants fail with ApiException when any user is missing, while nullable
 * variants keep null at each missing position. Other methods forward follow, search, report,
 * remark, photo and dress requests; reports upload photos first, and dress lookups resolve items
 * through the world config.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.Api;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.DeleteRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.SetRemarkBean;
import com.evdarex.datacenter.http.modules.base.user.baseinfo.beans.UsersInfoBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.DistanceBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.FeedbackBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.ReportUserBean;
import com.evdarex.datacenter.http.modules.base.user.common.beans.SearchBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FansBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusesBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.ListBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserActiveBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNearbyBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.UserNewComerBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.utils.UploadUtil;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 * <p>描述：用户信息仓库类</p>
 */
public class UserRepository extends BaseRepository {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully
     * constructed instance, as double-checked locking needs.
     */
    private static volatile UserRepository sInstance = null;

    private UserRepository() {
        // Registering here ties onUserInfoChanged to the proxy's bus; since the constructor runs
        // only once, the repository is registered only once.
        UserInfoProxy.getInstance().getEventBus().register(this);
    }

    public static UserRepository getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating and registering a repository.
        if (sInstance == null) {
            synchronized (UserRepository.class) {
                if (sInstance == null) {
                    sInstance = new UserRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * 从本地数据库中拿用户信息
     *
     * @param userId 用户ID
     */
    public Single<Optional<TUser>> getUserInfoFromLocal(long userId) {
        // Emits an empty Optional rather than an error when the id has no local row, which
        // getUserInfoPreferLocal relies on to decide whether to go to the server.
        return UserInfoProxy.getInstance().getByUserId(userId);
    }

    /**
     * 从服务器拿用户信息
     *
     * @param userId 用户ID
     */
    public Single<TUser> getUserInfoFromServer(long userId) {
        return Api.userInfo(Collections.singletonList(userId))
                .map(usersInfoBean -> {
                    // Only the first entry is read, as the request carries exactly one id.
                    UsersInfoBean.UserInfoBean bean = usersInfoBean.getUsers()[0];
                    // A non-zero per-user code turns into an ApiException with the localized
                    // failure message, so the Single errors instead of emitting a partial user.
                    if (bean.getCode() != 0) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                    }
                    return bean.toUser();
                });
    }

    /**
     * 拿用户信息，优先从本地数据库拿，拿不到再去服务器拿
     *
     * @param userId 用户ID
     */
    public Single<TUser> getUserInfoPreferLocal(long userId) {
        return getUserInfoFromLocal(userId)
                .flatMap((Function<Optional<TUser>, SingleSource<TUser>>) tUserOptional -> {
                    // Falls through to the server only on an empty Optional; an error from the
                    // local read is not caught here and reaches the subscriber.
                    if (tUserOptional.isPresent()) {
                        return Single.just(tUserOptional.get());
                    }
                    return getUserInfoFromServer(userId);
                });
    }

    /**
     * 批量从本地数据库拿用户信息
     *
     * @param userIds 用户ID列表
     */
    public Single<List<TUser>> getUserInfosFromLocal(List<Long> userIds) {
        // An empty id list short-circuits with an empty mutable list and never touches the store.
        if (userIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return UserInfoProxy.getInstance()
                .getByUserIds(userIds)
                .map(tUsers -> {
                    // Strict variant: one null among the local results, meaning one id had no row,
                    // fails the whole batch.
                    if (tUsers.contains(null)) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                    }
                    return tUsers;
                });
    }

    /**
     * 批量从服务器拿用户信息
     *
     * @param userIds 用户ID列表
     */
    public Single<List<TUser>> getUserInfosFromServer(List<Long> userIds) {
        if (userIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return Api.userInfo(userIds)
                .map(usersInfoBean -> {
                    // Successful entries are keyed by the user id each one reports, so the server
                    // may answer in any order, and entries with a non-zero code are dropped.
                    Map<Long, TUser> tUsersMap = new HashMap<>();
                    for (UsersInfoBean.UserInfoBean bean : usersInfoBean.getUsers()) {
                        if (bean.getCode() == 0) {
                            TUser tUser = bean.toUser();
                            tUsersMap.put(tUser.getUserId(), tUser);
                        }
                    }
                    List<TUser> tUsers = new ArrayList<>(tUsersMap.size());
                    // Rebuilding from userIds restores the caller's order; a duplicated id maps to
                    // the same user and appears once per occurrence.
                    for (Long userId : userIds) {
                        TUser tUser = tUsersMap.get(userId);
                        if (tUser != null) {
                            tUsers.add(tUser);
                        }
                    }
                    // Any id left unmatched fails the batch. For ids [1, 2, 3] where the entry for
                    // 3 has a non-zero code, the list holds 2 users against 3 ids and an
                    // ApiException is thrown.
                    if (tUsers.size() != userIds.size()) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_user_base_info_failed));
                    }
                    return tUsers;
                });
    }

    /**
     * 批量拿用户信息，优先从本地数据库拿，拿不到的去服务器上拿
     *
     * @param userIds 用户ID列表
     */
    public Single<List<TUser>> getUserInfosPreferLocal(List<Long> userIds) {
        if (userIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return UserInfoProxy.getInstance()
                .getByUserIds(userIds)
                .flatMap((Function<List<TUser>, SingleSource<List<TUser>>>) tUsers -> {
                    // An empty local result is treated as nothing known, so the whole batch goes
                    // to the server; otherwise the local list is read as aligned with userIds, one
                    // slot per id, with null where the id is missing.
                    if (tUsers.isEmpty()) {
                        return getUserInfosFromServer(userIds);
                    }
                    List<Long> unknownUserIds = new ArrayList<>();
                    List<Integer> unknownIndexes = new ArrayList<>();
                    // Records each missing id together with its position so server results can be
                    // written back into the same slots.
                    for (int i = 0, size = userIds.size(); i < size; ++i) {
                        TUser tUser = tUsers.get(i);
                        if (tUser == null) {
                            unknownUserIds.add(userIds.get(i));
                            unknownIndexes.add(i);
                        }
                    }
                    // When every id was found locally, no request is made.
                    if (unknownUserIds.isEmpty()) {
                        return Single.just(tUsers);
                    }
                    // The strict server call either returns one user per unknown id in the same
                    // order or errors, so entry i belongs at unknownIndexes.get(i). For ids [7, 8,
                    // 9] with local [A, null, C], unknownUserIds is [8] and unknownIndexes is [1];
                    // the server returns [B] and the result becomes [A, B, C].
                    return getUserInfosFromServer(unknownUserIds)
                            .map(tUsers1 -> {
                                for (int i = 0, size = tUsers1.size(); i < size; ++i) {
                                    TUser user = tUsers1.get(i);
                                    if(user!=null){
                                        // Writes into the list that came from the local store and
                                        // returns that same list, now filled in.
                                        tUsers.set(unknownIndexes.get(i), user);
                                    }
                                }
                                return tUsers;
                            });
                });
    }

    /**
     * 批量从本地数据库拿用户信息，拿不到的为null
     *
     * @param userIds 用户ID列表
     */
    public Single<List<TUser>> getUserInfosNullableFromLocal(List<Long> userIds) {
        if (userIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        // Unlike getUserInfosFromLocal, the nulls for ids with no local row are passed through
        // unchanged.
        return UserInfoProxy.getInstance()
                .getByUserIds(userIds);
    }

    /**
     * 批量从服务器拿用户信息，拿不到的为null
     *
     * @param userIds 用户ID列表
     */
    public Single<List<TUser>> getUserInfosNullableFromServer(List<Long> userIds) {
        if (userIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return Api.userInfo(userIds)
                .map(usersInfoBean -> {
                    Map<Long, TUser> tUsersMap = new HashMap<>();
                    for (UsersInfoBean.UserInfoBean bean : usersInfoBean.getUsers()) {
                        if (bean.getCode() == 0) {
                            TUser tUser = bean.toUser();
                            tUsersMap.put(tUser.getUserId(), tUser);
                        }
                    }
                    // One slot per requested id; HashMap.get gives null for any id the server did
                    // not return with code 0, so ids [1, 2, 3] with 2 failing yield [U1, null,
                    // U3].
                    List<TUser> tUsers = new ArrayList<>(userIds.size());
                    for (Long userId : userIds) {
                        tUsers.add(tUsersMap.get(userId));
                    }
                    return tUsers;
                });
    }

    /**
     * 批量拿用户信息，优先从本地数据库拿，拿不到的去服务器上拿
     *
     * @param userIds 用户ID列表
     */
    public Single<List<TUser>> getUserInfosNullablePreferLocal(List<Long> userIds) {
        if (userIds.isEmpty()) {
            return Single.just(new ArrayList<>());
        }
        return UserInfoProxy.getInstance()
                .getByUserIds(userIds)
                .flatMap((Function<List<TUser>, SingleSource<List<TUser>>>) tUsers -> {
                    // Same merge as getUserInfosPreferLocal, but it uses the nullable server call,
                    // so ids still unknown after it stay null instead of failing the batch.
                    if (tUsers.isEmpty()) {
                        return getUserInfosNullableFromServer(userIds);
                    }
                    List<Long> unknownUserIds = new ArrayList<>();
                    List<Integer> unknownIndexes = new ArrayList<>();
                    for (int i = 0, size = userIds.size(); i < size; ++i) {
                        TUser tUser = tUsers.get(i);
                        if (tUser == null) {
                            unknownUserIds.add(userIds.get(i));
                            unknownIndexes.add(i);
                        }
                    }
                    if (unknownUserIds.isEmpty()) {
                        return Single.just(tUsers);
                    }
                    return getUserInfosNullableFromServer(unknownUserIds)
                            .map(tUsers1 -> {
                                // The nullable server list matches unknownUserIds slot for slot,
                                // so a null entry simply leaves the original null in place.
                                for (int i = 0, size = tUsers1.size(); i < size; ++i) {
                                    TUser user = tUsers1.get(i);
                                    if(user!=null){
                                        tUsers.set(unknownIndexes.get(i), user);
                                    }
                                }
                                return tUsers;
                            });
                });
    }

    /**
     * 关注信息
     */
    public Single<FocusInfoBean> getFocusInfo(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focusInfo(userId);
    }

    /**
     * 粉丝列表
     */
    public Single<List<TUser>> getFansList(long userId, Long index, int pageSize) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.fans(userId, index, pageSize)
                .flatMap((Function<FansBean, SingleSource<List<TUser>>>) fansBean -> {
                    // An empty page returns an empty list without querying user info; otherwise
                    // the returned ids are resolved prefer-local and fail together if any stays
                    // unknown.
                    if (fansBean.getFans().length > 0) {
                        return getUserInfosPreferLocal(Arrays.asList(fansBean.getFans()));
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    /**
     * 关注列表
     */
    public Single<List<TUser>> getFocusesList(long userId, Long index, int pageSize) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focuses(userId, index, pageSize)
                .flatMap((Function<FocusesBean, SingleSource<List<TUser>>>) focusesBean -> {
                    // Same as the fans list: an empty page short-circuits, and the ids are
                    // resolved in page order through getUserInfosPreferLocal.
                    if (focusesBean.getFocuses().length > 0) {
                        return getUserInfosPreferLocal(Arrays.asList(focusesBean.getFocuses()));
                    } else {
                        return Single.just(new ArrayList<>());
                    }
                });
    }

    /**
     * 搜索用户
     */
    public Single<SearchBean> searchUser(String keyword, int page, int pageSize, String preTag, String postTag) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.search(keyword, page, pageSize, preTag, postTag);
    }

    /**
     * 举报用户
     *
     * @param userId  被举报用户ID
     * @param reason  举报原因
     * @param content 举报内容
     * @param photos  举报截屏图片
     */
    public Single<Optional<ReportUserBean>> reportUser(long userId, String reason, String content, List<UploadInfoBean> photos) {
        // A null or empty photo list sends the report with no paths and skips uploading entirely.
        if (photos == null || photos.size() == 0) {
            return com.evdarex.datacenter.http.modules.base.user.common.Api.reportUser(userId, reason, content, null);
        }
        Single<List<String>> uploadPhotoPathsSingle;
        // A single photo is uploaded on its own, and its path is stored on the bean as soon as
        // that upload finishes.
        if (1 == photos.size()) {
            UploadInfoBean info = photos.get(0);
            uploadPhotoPathsSingle = UploadUtil.upload(info)
                    .map(path -> {
                        info.setPath(path);
                        return Collections.singletonList(path);
                    });
        } else {
            List<Single<String>> singles = new ArrayList<>();
            for (UploadInfoBean info : photos) {
                Single<String> single = UploadUtil.upload(info);
                singles.add(single);
            }
            // Single.zip subscribes to all uploads and emits once every one succeeds, with results
            // in the order of the singles list, which matches photos; any failed upload errors the
            // whole report before it is sent.
            uploadPhotoPathsSingle = Single.zip(singles, objects -> {
                List<String> returnResults = new ArrayList<>(objects.length);
                for (Object o : objects) {
                    returnResults.add((String) o);
                }
                return returnResults;
            });
        }
        // The report is sent only after every path exists; on success each path is copied onto the
        // photo at the same index, so in the multi-photo case the beans get their paths only if
        // the report also succeeds.
        return uploadPhotoPathsSingle.flatMap((Function<List<String>, SingleSource<Optional<ReportUserBean>>>) paths -> com.evdarex.datacenter.http.modules.base.user.common.Api.reportUser(userId, reason, content, paths)
                .map(optional -> {
                    for (int i = 0, size = paths.size(); i < size; ++i) {
                        String path = paths.get(i);
                        photos.get(i).setPath(path);
                    }
                    return optional;
                }));
    }

    /**
     * 获取与自己的距离
     */
    public Single<DistanceBean> getUserDistance(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.distance(userIds);
    }

    /**
     * 意见反馈
     */
    public Single<Optional<FeedbackBean>> feedback(String content) {
        return com.evdarex.datacenter.http.modules.base.user.common.Api.feedback(content);
    }

    /**
     * 用户附近信息
     *
     * @param gender 性别
     */
    public Single<UserNearbyBean> userNearby(int gender) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNearby(gender);
    }

    /**
     * 用户活跃信息
     *
     * @param gender 性别
     */
    public Single<UserActiveBean> userActive(int gender) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userActive(gender);
    }

    /**
     * 新人初来乍到
     *
     * @param gender 性别
     */
    public Single<UserNewComerBean> userNewComer(int gender) {
        return com.evdarex.datacenter.http.modules.business.voice.hall.common.Api.userNewComer(gender);
    }

    /**
     * 获取用户相册
     */
    public Single<ListBean> userPhotoList(long userId) {
        return com.evdarex.datacenter.http.modules.base.user.photo.Api.list(userId);
    }

    /**
     * 获取用户装扮信息
     */
    public Single<List<UserDressInfoBean>> getUserDressInfos(List<Long> userIds, int version) {
        // The world config is fetched first because each returned dress item id has to be resolved
        // against it.
        return WorldRepository.getInstance()
                .getConfigPreferLocal()
                .flatMap((Function<ConfigBean, SingleSource<List<UserDressInfoBean>>>) configBean -> com.evdarex.datacenter.http.modules.base.user.dress.Api.info(userIds, version)
                .map(infoBean -> {
                    List<UserDressInfoBean> returnValue = new ArrayList<>();
                    for (InfoBean.UserBean bean : infoBean.getUsers()) {
                        UserDressInfoBean userDressInfoBean = new UserDressInfoBean();
                        userDressInfoBean.setUserId(bean.getUserId());
                        List<UserDressInfoBean.DressInfoBean> dressInfoBeans = new ArrayList<>();
                        for (InfoBean.UserBean.DressBean userBean : bean.getDresses()) {
                            UserDressInfoBean.DressInfoBean dressInfoBean = new UserDressInfoBean.DressInfoBean();
                            dressInfoBean.setType(userBean.getType());
                            // The dress definition comes from the config by item id, while the
                            // per-user type is taken from the response.
                            com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dressBean = configBean.getDressById(userBean.getItemId());
                            // An item id missing from the config is reported through
                            // CommonUtil.debugThrow, and if that call returns, the dress is left
                            // out, so a user's dress list can be shorter than the response.
                            if (dressBean == null) {
                                CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                                continue;
                            }
                            dressInfoBean.setDress(dressBean);
                            dressInfoBeans.add(dressInfoBean);
                        }
                        userDressInfoBean.setDressInfos(dressInfoBeans);
                        returnValue.add(userDressInfoBean);
                    }
                    return returnValue;
                }));
    }

    /**
     * 删除用户备注
     */
    public Single<Optional<DeleteRemarkBean>> deleteUserRemark(long userId) {
        return Api.deleteRemark(userId);
    }

    /**
     * 设置用户备注
     */
    public Single<Optional<SetRemarkBean>> setUserRemark(long userId, String remark) {
        return Api.setRemark(userId, remark);
    }

    //region 订阅EventBus

    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        // Forwards each UserInfoChangedEvent received from the proxy's bus onto this repository's
        // own bus, so listeners can subscribe here without touching the proxy.
        getEventBus().post(event);
    }

    //endregion
}
