package com.evdarex.datacenter.repository;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.world.hall.common.Api;
import com.evdarex.datacenter.http.modules.business.world.hall.common.beans.GiftShopBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ConfirmBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ConfirmUsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupExitBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberAddBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberRemoveBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.SignUsersBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.AwardBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.ModeBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.ModeParamsBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteAddBean;
import com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.WhiteDeleteBean;
import com.evdarex.datacenter.manager.WorldC2CConversationManager;
import com.evdarex.datacenter.manager.WorldGroupConversationManager;
import com.evdarex.datacenter.manager.contact.WorldContactBean;
import com.evdarex.datacenter.manager.contact.WorldContactManager;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.repository.beans.GroupMember;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.WorldC2CConversation;
import com.evdarex.datacenter.repository.beans.WorldC2CConversationInfoBean;
import com.evdarex.datacenter.repository.beans.WorldGroupConversation;
import com.evdarex.datacenter.repository.beans.WorldPartyConfirmUserBean;
import com.evdarex.datacenter.repository.beans.WorldPartyGroupDetailBean;
import com.evdarex.datacenter.utils.IDConverterUtil;
import com.evdarex.datacenter.utils.UploadUtil;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Entry point for the hall features: club task requests, party groups and C2C and group
 * conversations. HTTP calls go to the business Api classes, and conversation state goes through
 * the Tencent IM SDK or the conversation managers.
 */
public class WorldRepository extends BaseRepository implements INotifyHandler {

    //-------------------------会馆任务模式信息 -------------------------

    /**
     * 修改会馆任务模式
     *
     * @param params 模式参数
     * @return 修改后任务模式结果
     */
    public Single<Optional<ModeBean>> modifyGroupTask(ModeParamsBean params) {
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.mode(params);
    }

    /**
     * 添加会馆（群）任务白名单
     *
     * @param groupId 群id
     * @param userId  用户id
     * @return 空数据
     */
    public Single<Optional<WhiteAddBean>> addGroupTaskWhite(long groupId, long userId) {
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.whiteAdd(groupId, userId);
    }

    /**
     * 删除群任务白名单
     *
     * @param groupId 群id
     * @param userId  用户id
     * @return 空数据
     */
    public Single<Optional<WhiteDeleteBean>> deleteGroupTaskWhite(long groupId, long userId) {
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.whiteDelete(groupId, userId);
    }

    /**
     * 提交群任务
     *
     * @param groupId     群id
     * @param type        类型
     * @param imageBeans  图片相关
     * @param videoBean   视频相关
     * @return 提交结果
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitBean>> submitGroupTask(long groupId, int type, List<UploadInfoImageBean> imageBeans, UploadInfoVideoBean videoBean) {
        // Only type 0 takes the image path. Every other value is treated as a video submit and
        // reads videoBean, while imageBeans is ignored there. On the image path videoBean is never
        // read.
        if (type == 0) {
            // 提交图片
            List<Single<String>> uploadSingles = new ArrayList<>(imageBeans.size());
            for (UploadInfoImageBean imageBean : imageBeans) {
                uploadSingles.add(UploadUtil.upload(imageBean));
            }
            // Single.zip emits the upload results in the same order as uploadSingles, which was
            // built in imageBeans order, so o[i] is the URL uploaded for imageBeans.get(i). The
            // identity zipper keeps the raw Object[] so the loop below can index it. Any failed
            // upload fails the zip, and Api.submit is then never called.
            return Single.zip(uploadSingles, (Function<Object[], Object[]>) o -> o).flatMap((Function<Object[], SingleSource<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitBean>>>) o -> {
                List<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.ImageBean> imageSubmitBeans = new ArrayList<>(imageBeans.size());
                for (int i = 0, size = imageBeans.size(); i < size; i++){
                    UploadInfoImageBean imageBean = imageBeans.get(i);
                    com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.ImageBean imageSubmitBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.ImageBean();
                    // Each element comes from UploadUtil.upload, which yields a Single<String>, so
                    // the cast to String holds for every index.
                    imageSubmitBean.setUrl((String) o[i]);
                    imageSubmitBean.setWidth(imageBean.getWidth());
                    imageSubmitBean.setHeight(imageBean.getHeight());
                    imageSubmitBeans.add(imageSubmitBean);
                }
                com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean();
                paramsBean.setGroupId(groupId);
                paramsBean.setType(type);
                paramsBean.setImages(imageSubmitBeans);
                return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.submit(paramsBean);
            });
        } else {
            // 提交视频
            return UploadUtil.upload(videoBean)
                    .flatMap((Function<String, SingleSource<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitBean>>>) url -> {
                        // Only the URL comes from the upload. Width, height and duration are
                        // copied from the local videoBean.
                        com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.VideoBean videoSubmitBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean.VideoBean();
                        videoSubmitBean.setUrl(url);
                        videoSubmitBean.setWidth(videoBean.getWidth());
                        videoSubmitBean.setHeight(videoBean.getHeight());
                        videoSubmitBean.setDuration(videoBean.getDuration());
                        com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean paramsBean = new com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.SubmitParamsBean();
                        paramsBean.setGroupId(groupId);
                        paramsBean.setType(type);
                        paramsBean.setVideo(videoSubmitBean);
                        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.submit(paramsBean);
                    });
        }
    }

    /**
     * 给予群任务点赞
     *
     * @param groupId 群id
     * @return 点赞结果
     */
    public Single<Optional<com.evdarex.datacenter.http.modules.business.world.im.clubtask.beans.LikeBean>> likeGroupTask(long groupId) {
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.like(groupId);
    }

    /**
     * 跳过群任务，直接给会馆发礼物
     *
     * @param groupId 群id
     * @return 空数据
     */
    public Single<Optional<AwardBean>> skipGroupTaskBySendAward(long groupId) {
        return com.evdarex.datacenter.http.modules.business.world.im.clubtask.Api.award(groupId);
    }



    //-------------------------会馆C2C相关------------------------
    /**
     * 获取所有C2C会馆会话列表
     *
     * @return C2C会话列表
     */
    public List<WorldC2CConversation> getC2CConversations() {
        return WorldC2CConversationManager.getInstance().getConversations();
    }

    /**
     * 获取所有会馆C2C会话的未读数
     *
     * @return 未读消息数
     */
    public int getC2CConversationTotalUnreadMessageNum(){
        return WorldC2CConversationManager.getInstance().getTotalUnreadCount();
    }

    /**
     * 刷新会馆C2C会话列表
     *
     * @return 刷新结果
     */
    public Single<Boolean> refreshC2CConversations() {
        return WorldC2CConversationManager.getInstance().refreshConversationList();
    }


    /**
     * 删除 c2c 会馆会话
     *
     * @param userId 用户 ID
     * @return 删除结果，是否成功
     */
    public Single<Boolean> deleteC2CConversation(long userId) {
        return WorldC2CConversationManager.getInstance().deleteConversationByUserId(userId);
    }

    /**
     * 删除会馆会话聚会
     *
     * @param partyId 聚会 ID
     * @return 删除结果，是否成功
     */
    public Single<Boolean> deletePartyConversation(long partyId) {
        return WorldC2CConversationManager.getInstance().deleteConversationByPartyId(partyId);
    }


    /**
     * 获取会馆C2C会话信息
     *
     * @param userId 用户 ID
     * @return 会话信息
     */
    public Single<WorldC2CConversationInfoBean> getC2CConversationInfo(long userId) {
        // The four lookups run in parallel and the result is built only when all succeed. One
        // failure fails the whole Single. The IM SDK calls are subscribed on the Android main
        // thread. getConversation is given a conversation ID while getC2CReceiveMessageOpt is
        // given an IM user ID, hence the two different converters.
        return Single.zip(UserRepository.getInstance().getUserInfoPreferLocal(userId),// 用户信息
                Single.
                        <Optional<V2TIMConversation>>create(emitter -> V2TIMManager.getConversationManager().getConversation(
                                IDConverterUtil.getIMConversationIdByUserId(userId),
                                new V2TIMValueCallback<V2TIMConversation>() {
                                    @Override
                                    public void onSuccess(V2TIMConversation conversation) {
                                        Optional<V2TIMConversation> optional = Optional.of(conversation);
                                        emitter.onSuccess(optional);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        // Error 10007 resolves to an empty Optional instead of an
                                        // error, so a missing conversation does not stop the info
                                        // screen from loading. Every other code fails the zip,
                                        // with the code and description in the message.
                                        if(code == 10007){
                                            // 没有找到会话，应该判定为不是置顶
                                            Optional<V2TIMConversation> optional = Optional.empty();
                                            emitter.onSuccess(optional);
                                        }else {
                                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                                        }
                                    }
                                })).subscribeOn(AndroidSchedulers.mainThread()),// 判定会话是不是置顶
                Single.
                        <V2TIMReceiveMessageOptInfo>create(emitter -> V2TIMManager.getMessageManager()
                        .getC2CReceiveMessageOpt(Collections.singletonList(
                                IDConverterUtil.getIMIdByServerId(userId)),
                                new V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>>() {
                                    @Override
                                    public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfoList) {
                                        // A single user ID was queried, so the first list entry is
                                        // the option for that user.
                                        V2TIMReceiveMessageOptInfo v2TIMReceiveMessageOptInfo = v2TIMReceiveMessageOptInfoList.get(0);
                                        emitter.onSuccess(v2TIMReceiveMessageOptInfo);
                                    }

                                    @Override
                                    public void onError(int code, String desc) {
                                        emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                                    }
                                })).subscribeOn(AndroidSchedulers.mainThread()),// 判定会话是不是消息免打扰
                // 获取会馆信息
                MasterRepository.getInstance().getMasterInfosNullablePreferLocal(Collections.singletonList(userId)),
                (user, optional, v2TIMReceiveMessageOptInfo, master) -> new Object[]{user, optional, v2TIMReceiveMessageOptInfo, master})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map((Function<Object[], WorldC2CConversationInfoBean>) result -> {
                    TUser user = (TUser) result[0];// 用户信息
                    Optional<V2TIMConversation> optional = (Optional<V2TIMConversation>) result[1];// 判定会话是不是置顶
                    V2TIMReceiveMessageOptInfo v2TIMReceiveMessageOptInfo = (V2TIMReceiveMessageOptInfo) result[2];// 判定会话是不是消息免打扰
                    // Only one user ID was passed to the master lookup, so entry 0 is that user's
                    // master and is stored as-is.
                    TUser master = ((List<TUser>) result[3]).get(0);
                    WorldC2CConversationInfoBean bean = new WorldC2CConversationInfoBean();
                    bean.setUser(user);
                    bean.setMaster(master);
                    // A missing conversation, the empty Optional, counts as not pinned.
                    bean.setTop(optional.isPresent() && optional.get().isPinned());
                    // Only RECEIVE_NOT_NOTIFY_MESSAGE counts as muted. Any other receive option
                    // reports the conversation as not muted.
                    bean.setMute(v2TIMReceiveMessageOptInfo.getC2CReceiveMessageOpt() == V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE);
                    return bean;
                });
    }

    /**
     * 获取群信息
     *
     * @param groupId 聚会 ID
     * @return 群信息
     */
    public Single<WorldPartyGroupDetailBean> getPartyGroupDetail(long groupId) {
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId),// 成员信息
                Single.create((SingleOnSubscribe<Optional<V2TIMConversation>>) emitter -> {
                    V2TIMManager.getConversationManager().getConversation(
                            IDConverterUtil.getIMConversationIdByPartyId(groupId),
                            new V2TIMValueCallback<V2TIMConversation>() {
                                @Override
                                public void onSuccess(V2TIMConversation conversation) {
                                    Optional<V2TIMConversation> optional = Optional.of(conversation);
                                    emitter.onSuccess(optional);
                                }

                                @Override
                                public void onError(int code, String desc) {
                                    // Same rule as the C2C lookup: 10007 becomes an empty Optional
                                    // so the detail still builds. Other codes fail the zip.
                                    if(code == 10007){
                                        // 没有找到会话，应该判定为不是置顶
                                        Optional<V2TIMConversation> optional = Optional.empty();
                                        emitter.onSuccess(optional);
                                    }else {
                                        emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                                    }
                                }
                            });
                }).subscribeOn(AndroidSchedulers.mainThread()),// 判定会话是不是置顶
                getGroupInfoFromIM(Collections.singletonList(IDConverterUtil.getIMIdByPartyId(groupId))), // 群信息
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.detail(groupId).map(Optional::of).onErrorResumeNext(e -> {
                    if(e instanceof ApiException){
                        if(((ApiException)e).getCode() == 14){
                            return Single.just(Optional.empty());
                        }else {
                            return Single.error(e);
                        }
                    }else {
                        return Single.error(e);
                    }
                })// 群聚会详情
                , (bean, optional, list, detailBean) -> new Object[]{bean, optional, list, detailBean})
                .map((Function<Object[], WorldPartyGroupDetailBean>) result -> {
                    GroupMemberListBean memberBean = (GroupMemberListBean) result[0];// 成员信息

                    Optional<V2TIMConversation> topOptional = (Optional<V2TIMConversation>) result[1];// 判定会话是不是置顶
                    List<V2TIMGroupInfo> list = (List<V2TIMGroupInfo>) result[2];// 群信息
                    Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean> detailBeanOptional = (Optional<com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean>) result[3]; // 群聚会详情

                    WorldPartyGroupDetailBean.MemeberBean memeberBean = new WorldPartyGroupDetailBean.MemeberBean();
                    memeberBean.setUsers(memberBean.getUsers());
                    // One group ID was requested, so entry 0 is this party's IM group info. Its
                    // role is the current user's role, and only the owner gets the add and remove
                    // member actions.
                    boolean isOwner = list.get(0).getRole() == V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER;
                    memeberBean.setShowAdd(isOwner);
                    memeberBean.setShowRemove(isOwner);

                    WorldPartyGroupDetailBean.SettingBean settingBean = new WorldPartyGroupDetailBean.SettingBean();
                    WorldPartyGroupDetailBean.SettingBean.SettingInfoBean settingInfoBean1 = new WorldPartyGroupDetailBean.SettingBean.SettingInfoBean();
                    settingInfoBean1.setOpen(topOptional.isPresent() && topOptional.get().isPinned());
                    settingBean.setTopConversation(settingInfoBean1);

                    WorldPartyGroupDetailBean.SettingBean.SettingInfoBean settingInfoBean2 = new WorldPartyGroupDetailBean.SettingBean.SettingInfoBean();
                    // The mute switch is read from the IM group info's receive option, so no
                    // separate receive-option query is made for parties.
                    settingInfoBean2.setOpen(list.get(0).getRecvOpt() == V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE);
                    settingBean.setMessageSilence(settingInfoBean2);

                    WorldPartyGroupDetailBean bean = new WorldPartyGroupDetailBean();
                    bean.setMember(memeberBean);
                    if (detailBeanOptional.isPresent()) {
                        bean.setShowPartyDetail(true);
                        // Send gift is offered only when all of these hold: the user is the IM
                        // group owner, the party state is 0, the detail carries a gift, and server
                        // time has reached the start time. The check uses CommonRepository's
                        // server time, not the device clock.
                        boolean isStart = detailBeanOptional.get().getState() == 0 && CommonRepository.getInstance().getServerTime() >= detailBeanOptional.get().getStartTime();
                        bean.setShowSendGift(isOwner && detailBeanOptional.get().getGift() != null && isStart);
                    } else {
                        bean.setShowPartyDetail(false);
                        bean.setShowSendGift(false);
                    }
                    bean.setSetting(settingBean);
                    return bean;
                });

    }


    /**
     * C2C会话的消息免打扰切换
     *
     * @param userId       用户 ID
     * @param muteNotify 是否消息免打扰
     * @return C2C会话的消息免打扰切换的结果
     */
    public Single<Boolean> modifyC2CConversationMessageNotify(long userId, boolean muteNotify) {
        return Single.<Boolean>create(emitter -> {
            // true maps to RECEIVE_NOT_NOTIFY_MESSAGE and false maps to RECEIVE_MESSAGE. The
            // Single emits true on success and never emits false. SDK failures arrive as
            // RuntimeException carrying the code and description.
            V2TIMManager.getMessageManager().setC2CReceiveMessageOpt(
                    Collections.singletonList(IDConverterUtil.getIMIdByServerId(userId)),
                    muteNotify ? V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE: V2TIMMessageManager.RECEIVE_MESSAGE,
                    new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 聚会会话的消息免打扰切换
     *
     * @param partyId       聚会 ID
     * @param muteNotify 是否消息免打扰
     * @return 聚会会话的消息免打扰切换的结果
     */
    public Single<Boolean> modifyPartyConversationMessageNotify(long partyId, boolean muteNotify) {
        return Single.<Boolean>create(emitter -> {
            // Party conversations convert the ID with getIMIdByPartyId, matching the IDs used for
            // the party detail and pinning calls.
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                    IDConverterUtil.getIMIdByPartyId(partyId),
                    muteNotify ? V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE: V2TIMMessageManager.RECEIVE_MESSAGE,
                    new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 修改C2C会话置顶
     * @param userId              用户 ID
     * @param pinned                是否置顶
     * @return                      操作结果
     */
    public Single<Boolean> modifyC2CConversationTop(long userId, boolean pinned) {
        return WorldC2CConversationManager.getInstance().modifyC2CConversationTop(userId, pinned);
    }

    /**
     * 修改聚会会话置顶
     * @param  partyId              聚会 ID
     * @param pinned                是否置顶
     * @return                      操作结果
     */
    public Single<Boolean> modifyPartyConversationTop(long partyId, boolean pinned) {
        return WorldC2CConversationManager.getInstance().modifyPartyConversationTop(partyId, pinned);
    }

    /**
     * 获取群聚会成员人数
     *
     * @param partyId       聚会 ID
     * @return              人数
     */
    public Single<Integer> getPartyGroupMemberNum(long partyId) {
        // The count is the size of the server member list, not the IM group's member count.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(partyId).map(groupMemberListBean -> groupMemberListBean.getUsers().size());
    }

    /**
     * 获取朋友列表 (此列表不包含已经加入群聚会的朋友)
     *
     * @param groupId       聚会 ID
     * @return 朋友列表
     */
    public Single<List<TUser>> getFriendListWithoutPartyGroupMembers(long groupId) {
        // The member list and a fresh friend list are fetched in parallel. The friend list is
        // refreshed from the manager on every call before the cached list is read, and the
        // filtering runs on the main thread.
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId),//群聚会成员
                WorldContactManager.getInstance().refreshFriendList()
                        .map(aBoolean -> WorldContactManager.getInstance().getFriendList())
                , (bean, worldContactBeans) -> new Object[]{bean, worldContactBeans})
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Object[], List<TUser>>) result -> {
                    GroupMemberListBean bean = (GroupMemberListBean) result[0];
                    List<WorldContactBean> worldContactBeans = (List<WorldContactBean>) result[1];
                    // With no friends, the result is an empty list and the member set is not
                    // built.
                    if (worldContactBeans.size() == 0) {
                        return  new ArrayList<>();
                    } else {
                        // 先获取已经加入聚会的成员
                        Set<Long> alreadyUserIds = new HashSet<>(bean.getUsers().size());
                        for (TUser alreadyUser: bean.getUsers()) {
                            alreadyUserIds.add(alreadyUser.getUserId());
                        }
                        // 再筛选出还没加入的成员
                        List<TUser> users = new ArrayList<>();
                        // The result keeps friend-list order and drops every friend whose user ID
                        // is already in the party. The HashSet keeps each lookup constant time.
                        for (WorldContactBean worldContactBean: worldContactBeans) {
                            if(!alreadyUserIds.contains(worldContactBean.getUser().getUserId())){
                                users.add(worldContactBean.getUser());
                            }
                        }
                        return users;
                    }
                });
    }

    /**
     * 获取可以被踢出群聚会的成员，如果不是该群群主，就返回空的列表
     *
     * @param groupId 聚会群 ID
     * @return 群成员
     */
    public Single<List<TUser>> getDeletablePartyGroupMembers(long groupId) {
        // A non-owner always gets an empty list. The owner gets every member except themself. The
        // role comes from the IM group info, entry 0 for the single requested ID.
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId),//群聚会成员
                getGroupInfoFromIM(Collections.singletonList(IDConverterUtil.getIMIdByPartyId(groupId))),// 群信息
                (bean, list) -> new Object[]{bean, list})
                .observeOn(AndroidSchedulers.mainThread())
                .map((Function<Object[], List<TUser>>) result -> {
                    GroupMemberListBean bean = (GroupMemberListBean) result[0];
                    V2TIMGroupInfo groupInfo = ((List<V2TIMGroupInfo>) result[1]).get(0);
                    if (groupInfo.getRole() != V2TIMGroupMemberInfo.V2TIM_GROUP_MEMBER_ROLE_OWNER) {
                        return new ArrayList<>();
                    } else {
                        // 群主可以踢除除自己以外的成员
                        List<TUser> users = new ArrayList<>(bean.getUsers());
                        // The current user's ID comes from the locally stored self info.
                        long selfUserId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                        for (Iterator<TUser> itr = users.iterator(); itr.hasNext(); ) {
                            TUser user = itr.next();
                            if (user.getUserId() == selfUserId) {
                                itr.remove();
                                // The loop stops at the first match, so at most one entry for the
                                // current user is removed. users is a copy, so the bean's own list
                                // is left unchanged.
                                break;
                            }
                        }
                        return users;
                    }
                });
    }

    /**
     * 添加群聚会成员
     *
     * @param GroupId 聚会群 ID
     * @param userIds 用户 ID
     * @return 添加结果
     */
    public Single<Optional<GroupMemberAddBean>> addPartyGroupMember(long GroupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberAdd(GroupId, userIds);
    }

    /**
     * 移除群聚会成员
     *
     * @param GroupId 聚会群 ID
     * @param userIds 用户 ID
     * @return 移除结果
     */
    public Single<Optional<GroupMemberRemoveBean>> removePartyGroupMember(long GroupId, List<Long> userIds) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberRemove(GroupId, userIds);
    }


    /**
     * 获取群聚会已签到用户的信息列表, 已经领取过礼物的会匹配上
     *
     * @param groupId 聚会群 ID
     * @return 已经签到用户的信息列表
     */
    public Single<List<WorldPartyConfirmUserBean>> getSignedPartyGroupMembers(long groupId) {
        // Signed-in and gift-confirmed user lists are fetched in parallel and joined on the main
        // thread.
        return Single.zip(com.evdarex.datacenter.http.modules.business.world.hall.party.Api.signUsers(groupId),
                com.evdarex.datacenter.http.modules.business.world.hall.party.Api.confirmUsers(groupId),
                (bean, bean2) -> new Object[]{bean, bean2})
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<Object[], SingleSource<List<WorldPartyConfirmUserBean>>>) result -> {
                    SignUsersBean userBeans = (SignUsersBean) result[0];
                    ConfirmUsersBean confirmUsersBeans = (ConfirmUsersBean) result[1];
                    // With no signed users, the user info lookup is skipped and an empty list is
                    // returned.
                    if(userBeans.getUsers().size() == 0){
                        return Single.just(new ArrayList<>());
                    }else {
                        return UserRepository.getInstance().getUserInfosPreferLocal(userBeans.getUsers())
                                .map(users -> {
                                    // giftSent is true for a signed user whose ID is in the
                                    // confirm list. The output follows the order returned by
                                    // getUserInfosPreferLocal, not the sign-list order.
                                    Set<Long> receiveUserIds = new HashSet<>(confirmUsersBeans.getUsers());
                                    List<WorldPartyConfirmUserBean> data = new ArrayList<>(users.size());
                                    for (TUser user : users) {
                                        WorldPartyConfirmUserBean bean = new WorldPartyConfirmUserBean();
                                        bean.setUser(user);
                                        bean.setGiftSent(receiveUserIds.contains(user.getUserId()));
                                        data.add(bean);
                                    }
                                    return data;
                                });
                    }
                });
    }

    /**
     * 派送礼物
     * @param signUserId    签到族员 id
     * @param giftUserId    礼物赠送者的 ID
     * @return              派送礼物的结果
     */
    public Single<Optional<ConfirmBean>> sendPartyGift(long signUserId, long giftUserId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.confirm(signUserId, giftUserId);
    }

    /**
     * 退出群聚会
     * @param groupId               聚会群 ID
     * @return退出群聚会结果
     */
    public Single<Optional<GroupExitBean>> exitPartyGroup(long groupId) {
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupExit(groupId);
    }

    /**
     * 获取群的 @成员人员的信息
     * @param  groupId        聚会群 ID
     * @return              成员列表
     */
    public Single<List<GroupMember>> getPartyGroupAtMembers(long groupId) {
        // The member request is subscribed on the main thread. The current user is excluded so
        // they cannot mention themself.
        return com.evdarex.datacenter.http.modules.business.world.hall.party.Api.groupMemberList(groupId)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap((Function<GroupMemberListBean, SingleSource<List<GroupMember>>>) bean -> {
                    List<Long> userIds = new ArrayList<>();
                    long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    for (TUser user : bean.getUsers()) {
                        if(user.getUserId() != userId){
                            userIds.add(user.getUserId());
                        }
                    }
                    // Display data such as portrait and show name comes from
                    // getUserInfosPreferLocal, not from the member list itself, and the output
                    // follows that call's order.
                    return UserRepository.getInstance().getUserInfosPreferLocal(userIds)
                            .map(users -> {
                                List<GroupMember> groupMembers = new ArrayList<>();
                                for (TUser user : users) {
                                    GroupMember member = new GroupMember();
                                    member.setUrl(user.getPortrait());
                                    member.setUserName(user.getShowName());
                                    member.setUserId(user.getUserId());
                                    groupMembers.add(member);
                                }
                                return groupMembers;
                            });
                });

    }

    //-------------------------会馆群相关------------------------

    /**
     * 获取所有会馆群会话列表
     *
     * @return 群列表
     */
    public List<WorldGroupConversation> getGroupConversations() {
        return WorldGroupConversationManager.getInstance().getConversations();
    }

    /**
     * 获取所有会馆群会话的未读数
     *
     * @return 未读消息数
     */
    public int getGroupConversationTotalUnreadMessageNum(){
        return WorldGroupConversationManager.getInstance().getTotalUnreadCount();
    }

    /**
     * 刷新会馆群会话列表
     *
     * @return 刷新结果
     */
    public Single<Boolean> refreshGroupConversations() {
        return WorldGroupConversationManager.getInstance().refreshConversationList();
    }

    /**
     * 修改群会话的消息免打扰
     *
     * @param groupId     群 ID
     * @param muteNotify  是否消息免打扰
     * @return            修改结果
     */
    public Single<Boolean> modifyGroupConversationMessageNotify(long groupId, boolean muteNotify) {
        return Single.<Boolean>create(emitter -> {
            // Group conversations convert the ID with getIMIdByServerId, while party conversations
            // use getIMIdByPartyId. A party ID passed here would address a different IM group.
            V2TIMManager.getMessageManager().setGroupReceiveMessageOpt(
                    IDConverterUtil.getIMIdByServerId(groupId),
                    muteNotify ? V2TIMMessageManager.RECEIVE_NOT_NOTIFY_MESSAGE: V2TIMMessageManager.RECEIVE_MESSAGE,
                    new V2TIMCallback() {
                        @Override
                        public void onSuccess() {
                            emitter.onSuccess(true);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            emitter.onError(new RuntimeException("code: " + code + ", desc: " + desc));
                        }
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 修改群聚会会话置顶
     * @param groupId                 群 ID
     * @param pinned                是否置顶
     * @return                        操作结果
     */
    public Single<Boolean> modifyGroupConversationTop(long groupId, boolean pinned) {
        return WorldGroupConversationManager.getInstance().modifyConversationTop(groupId, pinned);
    }

    /**
     * 会馆礼物商地点商品信息并赠送
     *
     * @param userId    用户Id
     * @param id        礼物商地点商品信息
     * @param price    价格
     * @param count    数量
     * @return 空结果
     */
    public Single<Optional<GiftShopBean>> sendGiftShopItem(long userId, long id, int price, boolean count) {
        return Api.giftShop(userId, id, price, count);
    }

    /**
     * 是否今天已经显示过游戏通知信息
     * @return                 是否弹出显示过游戏通知信息
     */
    public boolean isMasterGameShowed() {
        return UserExtendInfoProxy.getInstance().isMasterGameShowed();
    }

}
