/*
 * Wraps WorldRepository calls for packet and task messages, then writes each outcome into the IM
 * message's local custom data. Every public method switches the result to the Android main thread,
 * runs a map step that updates the stored JSON, and passes the server value through unchanged.
 * Because the update sits in map, a failed request skips it and the stored state stays as it was.
 * Each of the four check methods works the same way: it creates a fresh LocalData when the message
 * has none. Otherwise it parses the existing JSON and writes it back only when the tracked field
 * differs.
 */
package com.evdarex.sliao.ui.im.custommessage;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.ReceiveBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.IsViewedBean;
import com.evdarex.datacenter.http.modules.business.world.user.task.beans.ViewBean;
import com.evdarex.datacenter.notify.im.IMClubTaskCompleteNotify;
import com.evdarex.datacenter.notify.im.IMPacketSendNotify;
import com.evdarex.datacenter.notify.im.IMUserTaskCompleteNotify;
import com.evdarex.datacenter.notify.im.IMUserTaskCompleteV2Notify;
import com.evdarex.datacenter.repository.WorldRepository;
import com.evdarex.datacenter.repository.beans.WorldAdventurePacketInfoBean;
import com.evdarex.sliao.ui.im.ClubUserTaskCompleteMessageInfo;
import com.evdarex.sliao.ui.im.PacketMessageInfo;
import com.evdarex.sliao.ui.im.TaskInfo;
import com.evdarex.sliao.ui.im.TaskInfoV2;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

public class IMCustomMessageRepository {

    /**
     * One shared instance, created lazily by getInstance with no locking.
     */
    private static IMCustomMessageRepository sInstance;

    private IMCustomMessageRepository() {

    }

    public static IMCustomMessageRepository getInstance() {
        if (sInstance == null) {
            sInstance = new IMCustomMessageRepository();
        }
        return sInstance;
    }

    /**
     * The packet's stored status (0 to 3) is derived from the fetched info by
     * updatePacketLocalData on the main thread, before subscribers see the bean.
     */
    public Single<InfoBean> getPacketInfo(PacketMessageInfo messageInfo) {
        return WorldRepository.getInstance().getPacketInfo(messageInfo.getPacketId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<InfoBean, InfoBean>() {
                    @Override
                    public InfoBean apply(InfoBean bean) throws Exception {
                        updatePacketLocalData(messageInfo, bean);
                        return bean;
                    }
                });
    }

    /**
     * The adventure bean goes through the same status rules, since it is passed where an InfoBean
     * is expected and so is a subtype of it.
     */
    public Single<WorldAdventurePacketInfoBean> getAdventurePacketInfo(PacketMessageInfo messageInfo) {
        return WorldRepository.getInstance().getAdventurePacketInfo(messageInfo.getPacketId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<WorldAdventurePacketInfoBean, WorldAdventurePacketInfoBean>() {
                    @Override
                    public WorldAdventurePacketInfoBean apply(WorldAdventurePacketInfoBean bean) throws Exception {
                        updatePacketLocalData(messageInfo, bean);
                        return bean;
                    }
                });
    }

    /**
     * A successful open stores status 1 whatever the returned bean contains; on error no status is
     * written.
     */
    public Single<ReceiveBean> openPacket(PacketMessageInfo messageInfo) {
        return WorldRepository.getInstance().openPacket(messageInfo.getPacketId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<ReceiveBean, ReceiveBean>() {
                    @Override
                    public ReceiveBean apply(ReceiveBean bean) throws Exception {
                        checkPacketSendLocalData(messageInfo.getTimMessage(), 1);
                        return bean;
                    }
                });
    }

    /**
     * Only ever stores like as true; no path here resets it to false.
     */
    public Single<Optional<LikeBean>> likeClubTask(ClubUserTaskCompleteMessageInfo messageInfo) {
        return WorldRepository.getInstance().likeGroupTask(messageInfo.getTask().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Optional<LikeBean>, Optional<LikeBean>>() {
                    @Override
                    public Optional<LikeBean> apply(Optional<LikeBean> value) throws Exception {
                        checkClubTaskCompleteLocalData(messageInfo.getTimMessage(), true);
                        return value;
                    }
                });
    }

    /**
     * The fully qualified LikeBean is needed because the imported LikeBean is the club-task one.
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean>> likeUserTask(TaskInfo taskInfo) {
        return WorldRepository.getInstance().likeUserTask(taskInfo.getTask().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean>, Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean>>() {
                    @Override
                    public Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean> apply(Optional<com.evdarex.datacenter.http.modules.business.world.user.task.beans.LikeBean> value) throws Exception {
                        checkUserTaskCompleteLocalData(taskInfo.getTimMessage(), true);
                        return value;
                    }
                });
    }

    /**
     * Stores the server's viewed flag as given, so a stored true can be turned back to false.
     */
    public Single<IsViewedBean> isUserTaskLogViewed(TaskInfoV2 taskInfo) {
        return WorldRepository.getInstance().isUserTaskLogViewed(taskInfo.getTask().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<IsViewedBean, IsViewedBean>() {
                    @Override
                    public IsViewedBean apply(IsViewedBean value) throws Exception {
                        checkUserTaskCompleteV2LocalData(taskInfo.getTimMessage(), value.isViewed());
                        return value;
                    }
                });
    }

    /**
     * After a successful view call the stored viewed flag is forced to true.
     */
    public Single<Optional<ViewBean>> viewUserTaskLog(TaskInfoV2 taskInfo) {
        return WorldRepository.getInstance().viewUserTaskLog(taskInfo.getTask().getId())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<Optional<ViewBean>, Optional<ViewBean>>() {
                    @Override
                    public Optional<ViewBean> apply(Optional<ViewBean> value) throws Exception {
                        checkUserTaskCompleteV2LocalData(taskInfo.getTimMessage(), true);
                        return value;
                    }
                });
    }

    /**
     * Maps server info to the stored packet status, checking conditions in a fixed order of
     * precedence.
     */
    private void updatePacketLocalData(PacketMessageInfo messageInfo, InfoBean bean) {
        // 0红包可领 1已领取 2已过期 3已领光
        if (messageInfo.getPacketType() == 5) {
            if (bean.getItem().getRemain() == 0) {
                checkPacketSendLocalData(messageInfo.getTimMessage(), 3);
            } else {
                if (bean.isTimeout()) {
                    checkPacketSendLocalData(messageInfo.getTimMessage(), 2);
                } else {
                    checkPacketSendLocalData(messageInfo.getTimMessage(), 0);
                }
            }
        } else {
            if (bean.getMy() != null) {
                checkPacketSendLocalData(messageInfo.getTimMessage(), 1);
            } else {
                if (bean.getItem().getRemain() == 0) {
                    checkPacketSendLocalData(messageInfo.getTimMessage(), 3);
                } else {
                    if (bean.isTimeout()) {
                        checkPacketSendLocalData(messageInfo.getTimMessage(), 2);
                    } else {
                        checkPacketSendLocalData(messageInfo.getTimMessage(), 0);
                    }
                }
            }
        }
    }

    /**
     * Stores the packet status in the message's local JSON. Other LocalData fields already stored
     * are parsed and written back with it.
     */
    private void checkPacketSendLocalData(V2TIMMessage timMessage, int status) {
        // TextUtils.isEmpty also covers null, so a message with no local data gets a new LocalData
        // holding only the status.
        if (TextUtils.isEmpty(timMessage.getLocalCustomData())) {
            IMPacketSendNotify.LocalData localData = new IMPacketSendNotify.LocalData();
            localData.setStatus(status);
            TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
        } else {
            IMPacketSendNotify.LocalData localData = new Gson().fromJson(timMessage.getLocalCustomData(), IMPacketSendNotify.LocalData.class);
            // An equal status skips the write, so repeated fetches with the same result do not
            // rewrite the message's local data.
            if (localData.getStatus() != status) {
                localData.setStatus(status);
                TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
            }
        }
    }

    /**
     * Same create-or-update pattern as checkPacketSendLocalData, but the tracked field is the
     * club-task like flag.
     */
    private void checkClubTaskCompleteLocalData(V2TIMMessage timMessage, boolean like) {
        if (TextUtils.isEmpty(timMessage.getLocalCustomData())) {
            IMClubTaskCompleteNotify.LocalData localData = new IMClubTaskCompleteNotify.LocalData();
            localData.setLike(like);
            TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
        } else {
            IMClubTaskCompleteNotify.LocalData localData = new Gson().fromJson(timMessage.getLocalCustomData(), IMClubTaskCompleteNotify.LocalData.class);
            if (localData.isLike() != like) {
                localData.setLike(like);
                TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
            }
        }
    }

    /**
     * Same pattern, tracking the user-task liked flag in IMUserTaskCompleteNotify.LocalData.
     */
    private void checkUserTaskCompleteLocalData(V2TIMMessage timMessage, boolean liked) {
        if (TextUtils.isEmpty(timMessage.getLocalCustomData())) {
            IMUserTaskCompleteNotify.LocalData localData = new IMUserTaskCompleteNotify.LocalData();
            localData.setLiked(liked);
            TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
        } else {
            IMUserTaskCompleteNotify.LocalData localData = new Gson().fromJson(timMessage.getLocalCustomData(), IMUserTaskCompleteNotify.LocalData.class);
            if (localData.isLiked() != liked) {
                localData.setLiked(liked);
                TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
            }
        }
    }

    /**
     * Same pattern, tracking the viewed flag. Both isUserTaskLogViewed and viewUserTaskLog write
     * through here, so the last result to arrive decides the stored value.
     */
    private void checkUserTaskCompleteV2LocalData(V2TIMMessage timMessage, boolean isViewed) {
        if (TextUtils.isEmpty(timMessage.getLocalCustomData())) {
            IMUserTaskCompleteV2Notify.LocalData localData = new IMUserTaskCompleteV2Notify.LocalData();
            localData.setViewed(isViewed);
            TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
        } else {
            IMUserTaskCompleteV2Notify.LocalData localData = new Gson().fromJson(timMessage.getLocalCustomData(), IMUserTaskCompleteV2Notify.LocalData.class);
            if (localData.isViewed() != isViewed) {
                localData.setViewed(isViewed);
                TUIKit.setMessageLocalCustomData(timMessage, new Gson().toJson(localData));
            }
        }
    }
}
