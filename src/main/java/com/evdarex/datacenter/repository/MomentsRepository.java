/*
 * Single shared data layer for posts (moments), their comments, replies and likes, and for the
 * locally stored list of interactions other users made on the user's content. The create methods
 * upload media through UploadUtil first. They then send a create request built from the returned
 * URLs, and only after it succeeds write those URLs back into the caller's upload beans. The list
 * and detail methods reshape server beans and flag each item whose author id equals the locally
 * stored self user id. Push messages reach handleNotify, which caches the sender and stores an
 * unread TInteractive row; resolveInteractiveList later turns those rows into display beans by
 * fetching the referenced posts, comments, replies and users in batches.
 */
package com.evdarex.datacenter.repository;

import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.db.entity.TInteractive;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.InteractiveUnreadNumChangedEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.LikeBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.Api;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ContentLikeBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.FindBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.LikeListBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.PlaceBean;
import com.evdarex.datacenter.http.modules.business.world.moment.content.beans.VideoBean;
import com.evdarex.datacenter.notify.system.SystemInteractiveCommentNotify;
import com.evdarex.datacenter.notify.system.SystemInteractiveLikeMomentNotify;
import com.evdarex.datacenter.notify.system.SystemInteractiveReplyCommentNotify;
import com.evdarex.datacenter.notify.system.SystemInteractiveReplyReplyNotify;
import com.evdarex.datacenter.proxy.InteractiveProxy;
import com.evdarex.datacenter.proxy.UserExtendInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.datacenter.repository.beans.UploadInfoAudioBean;
import com.evdarex.datacenter.repository.beans.UploadInfoImageBean;
import com.evdarex.datacenter.repository.beans.UploadInfoVideoBean;
import com.evdarex.datacenter.repository.beans.WorldContentFindBean;
import com.evdarex.datacenter.repository.beans.WorldRecommendBean;
import com.evdarex.datacenter.utils.UploadUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * Implements INotifyHandler so VerifyRepository can pass it push messages. Registration happens in
 * the constructor, which runs at most once because instances come only from getInstance.
 */
public class MomentsRepository extends BaseRepository implements INotifyHandler {
    /**
     * Used as the log tag for the error callbacks in handleNotify.
     */
    private static final String TAG = MomentsRepository.class.getSimpleName();

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully constructed instance,
     * including its bus and handler registrations, to other threads.
     */
    private static volatile MomentsRepository sInstance;

    /**
     * These two registrations deliver unread-count events to onInteractiveUnreadNumChanged and
     * push messages to handleNotify. A second instance would register twice and receive each event
     * twice, which the singleton guard prevents.
     */
    private MomentsRepository() {
        InteractiveProxy
                .getInstance()
                .getEventBus()
                .register(this);
        VerifyRepository
                .getInstance()
                .addNotifyHandler(this);
    }

    /**
     * The unsynchronized first check skips locking once the instance exists. The second check
     * inside the lock stops two threads that both saw null from each constructing and registering
     * an instance.
     */
    public static MomentsRepository getInstance() {
        if (sInstance == null) {
            synchronized (MomentsRepository.class) {
                if (sInstance == null) {
                    sInstance = new MomentsRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * A text post needs no upload step, so the create request is returned directly. It still sends
     * type 0 with an empty image array instead of leaving images unset.
     */
    public Single<CreateBean> createTextMoment(String content, PlaceBean place) {
        CreateParamsBean params = new CreateParamsBean();
        params.setType(0);
        params.setContent(content);
        params.setPlace(place);
        params.setImages(new ImageBean[0]);
        return Api.create(params);
    }

    /**
     * Subscribes to every image upload at once, then creates one type 0 post carrying all of them.
     * If any upload fails, zip fails and no create request is sent. Pass at least one image,
     * because RxJava's Single.zip over an empty source list signals NoSuchElementException instead
     * of emitting.
     */
    public Single<CreateBean> createImageMoment(String content, List<UploadInfoImageBean> images, PlaceBean place) {
        List<Single<String>> singles = new ArrayList<>();
        for (UploadInfoImageBean image : images) {
            singles.add(UploadUtil.upload(image));
        }
        // zip gives the combiner an Object[] in the same order as singles, so results[i] is the
        // uploaded URL for images.get(i), whatever order the uploads finish in.
        return Single
                .zip(singles, object -> object)
                .flatMap(results -> {
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(0);
                    params.setContent(content);
                    params.setPlace(place);
                    // For example, two images give results {url0, url1}, and imageBeans[1] gets
                    // url1 with the width and height of images.get(1). The array length equals
                    // images.size(), so every slot is filled.
                    ImageBean[] imageBeans = new ImageBean[images.size()];
                    for (int i = 0, size = images.size(); i < size; i++) {
                        UploadInfoImageBean image = images.get(i);
                        ImageBean imageBean = new ImageBean();
                        imageBean.setUrl((String) results[i]);
                        imageBean.setWidth(image.getWidth());
                        imageBean.setHeight(image.getHeight());
                        imageBeans[i] = imageBean;
                    }
                    params.setImages(imageBeans);
                    return Api
                            .create(params)
                            .map(createBean -> {
                                // Runs only after the create request succeeds. It overwrites each
                                // caller bean's path with its uploaded URL, so a failed create
                                // leaves the caller's beans as they were.
                                for (int i = 0, size = images.size(); i < size; i++) {
                                    UploadInfoImageBean image = images.get(i);
                                    image.setPath((String) results[i]);
                                }
                                return createBean;
                            });
                });
    }

    /**
     * One upload followed by a type 1 create that carries a VideoBean with the URL, size and
     * duration. The images array is still sent as empty.
     */
    public Single<CreateBean> createVideoMoment(String content, UploadInfoVideoBean video, PlaceBean place) {
        return UploadUtil
                .upload(video)
                .flatMap(path -> {
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(1);
                    params.setContent(content);
                    params.setPlace(place);
                    params.setImages(new ImageBean[0]);
                    VideoBean videoBean = new VideoBean();
                    videoBean.setUrl(path);
                    videoBean.setWidth(video.getWidth());
                    videoBean.setHeight(video.getHeight());
                    videoBean.setDuration(video.getDuration());
                    params.setVideo(videoBean);
                    return Api
                            .create(params)
                            .map(createBean -> {
                                // Written back only once the post exists, as in createImageMoment.
                                video.setPath(path);
                                return createBean;
                            });
                });
    }

    /**
     * Same flow as the video case, but it uses type 2 and an AudioBean that carries only the URL
     * and duration, with no width or height.
     */
    public Single<CreateBean> createAudioMoment(String content, UploadInfoAudioBean audio, PlaceBean place) {
        return UploadUtil
                .upload(audio)
                .flatMap(path -> {
                    CreateParamsBean params = new CreateParamsBean();
                    params.setType(2);
                    params.setContent(content);
                    params.setPlace(place);
                    params.setImages(new ImageBean[0]);
                    AudioBean audioBean = new AudioBean();
                    audioBean.setUrl(path);
                    audioBean.setDuration(audio.getDuration());
                    params.setAudio(audioBean);
                    return Api
                            .create(params)
                            .map(createBean -> {
                                audio.setPath(path);
                                return createBean;
                            });
                });
    }

    /**
     * Goes through the voice.moment.content Api rather than the world.moment.content Api used by
     * the create methods. The server result is passed back wrapped in an Optional.
     */
    public Single<Optional<DeleteBean>> deleteMoment(long momentId) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.delete(momentId);
    }

    /**
     * Reads the flag persisted by UserExtendInfoProxy. The only writer in this class is
     * closeLikeMomentTip, which always sets it to true.
     */
    public boolean isLikeMomentTipClosed() {
        return UserExtendInfoProxy
                .getInstance()
                .isLikeMomentTipClosed();
    }

    public void closeLikeMomentTip() {
        UserExtendInfoProxy
                .getInstance()
                .setLikeMomentTipClosed(true);
    }

    /**
     * count is passed to the server unchanged; the repository neither checks nor clamps it.
     */
    public Single<Optional<ContentLikeBean>> likeMoment(long momentId, int count) {
        return Api.like(momentId, count);
    }

    /**
     * lastId is boxed and may be null. It and pageSize go unchanged to Api.list, and each returned
     * post becomes one ItemBean in server order.
     */
    public Single<WorldRecommendBean> getUserMomentList(long userId, Long lastId, int pageSize) {
        return Api
                .list(userId, lastId, pageSize)
                .map(listBean -> {
                    // The self id is read inside map, so the comparison uses the self user stored
                    // locally when the response arrives. An empty contents array yields an empty
                    // item list.
                    long selfId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                    DetailBean[] moments = listBean.getContents();
                    List<WorldRecommendBean.ItemBean> list = new ArrayList<>(moments.length);
                    for (DetailBean content : moments) {
                        WorldRecommendBean.ItemBean item = new WorldRecommendBean.ItemBean();
                        item.setMoment(content);
                        // true only when the author's user id equals the local self id, so a post
                        // by any other user is marked false.
                        item.setSelf(selfId == content.getUser().getUserId());
                        list.add(item);
                    }
                    WorldRecommendBean recommendBean = new WorldRecommendBean();
                    recommendBean.setItems(list);
                    return recommendBean;
                });
    }

    /**
     * Shapes results the same way as getUserMomentList. An empty page returns before the self user
     * is read, so no local lookup is needed in that case.
     */
    public Single<WorldRecommendBean> getRecommendMomentList(Long lastId, int pageSize) {
        return Api
                .recommend(lastId, pageSize)
                .map(listBean -> {
                    if (listBean.getContents().length == 0) {
                        WorldRecommendBean emptyBean = new WorldRecommendBean();
                        emptyBean.setItems(new ArrayList<>());
                        return emptyBean;
                    } else {
                        // Read once per page rather than once per item, so every item on the page
                        // is compared against the same id.
                        long selfId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
                        List<WorldRecommendBean.ItemBean> list = new ArrayList<>(listBean.getContents().length);
                        for (DetailBean content : listBean.getContents()) {
                            WorldRecommendBean.ItemBean item = new WorldRecommendBean.ItemBean();
                            item.setMoment(content);
                            item.setSelf(selfId == content.getUser().getUserId());
                            list.add(item);
                        }
                        WorldRecommendBean recommendBean = new WorldRecommendBean();
                        recommendBean.setItems(list);
                        return recommendBean;
                    }
                });
    }

    /**
     * Fetches the post and its likes together. The like list asks for page 1 with
     * Integer.MAX_VALUE as the page size, so all likes come back in one page. Both requests must
     * succeed for zip to emit; either failure fails the whole call.
     */
    public Single<WorldContentFindBean> getMomentById(long contentId) {
        return Single
                .zip(Api.find(Collections.singletonList(contentId)), getLikeList(contentId, 1, Integer.MAX_VALUE), (findBean, likeListBean) -> new Object[]{findBean, likeListBean})
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(objects -> {
                    FindBean findBean = (FindBean) objects[0];
                    LikeListBean likeListBean = (LikeListBean) objects[1];
                    // When a single-id find returns no contents, the call fails with ApiException
                    // code 1 and the localized deleted-content message rather than emitting an
                    // empty bean.
                    if (findBean.getContents().length == 0) {
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_moment_content_deleted));
                    }
                    WorldContentFindBean findModuleBean = new WorldContentFindBean();
                    // Only index 0 is read because exactly one id was requested.
                    DetailBean moment = findBean.getContents()[0];
                    findModuleBean.setSelf(SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId() == moment.getUser().getUserId());
                    findModuleBean.setMoment(moment);
                    findModuleBean.setLikeList(likeListBean);
                    return findModuleBean;
                });
    }

    /**
     * The comment and reply operations below pass straight through to the voice.moment comment and
     * reply Apis, with no caching or reshaping here.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.CreateBean> createComment(long momentId, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.create(momentId, content);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DeleteBean>> deleteComment(long momentCommentId) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.delete(momentCommentId);
    }

    /**
     * action is forwarded unchanged with the comment id; its meaning is decided by the server
     * call.
     */
    public Single<Optional<LikeBean>> likeComment(long momentCommentId, boolean action) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.like(momentCommentId, action);
    }

    /**
     * reid is boxed and may be null. It is sent unchanged alongside the comment id and the text.
     */
    public Single<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.CreateBean> createReply(long momentCommentId, Long reid, String content) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.create(momentCommentId, reid, content);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DeleteBean>> deleteReply(long momentReplyId) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.delete(momentReplyId);
    }

    public Single<Optional<com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.LikeBean>> likeReply(long momentReplyId, boolean action) {
        return com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.like(momentReplyId, action);
    }

    /**
     * Loads one page of comments, then every reply of each comment (null cursor, page size
     * Integer.MAX_VALUE), so a page of N comments costs 1 + N requests. If any reply request
     * fails, the whole page fails.
     */
    public Single<MomentCommentAndReplyListBean> getCommentAndReplyList(long momentId, Long lastCommentId, int pageSize) {
        return com.evdarex.datacenter.http.modules.business.world.moment.comment.Api
                .list(momentId, lastCommentId, pageSize)
                .flatMap(commentListBean -> {
                    // This early return is needed, not just a shortcut: zipping an empty source
                    // list would signal an error instead of giving an empty page.
                    if (commentListBean.getComments().length == 0) {
                        MomentCommentAndReplyListBean listBean = new MomentCommentAndReplyListBean();
                        listBean.setComments(new ArrayList<>());
                        return Single.just(listBean);
                    } else {
                        List<Single<com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.ListBean>> singles = new ArrayList<>(commentListBean.getComments().length);
                        for (com.evdarex.datacenter.http.modules.business.world.moment.comment.beans.DetailBean item : commentListBean.getComments()) {
                            singles.add(com.evdarex.datacenter.http.modules.business.world.moment.reply.Api.list(item.getId(), null, Integer.MAX_VALUE));
                        }
                        // singles was filled in comment order, so results[i] holds the replies of
                        // comments[i]. For example, comments {c7, c9} give results[0] = replies of
                        // c7 and results[1] = replies of c9.
                        return Single
                                .zip(singles, object -> object)
                                .map(results -> {
                                    List<MomentCommentAndReplyListBean.CommentBean> list = new ArrayList<>(commentListBean.getComments().length);
                                    for (int i = 0, length = commentListBean.getComments().length; i < length; i++) {
                                        MomentCommentAndReplyListBean.CommentBean comment = new MomentCommentAndReplyListBean.CommentBean();
                                        comment.setComment(commentListBean.getComments()[i]);
                                        // Arrays.asList wraps the reply array as a fixed-size
                                        // list, so callers cannot add to or remove from it.
                                        comment.setReplies(Arrays.asList(((com.evdarex.datacenter.http.modules.business.world.moment.reply.beans.ListBean) results[i]).getReplies()));
                                        list.add(comment);
                                    }
                                    MomentCommentAndReplyListBean listBean = new MomentCommentAndReplyListBean();
                                    listBean.setComments(list);
                                    return listBean;
                                });
                    }
                });
    }

    /**
     * pageIndex and pageSize go unchanged to Api.likeList. getMomentById uses this with 1 and
     * Integer.MAX_VALUE to fetch all likes at once.
     */
    public Single<LikeListBean> getLikeList(long momentId, int pageIndex, int pageSize) {
        return Api.likeList(momentId, pageIndex, pageSize);
    }

    /**
     * The next methods read and change the locally stored interaction rows through
     * InteractiveProxy and return its Singles unchanged.
     */
    public Single<Integer> getUnreadInteractiveCount() {
        return InteractiveProxy
                .getInstance()
                .getUnreadNum();
    }

    public Single<Boolean> markAllInteractiveRead() {
        return InteractiveProxy
                .getInstance()
                .markAllRead();
    }

    /**
     * Fetches one page of stored rows after lastId, then turns them into typed display beans
     * through resolveInteractiveList.
     */
    public Single<List<MomentInteractiveBaseBean>> getInteractiveList(Long lastId, int pageSize) {
        return InteractiveProxy
                .getInstance()
                .getListByPage(lastId, pageSize)
                .flatMap(this::resolveInteractiveList);
    }

    /**
     * Same conversion as getInteractiveList, applied to every stored row at once.
     */
    public Single<List<MomentInteractiveBaseBean>> getAllInteractiveList() {
        return InteractiveProxy
                .getInstance()
                .getAll()
                .flatMap(this::resolveInteractiveList);
    }

    public Single<Boolean> deleteAllInteractive() {
        return InteractiveProxy
                .getInstance()
                .deleteAll();
    }

    public Single<Boolean> deleteInteractiveById(long id) {
        return InteractiveProxy
                .getInstance()
                .deleteById(id);
    }

    /**
     * Works in two passes. The first gathers distinct ids of each kind into sets, so each post,
     * comment, reply and user is requested once however many rows mention it. It also returns
     * Single.error for an unknown type before any request is made. After all four lookups return,
     * the second pass builds one bean per row in the input order. An id the server did not return
     * maps to null in that bean.
     */
    private Single<List<MomentInteractiveBaseBean>> resolveInteractiveList(List<TInteractive> tInteractiveList) {
        // No rows means nothing to look up, so no request is sent.
        if (tInteractiveList.size() == 0) {
            return Single.just(new ArrayList<>());
        }
        Set<Long> momentIdSet = new HashSet<>();
        Set<Long> commentIdSet = new HashSet<>();
        Set<Long> replyIdSet = new HashSet<>();
        Set<Long> userIdSet = new HashSet<>();
        for (TInteractive tInteractive : tInteractiveList) {
            // Every row adds its acting user, whatever its type, so the user lookup always has at
            // least one id.
            userIdSet.add(tInteractive.getUserId());
            switch (tInteractive.getType()) {
                case 0: // like moment
                    momentIdSet.add(tInteractive.getMomentId());
                    break;
                case 1: // comment
                    momentIdSet.add(tInteractive.getMomentId());
                    commentIdSet.add(tInteractive.getInteractiveId());
                    break;
                case 2: // reply to comment
                    // Reply-to-comment rows fetch the parent comment through srcId and the reply
                    // itself. Their momentId is later copied onto the bean as a bare id and is
                    // never fetched.
                    commentIdSet.add(tInteractive.getSrcId());
                    replyIdSet.add(tInteractive.getInteractiveId());
                    break;
                case 3: // reply to reply
                    // The source and the new entry are both replies, so both ids go into
                    // replyIdSet. A reply that appears in several rows is requested only once.
                    replyIdSet.add(tInteractive.getSrcId());
                    replyIdSet.add(tInteractive.getInteractiveId());
                    break;
                default:
                    return Single.error(new Exception("Wrong type: " + tInteractive.getType()));
            }
        }
        // Placeholders keep the result indexes fixed when a set is empty
        List<Single<?>> singles = new ArrayList<>(4);
        if (momentIdSet.size() > 0) {
            singles.add(com.evdarex.datacenter.http.modules.business.voice.moment.content.Api.find(new ArrayList<>(momentIdSet)));
        } else {
            singles.add(Single.just(true));
        }
        if (commentIdSet.size() > 0) {
            singles.add(com.evdarex.datacenter.http.modules.business.voice.moment.comment.Api.find(new ArrayList<>(commentIdSet)));
        } else {
            singles.add(Single.just(true));
        }
        if (replyIdSet.size() > 0) {
            singles.add(com.evdarex.datacenter.http.modules.business.voice.moment.reply.Api.find(new ArrayList<>(replyIdSet)));
        } else {
            singles.add(Single.just(true));
        }
        // Always added, since userIdSet is non-empty here, which keeps index 3 the user list.
        singles.add(UserRepository.getInstance().getUserInfosPreferLocal(new ArrayList<>(userIdSet)));
        // If any of the four lookups fails, the whole list fails, even if the other three
        // succeeded.
        return Single
                .zip(singles, results -> results)
                .map(results -> {
                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean> momentMap = null;
                    // This repeats the size check used when building singles, so the cast runs
                    // only when results[0] is a real FindBean and not the Boolean placeholder.
                    // momentMap stays null only when no type 0 or 1 row exists, and only those two
                    // types read it.
                    if (momentIdSet.size() > 0) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean findBean = (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.FindBean) results[0];
                        momentMap = new HashMap<>(findBean.getContents().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean content : findBean.getContents()) {
                            momentMap.put(content.getId(), content);
                        }
                    }
                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean> commentMap = null;
                    // commentMap is null only when there are no type 1 or 2 rows, and those are
                    // the only rows that read it.
                    if (commentIdSet.size() > 0) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean findBean = (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.FindBean) results[1];
                        commentMap = new HashMap<>(findBean.getComments().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.comment.beans.DetailBean comment : findBean.getComments()) {
                            commentMap.put(comment.getId(), comment);
                        }
                    }
                    Map<Long, com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean> replyMap = null;
                    // replyMap is null only when there are no type 2 or 3 rows, and those are the
                    // only rows that read it.
                    if (replyIdSet.size() > 0) {
                        com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean findBean = (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.FindBean) results[2];
                        replyMap = new HashMap<>(findBean.getReplies().length);
                        for (com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean reply : findBean.getReplies()) {
                            replyMap.put(reply.getId(), reply);
                        }
                    }
                    // Keyed by user id. A user missing from the returned list leaves that row's
                    // bean with a null user.
                    List<TUser> userList = (List<TUser>) results[3];
                    Map<Long, TUser> userMap = new HashMap<>(userList.size());
                    for (TUser tUser : userList) {
                        userMap.put(tUser.getUserId(), tUser);
                    }

                    List<MomentInteractiveBaseBean> result = new ArrayList<>(tInteractiveList.size());
                    // Iterates the original rows, not the sets, so the output keeps the input's
                    // order and length. Two likes on the same post share the same moment object
                    // from momentMap.
                    for (TInteractive tInteractive : tInteractiveList) {
                        switch (tInteractive.getType()) {
                            case 0:
                                MomentInteractiveLikeMomentBean momentInteractiveLikeMoment = new MomentInteractiveLikeMomentBean();
                                momentInteractiveLikeMoment.setId(tInteractive.getId());
                                momentInteractiveLikeMoment.setUser(userMap.get(tInteractive.getUserId()));
                                momentInteractiveLikeMoment.setTime(tInteractive.getTime());
                                momentInteractiveLikeMoment.setMoment(momentMap.get(tInteractive.getMomentId()));
                                result.add(momentInteractiveLikeMoment);
                                break;
                            case 1:
                                MomentInteractiveCommentBean momentInteractiveComment = new MomentInteractiveCommentBean();
                                momentInteractiveComment.setId(tInteractive.getId());
                                momentInteractiveComment.setUser(userMap.get(tInteractive.getUserId()));
                                momentInteractiveComment.setTime(tInteractive.getTime());
                                momentInteractiveComment.setMoment(momentMap.get(tInteractive.getMomentId()));
                                momentInteractiveComment.setComment(commentMap.get(tInteractive.getInteractiveId()));
                                result.add(momentInteractiveComment);
                                break;
                            case 2:
                                MomentInteractiveReplyCommentBean momentInteractiveReplyComment = new MomentInteractiveReplyCommentBean();
                                momentInteractiveReplyComment.setId(tInteractive.getId());
                                momentInteractiveReplyComment.setUser(userMap.get(tInteractive.getUserId()));
                                momentInteractiveReplyComment.setTime(tInteractive.getTime());
                                // Type 2 and 3 beans get only the stored moment id. No post was
                                // fetched for them in the first pass.
                                momentInteractiveReplyComment.setMomentId(tInteractive.getMomentId());
                                momentInteractiveReplyComment.setComment(commentMap.get(tInteractive.getSrcId()));
                                momentInteractiveReplyComment.setReply(replyMap.get(tInteractive.getInteractiveId()));
                                result.add(momentInteractiveReplyComment);
                                break;
                            case 3:
                                MomentInteractiveReplyReplyBean momentInteractiveReplyReply = new MomentInteractiveReplyReplyBean();
                                momentInteractiveReplyReply.setId(tInteractive.getId());
                                momentInteractiveReplyReply.setUser(userMap.get(tInteractive.getUserId()));
                                momentInteractiveReplyReply.setTime(tInteractive.getTime());
                                momentInteractiveReplyReply.setMomentId(tInteractive.getMomentId());
                                momentInteractiveReplyReply.setSrcReply(replyMap.get(tInteractive.getSrcId()));
                                momentInteractiveReplyReply.setReply(replyMap.get(tInteractive.getInteractiveId()));
                                result.add(momentInteractiveReplyReply);
                                break;
                            default:
                                // The first pass already returned Single.error for any type
                                // outside 0 to 3, so rows that reach this loop always match one of
                                // the cases.
                                throw new Exception("Wrong type: " + tInteractive.getType());
                        }
                    }
                    return result;
                });
    }

    /////////////////////////////////////////////////////////////////////
    /////////////////////////// Callback ////////////////////////////////
    /////////////////////////////////////////////////////////////////////
    @Override
    public void handleNotify(String type, MQTTEvent event) {
        // Each listed type string is parsed with Gson into its notify class. The sender's user
        // record is cached locally, then an unread TInteractive row is stored with the fields laid
        // out the way resolveInteractiveList reads them. Types not listed fall through and are
        // ignored. Both writes are fire-and-forget: errors are only logged, and the row is still
        // added if the user write fails.
        switch (type) {
            case "002001001000": {
                SystemInteractiveLikeMomentNotify notify = new Gson().fromJson(event.getMessage(), SystemInteractiveLikeMomentNotify.class);
                // Subscribed separately from the row insert below, so no ordering between the two
                // writes is enforced here.
                UserInfoProxy
                        .getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "UserInfoProxy addOrUpdate exception", e);
                        });
                // Type 0 row: only the user and momentId matter, and interactiveId and srcId are
                // set to null explicitly.
                TInteractive tInteractive = new TInteractive();
                tInteractive.setType(0);
                tInteractive.setTime(notify.getTime());
                // Every row starts unread, whatever its type.
                tInteractive.setRead(false);
                tInteractive.setUserId(notify.getData().getUser().getUserId());
                tInteractive.setMomentId(notify.getData().getContentId());
                tInteractive.setInteractiveId(null);
                tInteractive.setSrcId(null);
                InteractiveProxy
                        .getInstance()
                        .add(tInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "InteractiveProxy add exception", e);
                        });
                break;
            }
            case "002001001001": {
                SystemInteractiveCommentNotify notify = new Gson().fromJson(event.getMessage(), SystemInteractiveCommentNotify.class);
                UserInfoProxy
                        .getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "UserInfoProxy addOrUpdate exception", e);
                        });
                // Type 1 row: interactiveId holds the comment id, which resolveInteractiveList
                // looks up among comments along with the post.
                TInteractive tInteractive = new TInteractive();
                tInteractive.setType(1);
                tInteractive.setTime(notify.getTime());
                tInteractive.setRead(false);
                tInteractive.setUserId(notify.getData().getUser().getUserId());
                tInteractive.setMomentId(notify.getData().getContentId());
                tInteractive.setInteractiveId(notify.getData().getCommentId());
                tInteractive.setSrcId(null);
                InteractiveProxy
                        .getInstance()
                        .add(tInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "InteractiveProxy add exception", e);
                        });
                break;
            }
            case "002001001002": {
                SystemInteractiveReplyCommentNotify notify = new Gson().fromJson(event.getMessage(), SystemInteractiveReplyCommentNotify.class);
                UserInfoProxy
                        .getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "UserInfoProxy addOrUpdate exception", e);
                        });
                // Type 2 row: interactiveId holds the new reply and srcId the comment it answers,
                // matching the comment and reply lookups in resolveInteractiveList.
                TInteractive tInteractive = new TInteractive();
                tInteractive.setType(2);
                tInteractive.setTime(notify.getTime());
                tInteractive.setRead(false);
                tInteractive.setUserId(notify.getData().getUser().getUserId());
                tInteractive.setMomentId(notify.getData().getContentId());
                tInteractive.setInteractiveId(notify.getData().getReplyId());
                tInteractive.setSrcId(notify.getData().getCommentId());
                InteractiveProxy
                        .getInstance()
                        .add(tInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "InteractiveProxy add exception", e);
                        });
                break;
            }
            case "002001001003": {
                SystemInteractiveReplyReplyNotify notify = new Gson().fromJson(event.getMessage(), SystemInteractiveReplyReplyNotify.class);
                UserInfoProxy
                        .getInstance()
                        .addOrUpdateList(Collections.singletonList(notify.getData().getUser()))
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "UserInfoProxy addOrUpdate exception", e);
                        });
                // Type 3 row: srcId holds the reply being answered and interactiveId the new
                // reply, and both are looked up among replies.
                TInteractive tInteractive = new TInteractive();
                tInteractive.setType(3);
                tInteractive.setTime(notify.getTime());
                tInteractive.setRead(false);
                tInteractive.setUserId(notify.getData().getUser().getUserId());
                tInteractive.setMomentId(notify.getData().getContentId());
                tInteractive.setInteractiveId(notify.getData().getReplyId());
                tInteractive.setSrcId(notify.getData().getSrcReplyId());
                InteractiveProxy
                        .getInstance()
                        .add(tInteractive)
                        .subscribe(Functions.emptyConsumer(), e -> {
                            Log.e(TAG, "InteractiveProxy add exception", e);
                        });
                break;
            }
        }
    }

    /**
     * Runs because the constructor registered this instance on InteractiveProxy's bus. It re-posts
     * the same event object unchanged on the bus returned by getEventBus().
     */
    @Subscribe
    public void onInteractiveUnreadNumChanged(InteractiveUnreadNumChangedEvent event) {
        getEventBus().post(event);
    }
}
