/*
 * Serves as the one access point for the signed-in user's own data: profile and account info,
 * phone and password changes, identity and real-person verification, follows, coins, photos,
 * music, dresses, sign-in and tasks. Most methods wrap a server call in an RxJava Single and, on
 * success, write the result into the SelfInfoProxy or UserInfoProxy caches so local reads match
 * the server. The PreferLocal variants return the cached value when there is one and otherwise
 * fall back to the server. The constructor subscribes to three other event buses. Its @Subscribe
 * handlers re-post self events on this repository's bus, keep the music list in step with login
 * and logout, and refresh the cached self user when a changed user list contains it.
 */
package com.evdarex.datacenter.repository;

import android.text.TextUtils;
import android.util.Log;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.aliyun.aliyunface.api.ZIMFacadeBuilder;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.SelfDressesChangedEvent;
import com.evdarex.datacenter.event.SelfInfoChangedEvent;
import com.evdarex.datacenter.event.SelfMusicListChangedEvent;
import com.evdarex.datacenter.event.SelfTokenChangedEvent;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.UserInfoChangedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.UploadRequestBody;
import com.evdarex.datacenter.http.modules.base.user.account.beans.CoinNumBean;
import com.evdarex.datacenter.http.modules.base.user.account.beans.LogsBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.CertifyBean;
import com.evdarex.datacenter.http.modules.base.user.certify.beans.VerifyBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.PutOnBean;
import com.evdarex.datacenter.http.modules.base.user.dress.beans.TakeOffBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.FocusInfoBean;
import com.evdarex.datacenter.http.modules.base.user.follow.beans.IsFocusBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.BindTripartiteBean;
import com.evdarex.datacenter.http.modules.base.user.mine.beans.VerifyPhoneBean;
import com.evdarex.datacenter.http.modules.base.user.music.beans.ListBean;
import com.evdarex.datacenter.http.modules.base.user.photo.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.base.user.registerverify.beans.ResetPasswordBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.RewardBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.StateBean;
import com.evdarex.datacenter.http.modules.base.user.task.beans.TaskLogBean;
import com.evdarex.datacenter.http.modules.business.im.iminfo.beans.LoginInfoBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean;
import com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.AuthCodeBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.CertifyInfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.CompleteBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.SubmitBean;
import com.evdarex.datacenter.http.modules.business.world.user.certify.beans.UploadBean;
import com.evdarex.datacenter.http.modules.business.world.user.mine.Api;
import com.evdarex.datacenter.proxy.SelfInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.beans.DressBagItemBean;
import com.evdarex.datacenter.repository.beans.SignInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.UserDressInfoBean;
import com.evdarex.datacenter.utils.UploadUtil;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SelfRepository extends BaseRepository {
    private static final String TAG = SelfRepository.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    private static volatile SelfRepository sInstance;

    /**
     * Holds the user's uploaded music. It is null until refreshMusicList succeeds and again after
     * logout. A refresh replaces the whole list, while musicDelete removes entries in place.
     */
    private List<ListBean.MusicBean> mMusicList;

    private SelfRepository() {
        SelfInfoProxy.getInstance().getEventBus().register(this);
        VerifyRepository.getInstance().getEventBus().register(this);
        UserRepository.getInstance().getEventBus().register(this);
    }

    public static SelfRepository getInstance() {
        // The first check avoids locking once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (SelfRepository.class) {
                if (sInstance == null) {
                    sInstance = new SelfRepository();
                }
            }
        }

        return sInstance;
    }

    public String getSelfTokenFromLocal() {
        return SelfInfoProxy.getInstance().getToken();
    }

    public SelfInfo.Info getSelfInfoFromLocal() {
        return SelfInfoProxy.getInstance().getInfo();
    }

    /**
     * Fetches the profile, stores it as the cached info, seeds the cached user only if none exists
     * yet, then upserts the same user into the shared user cache. The Single emits the info only
     * after that upsert finishes, so a failed cache write fails the whole call.
     */
    public Single<SelfInfo.Info> getSelfInfoFromServer() {
        return Api
                .userInfo()
                .flatMap(userInfoBean -> {
                    SelfInfo.Info info = userInfoBean.toSelfInfo();
                    SelfInfoProxy.getInstance().setInfo(info);
                    // An existing cached user is not replaced here; changes to it arrive through
                    // onUserInfoChanged or modifySelfUserInfo.
                    if (SelfInfoProxy.getInstance().getUserInfo() == null) {
                        SelfInfoProxy.getInstance().setUserInfo(userInfoBean.toTUser());
                    }
                    return UserInfoProxy
                            .getInstance()
                            .addOrUpdateList(Collections.singletonList(userInfoBean.toTUser()))
                            .map(b -> info);
                });
    }

    /**
     * A null cached info is the only trigger for a network call. Any non-null info is returned as
     * is, however old it is.
     */
    public Single<SelfInfo.Info> getSelfInfoPreferLocal() {
        SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
        if (info == null) {
            return getSelfInfoFromServer();
        }

        return Single.just(info);
    }

    public Single<LoginInfoBean> getSelfIMInfoFromServer() {
        return com.evdarex.datacenter.http.modules.business.im.iminfo.Api.loginInfo();
    }

    public TUser getSelfUserInfoFromLocal() {
        return SelfInfoProxy.getInstance().getUserInfo();
    }

    /**
     * Needs the user id, so it first resolves info (from cache if possible) and then asks
     * UserRepository for the full user. It does not itself write the result into the self cache.
     */
    public Single<TUser> getSelfUserInfoFromServer() {
        return getSelfInfoPreferLocal()
                .flatMap(info -> UserRepository.getInstance().getUserInfoFromServer(info.getUserId()));
    }

    /**
     * Same rule as getSelfInfoPreferLocal: only a null cached user triggers the server path.
     */
    public Single<TUser> getSelfUserInfoPreferLocal() {
        TUser user = getSelfUserInfoFromLocal();
        if (user == null) {
            return getSelfUserInfoFromServer();
        }

        return Single.just(user);
    }

    /**
     * Uploads the file first, then sends only the resulting path as the new portrait; every other
     * field is passed as null so modifySelfUserInfo leaves it untouched. The path is written back
     * onto the caller's bean only after the profile update succeeds.
     */
    public Single<Boolean> modifySelfPortrait(UploadInfoBean uploadInfoBean) {
        return UploadUtil
                .upload(uploadInfoBean)
                .flatMap(path -> modifySelfUserInfo(null, path, null, null, null, null, null, null).map(b -> {
                    uploadInfoBean.setPath(path);
                    return b;
                }));
    }

    public Single<Long> getModifyNicknameFee() {
        // Reads the fee from the self info, so it costs a network call only when no info is
        // cached.
        return getSelfInfoPreferLocal().map(SelfInfo.Info::getChangeNameFee);
    }

    /**
     * Public entry that never changes the portrait; portrait changes go through modifySelfPortrait
     * so the upload happens first. A null argument means that field stays unchanged.
     */
    public Single<Boolean> modifySelfUserInfo(String nickname, Integer gender, String sign, String region, Long birthday, String job, Integer star) {
        return modifySelfUserInfo(nickname, null, gender, sign, region, birthday, job, star);
    }

    public Single<Boolean> bindPhone(String phone, String code) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api
                .bindPhone(phone, code)
                .map(bean -> {
                    // The server has already accepted the binding at this point, so a missing
                    // local info still counts as success; there is simply nothing to patch.
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }

                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    public Single<VerifyPhoneBean> verifyPhone(String phone, String code) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api.verifyPhone(phone, code);
    }

    /**
     * Follows the same pattern as bindPhone: the server call decides success, and the cached phone
     * is patched only when info is cached. The type argument is passed through unchanged.
     */
    public Single<Boolean> changePhone(String phone, String code, String type) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api
                .changePhone(phone, code, type)
                .map(bean -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    if (info == null) {
                        return true;
                    }

                    info.setPhone(phone);
                    SelfInfoProxy.getInstance().setInfo(info);
                    return true;
                });
    }

    public Single<Optional<ResetPasswordBean>> resetPassword(String phone, String code, String password) {
        // Passwords are encrypted with CommonUtil before leaving the device, as in setPassword and
        // updatePassword.
        return com.evdarex.datacenter.http.modules.base.user.registerverify.Api.resetPassword(phone, code, CommonUtil.encryptPassword(password));
    }

    public Single<Boolean> setPassword(String password) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api
                .setPassword(CommonUtil.encryptPassword(password))
                .map(tokenBean -> {
                    SelfInfo.Info info = getSelfInfoFromLocal();
                    // Writes to the cache only when the flag actually flips from false to true,
                    // which avoids a redundant setInfo and its change event.
                    if (info != null && !info.getSetPassword()) {
                        info.setSetPassword(true);
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return true;
                });
    }

    public Single<Boolean> updatePassword(String oldPassword, String newPassword) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api
                .updatePassword(CommonUtil.encryptPassword(oldPassword), CommonUtil.encryptPassword(newPassword))
                .map(bean -> true);
    }

    /**
     * Treats the user as certified exactly when the response carries a non-null info. The cache is
     * written only when that differs from the cached flag, and the write uses a new TUser built
     * from the cached one. For example, a cached flag of false and a response with info produce
     * one upsert with the flag set to true.
     */
    public Single<CertifyInfoBean> getCertifyInfo() {
        return com.evdarex.datacenter.http.modules.business.world.user.certify.Api
                .getCertifyInfo()
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    TUser user = SelfInfoProxy.getInstance().getUserInfo();
                    boolean isCertified = bean.getInfo() != null;
                    if (user.getIsCertified() == isCertified) {
                        return Single.just(bean);
                    }

                    TUser newUser = new TUser(user);
                    newUser.setIsCertified(isCertified);
                    return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(newUser)).map(b -> bean);
                });
    }

    /**
     * Runs in three steps. It requests a certify id from the server using the device meta infos,
     * then runs face verification on the top activity with that id, and finally asks the server to
     * confirm the same id. After the confirmation it marks the cached user certified. A failure at
     * any step fails the Single, and later steps do not run.
     */
    public Single<Optional<VerifyBean>> certify(String name, String idCard) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.id(ZIMFacade.getMetaInfos(Utils.getApp()), name, idCard)
                .flatMap(idBean -> Single.create((SingleOnSubscribe<Boolean>) emitter -> {
                    // The callback always returns true and reports its outcome only through the
                    // emitter, so each verification resolves the Single exactly once.
                    ZIMFacadeBuilder.create(ActivityUtils.getTopActivity()).verify(idBean.getCertifyId(), true, response -> {
                        // A null response is reported with the same failure message as an unknown
                        // code.
                        if (response == null) {
                            emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                            return true;
                        }

                        switch (response.code) {
                            // 认证成功
                            case 1000:
                                emitter.onSuccess(true);
                                break;
                            // 用户取消
                            case 1003:
                                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_canceled)));
                                break;
                            // Any code other than the two listed, for example a timeout code,
                            // becomes a generic failure ApiException.
                            default:
                                emitter.onError(new ApiException(1, Utils.getApp().getString(R.string.datacenter_authentication_failed)));
                                break;
                        }

                        return true;
                    });
                })
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .flatMap(b -> com.evdarex.datacenter.http.modules.base.user.certify.Api.verify(idBean.getCertifyId()))
                        .flatMap(bean -> {
                            TUser user = getSelfUserInfoFromLocal();
                            if (user == null) {
                                return Single.just(bean);
                            }

                            // Unlike getCertifyInfo, this mutates the cached TUser object directly
                            // before upserting it.
                            user.setIsCertified(true);
                            return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user)).map(b -> bean);
                        }));
    }

    /**
     * Overload that only forwards to the server certify endpoint and changes no local state.
     */
    public Single<CertifyBean> certify(int type, String name, String IDCard) {
        return com.evdarex.datacenter.http.modules.base.user.certify.Api.certify(type, name, IDCard, 0);
    }

    /**
     * Only a state of exactly 3 counts as real-person verified; every other state sets the flag to
     * false. As in getCertifyInfo, the cache is written only when the flag changes, and a new
     * TUser is used for the write.
     */
    public Single<InfoBean> getRealPersonCertifyInfo() {
        return com.evdarex.datacenter.http.modules.business.world.user.certify.Api.getRealPersonCertifyInfo()
                .flatMap(bean -> {
                    TUser user = SelfInfoProxy.getInstance().getUserInfo();
                    boolean isRealPerson = bean.getState() == 3;
                    if (user.getIsRealPerson() == isRealPerson) {
                        return Single.just(bean);
                    }

                    TUser newUser = new TUser(user);
                    newUser.setIsRealPerson(isRealPerson);
                    return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(newUser)).map(b -> bean);
                });
    }

    public Single<Optional<CompleteBean>> submitRealPersonCertifyBaseInfo(long birthday, String education, String annualIncome, String job, String honor) {
        return com.evdarex.datacenter.http.modules.business.world.user.certify.Api.submitRealPersonCertifyBaseInfo(birthday, education, annualIncome, job, honor);
    }

    public Single<AuthCodeBean> getRealPersonCertifyVideoAuthCode() {
        return com.evdarex.datacenter.http.modules.business.world.user.certify.Api.getRealPersonCertifyVideoAuthCode();
    }

    /**
     * Starts one upload per photo plus one for the video and combines them with zip. zip emits
     * results in the order of the list, not in the order uploads finish, so index i of the result
     * matches photos.get(i) and the video URL is always last. For example, three photos give a
     * result array of length 4: indexes 0 to 2 hold photo URLs and index 3 holds the video URL. If
     * any upload fails, the whole submit fails and no request is sent.
     */
    public Single<Optional<SubmitBean>> submitRealPersonCertify(List<UploadInfoImageBean> photos, UploadInfoVideoBean video) {
        List<Single<String>> singles = new ArrayList<>();
        for (UploadInfoImageBean photo : photos) {
            singles.add(UploadUtil.upload(photo));
        }
        // The video is added after all photos, which is what lets the code below read it from the
        // last slot.
        singles.add(UploadUtil.upload(video));
        return Single
                .zip(singles, os -> os)
                .flatMap(os -> {
                    UploadBean req = new UploadBean();
                    List<UploadBean.Photo> reqPhotos = new ArrayList<>();
                    // Stops before the last slot because that slot belongs to the video; with an
                    // empty photo list the loop body never runs.
                    for (int i = 0; i < os.length - 1; i++) {
                        UploadBean.Photo reqPhoto = new UploadBean.Photo();
                        reqPhoto.setHeight(photos.get(i).getHeight());
                        reqPhoto.setWidth(photos.get(i).getWidth());
                        reqPhoto.setUrl((String) os[i]);
                        reqPhotos.add(reqPhoto);
                    }
                    req.setPhotos(reqPhotos);
                    String videoUrl = (String) os[os.length - 1];
                    UploadBean.Video reqVideo = new UploadBean.Video();
                    reqVideo.setDuration(video.getDuration());
                    reqVideo.setHeight(video.getHeight());
                    reqVideo.setWidth(video.getWidth());
                    reqVideo.setUrl(videoUrl);
                    req.setVideo(reqVideo);
                    return com.evdarex.datacenter.http.modules.business.world.user.certify.Api.submitRealPersonCertify(req);
                });
    }

    /**
     * After the server accepts the binding, type 0, 1 or 2 sets the matching bound flag on the
     * cached info. Any other type throws an Error inside map, which fails the Single even though
     * the server call succeeded; this check happens only when info is cached.
     */
    public Single<Optional<BindTripartiteBean>> bindTripartite(Integer type, String accessToken, String openId) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api
                .bindTripartite(type, accessToken, openId)
                .map(bean -> {
                    SelfInfo.Info info = SelfInfoProxy.getInstance().getInfo();
                    if (info != null) {
                        switch (type) {
                            case 0:
                                info.setBindWechat(true);
                                break;
                            case 1:
                                info.setBindQQ(true);
                                break;
                            case 2:
                                info.setBindWeibo(true);
                                break;
                            default:
                                throw new Error("Wrong third type: " + type);
                        }
                        SelfInfoProxy.getInstance().setInfo(info);
                    }
                    return bean;
                });
    }

    /**
     * These three follow methods resolve the user's own id (from cache if possible) and delegate
     * to the UserRepository query for that id. position and length are passed straight through for
     * paging.
     */
    public Single<FocusInfoBean> getSelfFocusInfo() {
        return getSelfInfoPreferLocal().flatMap(info -> UserRepository.getInstance().getFocusInfo(info.getUserId()));
    }

    public Single<List<TUser>> getSelfFansList(Long position, int length) {
        return getSelfInfoPreferLocal().flatMap(info -> UserRepository.getInstance().getFansList(info.getUserId(), position, length));
    }

    public Single<List<TUser>> getSelfFocusesList(Long position, int length) {
        return getSelfInfoPreferLocal().flatMap(info -> UserRepository.getInstance().getFocusesList(info.getUserId(), position, length));
    }

    public Single<IsFocusBean> isFocus(List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.isFocus(userIds);
    }

    /**
     * Maps any successful response to true, so the response content is dropped.
     */
    public Single<Boolean> focus(Long id, Integer type) {
        return com.evdarex.datacenter.http.modules.base.user.follow.Api.focus(id, type).map(b -> true);
    }

    public Single<CoinNumBean> getSelfCoinNum(int type) {
        return com.evdarex.datacenter.http.modules.base.user.account.Api.getCoinNum(type);
    }

    public Single<LogsBean> getSelfCoinLogs(int type, Long position, Integer length) {
        return com.evdarex.datacenter.http.modules.base.user.account.Api.getLogs(type, position, length);
    }

    /**
     * Uploads the file, then registers the returned path with the photo endpoint. The caller's
     * bean gets the path only after that registration succeeds.
     */
    public Single<com.evdarex.datacenter.http.modules.base.user.photo.beans.UploadBean> uploadPhoto(UploadInfoBean uploadInfoBean) {
        return UploadUtil
                .upload(uploadInfoBean)
                .flatMap(path -> com.evdarex.datacenter.http.modules.base.user.photo.Api.upload(path).map(bean -> {
                    uploadInfoBean.setPath(path);
                    return bean;
                }));
    }

    public Single<Optional<DeleteBean>> deletePhoto(long id) {
        return com.evdarex.datacenter.http.modules.base.user.photo.Api.delete(id);
    }

    /**
     * Returns the live field rather than a copy, so callers see later in-place removals made by
     * musicDelete; it is null before the first successful refresh and after logout.
     */
    public List<ListBean.MusicBean> getMusicList() {
        return mMusicList;
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.UploadBean>> musicUpload(UploadInfoBean uploadInfoBean, String name, String type, int duration, UploadRequestBody.Listener listener) {
        return UploadUtil
                .upload(uploadInfoBean)
                .flatMap(path -> com.evdarex.datacenter.http.modules.base.user.music.Api.musicUpload(name, type, duration, path).map(bean -> {
                    uploadInfoBean.setPath(path);
                    // The refresh runs on its own subscription; its errors are only logged and do
                    // not affect the upload result, and the new list arrives through
                    // SelfMusicListChangedEvent.
                    refreshMusicList()
                            .subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "refreshMusicList exception", throwable));
                    return bean;
                }));
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.base.user.music.beans.DeleteBean>> musicDelete(long id) {
        return com.evdarex.datacenter.http.modules.base.user.music.Api
                .musicDelete(id)
                .map(bean -> {
                    // Only the first entry with the matching id is removed. Breaking right after
                    // remove means the shifted indexes and the stale count are never used. The
                    // change event is posted only when an entry was actually removed.
                    if (mMusicList != null) {
                        for (int i = 0, count = mMusicList.size(); i < count ; ++i) {
                            if (mMusicList.get(i).getId() == id) {
                                mMusicList.remove(i);
                                getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                                break;
                            }
                        }
                    }
                    return bean;
                });
    }

    public Single<ListBean> refreshMusicList() {
        return com.evdarex.datacenter.http.modules.base.user.music.Api
                .musicList(null, Integer.MAX_VALUE)
                .map(bean -> {
                    // Arrays.asList returns a fixed-size list, so it is wrapped in an ArrayList to
                    // let musicDelete remove entries.
                    mMusicList = new ArrayList<>(Arrays.asList(bean.getMusics()));
                    getEventBus().post(new SelfMusicListChangedEvent(mMusicList));
                    return bean;
                });
    }

    /**
     * Loads the config (cached if possible) before the dress list, because each owned item is
     * resolved to its full DressBean through the config by item id. Results keep the server's
     * order.
     */
    public Single<List<DressBagItemBean>> getDressBagItems(int type) {
        return WorldRepository
                .getInstance()
                .getConfigPreferLocal()
                .flatMap(configBean -> com.evdarex.datacenter.http.modules.base.user.dress.Api.list(type).map(bean -> {
                    List<DressBagItemBean> results = new ArrayList<>();
                    for (com.evdarex.datacenter.http.modules.base.user.dress.beans.ListBean.ItemBean item : bean.getItems()) {
                        DressBagItemBean dressBagItemBean = new DressBagItemBean();
                        dressBagItemBean.setType(item.getType());
                        dressBagItemBean.setEndTime(item.getEndTime());
                        dressBagItemBean.setIsInUse(item.getIsInUse());
                        DressBean dress = configBean.getDressById(item.getItemId());
                        // An item whose id is not in the config is reported through
                        // CommonUtil.debugThrow and left out of the results, so every returned
                        // item has a non-null dress.
                        if (dress == null) {
                            CommonUtil.debugThrow(Utils.getApp().getString(R.string.datacenter_parse_dress_config_failed));
                        } else {
                            dressBagItemBean.setDress(dress);
                            results.add(dressBagItemBean);
                        }
                    }
                    return results;
                }));
    }

    /**
     * After the server accepts the change, the dress is recorded in the self cache under the given
     * type so local reads reflect it without a refetch.
     */
    public Single<Optional<PutOnBean>> putOnDress(int type, DressBean dress) {
        return com.evdarex.datacenter.http.modules.base.user.dress.Api
                .putOn(dress.getItemId())
                .map(bean -> {
                    UserDressInfoBean.DressInfoBean dressInfoBean = new UserDressInfoBean.DressInfoBean();
                    dressInfoBean.setType(type);
                    dressInfoBean.setDress(dress);
                    SelfInfoProxy.getInstance().putOnDress(type, dressInfoBean);
                    return bean;
                });
    }

    public Single<Optional<TakeOffBean>> takeOffDress(long id) {
        return com.evdarex.datacenter.http.modules.base.user.dress.Api
                .takeOff(id)
                .map(bean -> {
                    SelfInfoProxy.getInstance().takeOffDress(id);
                    return bean;
                });
    }

    public List<UserDressInfoBean.DressInfoBean> getDressesFromLocal(int type) {
        return SelfInfoProxy.getInstance().getDresses(type);
    }

    /**
     * Queries UserRepository with a one-element id list and takes the first result, then caches
     * the dresses for this type so the next getDressesPreferLocal call skips the network.
     */
    public Single<List<UserDressInfoBean.DressInfoBean>> getDressesFromServer(int type) {
        return getSelfInfoPreferLocal()
                .flatMap(info -> UserRepository
                        .getInstance()
                        .getUserDressInfos(Collections.singletonList(info.getUserId()), type)
                        .map(list -> {
                            List<UserDressInfoBean.DressInfoBean> dressInfos = list.get(0).getDressInfos();
                            SelfInfoProxy.getInstance().setDresses(type, dressInfos);
                            return dressInfos;
                        }));
    }

    public Single<List<UserDressInfoBean.DressInfoBean>> getDressesPreferLocal(int type) {
        List<UserDressInfoBean.DressInfoBean> dressInfos = getDressesFromLocal(type);
        // Only null means the type is not cached; an empty cached list is returned as is.
        if (dressInfos != null) {
            return Single.just(dressInfos);
        }

        return getDressesFromServer(type);
    }

    /**
     * Always fetches the bag from the server through getDressBagItems. It can call getDress()
     * without a null check because that method drops items whose dress did not resolve. The match
     * is on item id.
     */
    public Single<Boolean> haveDress(int type, long id) {
        return getDressBagItems(type)
                .map(list -> {
                    for (DressBagItemBean item : list) {
                        if (item.getDress().getItemId() == id) {
                            return true;
                        }
                    }
                    return false;
                });
    }

    /**
     * Fetches the config and the sign-in info in parallel and combines them. Each configured day
     * is marked signed when its count is at most the current sign count; with a sign count of 3
     * and counts 1 to 7, days 1, 2 and 3 are signed. The config is used only to find icons for
     * rewards that carry none.
     */
    public Single<SignInfoBean> getSignInfo() {
        return Single.zip(
                WorldRepository.getInstance().getConfigPreferLocal(),
                com.evdarex.datacenter.http.modules.base.user.sign.Api.info(),
                (configBean, infoBean) -> new Object[]{configBean, infoBean}
        )
                .map(os -> {
                    ConfigBean configBean = (ConfigBean) os[0];
                    com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean infoBean = (com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean) os[1];
                    List<SignInfoBean.InfoBean> infos = new ArrayList<>(infoBean.getConfigs().length);
                    for (com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean.ConfigBean config : infoBean.getConfigs()) {
                        SignInfoBean.InfoBean info = new SignInfoBean.InfoBean();
                        info.setCount(config.getCount());
                        info.setSigned(config.getCount() <= infoBean.getSignCount());
                        com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean.ConfigBean.RewardBean[] rewards = config.getReward();
                        // A day with no rewards gets type -1 and an empty description, and no icon
                        // is set.
                        if (rewards.length == 0) {
                            info.setType(-1);
                            info.setDesc("");
                        } else {
                            // 只取第一个奖励
                            com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean.ConfigBean.RewardBean reward = rewards[0];
                            info.setType(reward.getType());
                            info.setDesc(reward.getDesc());
                            // An icon sent with the reward wins. Otherwise type 1 looks up a gift
                            // and type 2 looks up a dress by reward id. Any other type, or an id
                            // not found in the config, leaves the icon unset.
                            if (TextUtils.isEmpty(reward.getIcon())) {
                                if (reward.getType() == 1) {
                                    GiftBean gift = configBean.getGiftById(reward.getId());
                                    if (gift != null) {
                                        info.setIcon(gift.getIcon());
                                    }
                                } else if (reward.getType() == 2) {
                                    DressBean dress = configBean.getDressById(reward.getId());
                                    if (dress != null) {
                                        info.setIcon(dress.getIcon());
                                    }
                                }
                            } else {
                                info.setIcon(reward.getIcon());
                            }
                        }
                        infos.add(info);
                    }
                    SignInfoBean signInfoBean = new SignInfoBean();
                    signInfoBean.setSignCount(infoBean.getSignCount());
                    signInfoBean.setTodaySigned(infoBean.getIsTodaySigned());
                    signInfoBean.setInfos(infos);
                    // The remaining fields are copied unchanged from the server response.
                    signInfoBean.setIsFuncOpen(infoBean.getIsFuncOpen());
                    return signInfoBean;
                });
    }

    /**
     * The task and sign-in calls below only forward to their endpoints and change no local state.
     */
    public Single<Optional<SignInBean>> signIn() {
        return com.evdarex.datacenter.http.modules.base.user.sign.Api.signIn();
    }

    public Single<com.evdarex.datacenter.http.modules.base.user.task.beans.ListBean> getTasklist() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.list();
    }

    public Single<Optional<RewardBean>> taskReward(long id) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.reward(id);
    }

    public Single<TaskLogBean> getTaskLog(Long position, int length) {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.taskLog(position, length);
    }

    public Single<StateBean> getTaskState() {
        return com.evdarex.datacenter.http.modules.base.user.task.Api.state();
    }

    /**
     * A non-null nickname makes the method refetch the whole self info from the server instead of
     * patching locally, and the other fields are then not patched into the cached user here.
     * Otherwise each non-null argument overwrites the matching field on the cached TUser object,
     * and that user is upserted; the upsert's result becomes the return value. When no user is
     * cached, a successful server update still returns true.
     */
    private Single<Boolean> modifySelfUserInfo(String nickname, String portrait, Integer gender, String sign, String region, Long birthday, String job, Integer star) {
        return com.evdarex.datacenter.http.modules.base.user.mine.Api
                .updateUserInfo(nickname, portrait, gender, sign, region, birthday, job, star)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (nickname != null) {
                        return getSelfInfoFromServer().map(info -> true);
                    }

                    TUser user = getSelfUserInfoFromLocal();
                    if (user == null) {
                        return Single.just(true);
                    }

                    if (portrait != null) {
                        user.setPortrait(portrait);
                    }

                    if (gender != null) {
                        user.setGender(gender);
                    }

                    if (sign != null) {
                        user.setSign(sign);
                    }

                    if (region != null) {
                        user.setRegion(region);
                    }

                    if (birthday != null) {
                        user.setBirthday(birthday);
                    }

                    if (job != null) {
                        user.setJob(job);
                    }

                    if (star != null) {
                        user.setStar(star);
                    }

                    return UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(user));
                });
    }

    /**
     * These four handlers re-post the same event object on this repository's bus, so listeners
     * registered here receive changes to self data without registering elsewhere.
     */
    @Subscribe
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfTokenChanged(SelfTokenChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfInfoChanged(SelfInfoChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onSelfDressesChangedEvent(SelfDressesChangedEvent event) {
        getEventBus().post(event);
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        // Loads the music list after every login; failures are only logged, so mMusicList may stay
        // null.
        refreshMusicList().subscribe(Functions.emptyConsumer(), throwable -> Log.e(TAG, "refreshMusicList exception", throwable));
    }

    @Subscribe
    public void onLogout(LogoutEvent event) {
        // Clears the list and posts a null payload so listeners also drop the previous account's
        // music.
        mMusicList = null;
        getEventBus().post(new SelfMusicListChangedEvent(null));
    }

    @Subscribe
    public void onUserInfoChanged(UserInfoChangedEvent event) {
        // Nothing to update until a self user is cached, because the self id comes from it.
        TUser selfUserInfo = SelfInfoProxy.getInstance().getUserInfo();
        if (selfUserInfo == null) {
            return;
        }

        long selfUserId = selfUserInfo.getUserId();
        List<TUser> userInfoList = event.getData();
        for (TUser userInfo : userInfoList) {
            // Replaces the cached self user with the first entry carrying the same id, then stops
            // scanning.
            if (userInfo.getUserId() == selfUserId) {
                SelfInfoProxy.getInstance().setUserInfo(userInfo);
                return;
            }
        }
    }
}
