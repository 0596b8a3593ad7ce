/*
 * Wraps the hall party endpoints as RxJava Singles built through HttpBuilder, one static method
 * per path constant. Ids and paging values go in a params map. Structured bodies are sent as JSON
 * strings, built with Gson for whole objects and id lists, or with org.json where nested fields
 * are assembled by hand. Calls that answer only with success use buildOptional. detail, applyList,
 * applyAgreedList, groupMemberList and groupInfos observe on the Android main thread, write the
 * users or groups in the response into UserInfoProxy or PartyInfoProxy, and then re-emit the
 * original response.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party;

import com.google.gson.Gson;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.http.HttpBuilder;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.AllBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyAgreeBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyAgreedListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyCancelBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyClearBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyDeleteBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ApplyRefuseBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CanAnonymousBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CancelBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CitiesBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ConfirmBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.ConfirmUsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CreateBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.CreateParamsBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DeleteBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.FinishBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GiftInfoBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupExitBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupInfosBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberAddBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberListBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupMemberRemoveBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.MyV2Bean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.SignBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.SignUsersBean;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.UsersBean;
import com.evdarex.datacenter.proxy.PartyInfoProxy;
import com.evdarex.datacenter.proxy.UserInfoProxy;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api {
    private static final String PATH_CAN_ANONYMOUS = "/api/hall/party/can_anonymous";
    private static final String PATH_CREATE = "/api/hall/party/create";
    private static final String PATH_ALL = "/api/hall/party/all";
    private static final String PATH_MY_V2 = "/api/hall/party/my_v2";
    private static final String PATH_CITIES = "/api/hall/party/cities";
    private static final String PATH_CANCEL = "/api/hall/party/cancel";
    private static final String PATH_DELETE = "/api/hall/party/delete";
    private static final String PATH_FINISH = "/api/hall/party/finish";
    private static final String PATH_GIFT_INFO = "/api/hall/party/gift_info";
    private static final String PATH_DETAIL = "/api/hall/party/detail";
    private static final String PATH_APPLY = "/api/hall/party/apply";
    private static final String PATH_APPLY_LIST = "/api/hall/party/apply/list";
    private static final String PATH_APPLY_AGREE = "/api/hall/party/apply/agree";
    private static final String PATH_APPLY_REFUSE = "/api/hall/party/apply/refuse";
    private static final String PATH_APPLY_DELETE = "/api/hall/party/apply/delete";
    private static final String PATH_APPLY_CANCEL = "/api/hall/party/apply/cancel";
    private static final String PATH_APPLY_CLEAR = "/api/hall/party/apply/clear";
    private static final String PATH_USERS = "/api/hall/party/users";
    private static final String PATH_SIGN = "/api/hall/party/sign";
    private static final String PATH_SIGN_USERS = "/api/hall/party/sign/users";
    private static final String PATH_CONFIRM = "/api/hall/party/confirm";
    private static final String PATH_CONFIRM_USERS = "/api/hall/party/confirm/users";
    private static final String PATH_GROUP_MEMBER_LIST = "/api/hall/party/group/member/list";
    private static final String PATH_GROUP_INFOS = "/api/hall/party/group/infos";
    private static final String PATH_GROUP_MEMBER_ADD = "/api/hall/party/group/member/add";
    private static final String PATH_GROUP_MEMBER_REMOVE = "/api/hall/party/group/member/remove";
    private static final String PATH_GROUP_EXIT = "/api/hall/party/group/exit";
    private static final String PATH_APPLY_AGREED_LIST = "/api/hall/party/apply/agreed_list";

    public static Single<Optional<CanAnonymousBean>> canAnonymous() {
        return HttpBuilder.newInstance()
                .url(PATH_CAN_ANONYMOUS)
                .buildOptional(CanAnonymousBean.class);
    }

    /**
     * Gson serializes the whole CreateParamsBean into the JSON body, so every field Gson can see
     * is sent; a new Gson instance is made on each call.
     */
    public static Single<CreateBean> create(CreateParamsBean createParamsBean) {
        return HttpBuilder.newInstance()
                .url(PATH_CREATE)
                .jsonParams(new Gson().toJson(createParamsBean))
                .build(CreateBean.class);
    }

    /**
     * city and lastId can be null, and a null leaves the key out of the map instead of sending it,
     * while pageSize is always sent. For example, all(null, null, 20) sends only pageSize=20, and
     * all("x", 15L, 20) sends all three keys.
     */
    public static Single<AllBean> all(String city, Long lastId, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        if (city != null) {
            map.put("city", city);
        }
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_ALL)
                .params(map)
                .build(AllBean.class);
    }

    /**
     * Pages by pageNo instead of the lastId used by all; only city is optional here.
     */
    public static Single<MyV2Bean> myV2(String city, int pageNo, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        if (city != null) {
            map.put("city", city);
        }
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_MY_V2)
                .params(map)
                .build(MyV2Bean.class);
    }

    public static Single<CitiesBean> cities() {
        return HttpBuilder.newInstance()
                .url(PATH_CITIES)
                .build(CitiesBean.class);
    }

    /**
     * cancel, delete and finish share one shape: partyId as the sole parameter and an Optional
     * result, differing only in path.
     */
    public static Single<Optional<CancelBean>> cancel(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_CANCEL)
                .params(map)
                .buildOptional(CancelBean.class);
    }

    public static Single<Optional<DeleteBean>> delete(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_DELETE)
                .params(map)
                .buildOptional(DeleteBean.class);
    }

    public static Single<Optional<FinishBean>> finish(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_FINISH)
                .params(map)
                .buildOptional(FinishBean.class);
    }

    /**
     * Returns the bean unwrapped through build and touches no cache.
     */
    public static Single<GiftInfoBean> giftInfo(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_GIFT_INFO)
                .params(map)
                .build(GiftInfoBean.class);
    }

    /**
     * Caches the party's user as a one-element list on the main thread, then emits the detail bean
     * once addOrUpdateList has emitted.
     */
    public static Single<DetailBean> detail(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_DETAIL)
                .params(map)
                .build(DetailBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> UserInfoProxy.getInstance().addOrUpdateList(Collections.singletonList(bean.getUser()))
                        .map(b -> (bean))
                );
    }

    /**
     * The body is a flat JSON object built by hand: joinTime goes in as a number and the two flags
     * as JSON booleans. A null content leaves the key out, because org.json's put removes a key
     * whose value is null.
     */
    public static Single<Optional<ApplyBean>> apply(long partyId, int joinTime, boolean isOfferHotel, boolean isOfferAir, String content) {
        JSONObject json = new JSONObject();
        try {
            json.put("partyId", partyId);
            json.put("joinTime", joinTime);
            json.put("isOfferHotel", isOfferHotel);
            json.put("isOfferAir", isOfferAir);
            json.put("content", content);
        } catch (JSONException e) {
            // A JSONException is returned as an error Single instead of thrown, so subscribers
            // receive it in onError.
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_APPLY)
                .jsonParams(json.toString())
                .buildOptional(ApplyBean.class);
    }

    /**
     * Uses the same optional lastId paging as all, scoped to one party by partyId.
     */
    public static Single<ApplyListBean> applyList(long partyId, Long lastId, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_LIST)
                .params(map)
                .build(ApplyListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // An empty page skips the cache call and emits the bean at once.
                    if (bean.getApplies().size() == 0) {
                        return Single.just(bean);
                    } else {
                        // de-duplicate users by id before caching them
                        Map userMap = new HashMap<>();
                        // Keyed by user id, so a user with several applies on one page is cached
                        // once and the last occurrence wins. For example, applies by users 3, 5, 3
                        // give two entries.
                        for (ApplyListBean.ApplyBean applyBean : bean.getApplies()) {
                            userMap.put(applyBean.getUser().getUserId(), applyBean.getUser());
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                                .map(b -> bean);
                    }
                });
    }

    /**
     * applyAgree, applyRefuse and applyDelete act on a single apply by applyId, while applyCancel
     * and applyClear below take a partyId.
     */
    public static Single<Optional<ApplyAgreeBean>> applyAgree(long applyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("applyId", applyId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_AGREE)
                .params(map)
                .buildOptional(ApplyAgreeBean.class);
    }

    public static Single<Optional<ApplyRefuseBean>> applyRefuse(long applyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("applyId", applyId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_REFUSE)
                .params(map)
                .buildOptional(ApplyRefuseBean.class);
    }

    public static Single<Optional<ApplyDeleteBean>> applyDelete(long applyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("applyId", applyId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_DELETE)
                .params(map)
                .buildOptional(ApplyDeleteBean.class);
    }

    /**
     * Keyed by partyId, not by an apply id, unlike the three calls above.
     */
    public static Single<Optional<ApplyCancelBean>> applyCancel(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CANCEL)
                .params(map)
                .buildOptional(ApplyCancelBean.class);
    }

    public static Single<Optional<ApplyClearBean>> applyClear(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_CLEAR)
                .params(map)
                .buildOptional(ApplyClearBean.class);
    }

    /**
     * Returns the bean without writing to UserInfoProxy, unlike detail and the apply lists;
     * signUsers and confirmUsers below do the same.
     */
    public static Single<UsersBean> users(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_USERS)
                .params(map)
                .build(UsersBean.class);
    }

    /**
     * Nests the position under coordinate, e.g.
     * {"partyId":8,"coordinate":{"longitude":10.5,"latitude":20.25}}. org.json rejects NaN or
     * infinite doubles with JSONException, which becomes an error Single.
     */
    public static Single<Optional<SignBean>> sign(long partyId, double longitude, double latitude) {
        JSONObject json = new JSONObject();
        try {
            json.put("partyId", partyId);
            JSONObject coordinate = new JSONObject();
            coordinate.put("longitude", longitude);
            coordinate.put("latitude", latitude);
            json.put("coordinate", coordinate);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_SIGN)
                .jsonParams(json.toString())
                .buildOptional(SignBean.class);
    }

    public static Single<SignUsersBean> signUsers(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_SIGN_USERS)
                .params(map)
                .build(SignUsersBean.class);
    }

    /**
     * Sends both ids as parameters; the result is only an Optional.
     */
    public static Single<Optional<ConfirmBean>> confirm(long partyId, long userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        map.put("userId", userId);
        return HttpBuilder.newInstance()
                .url(PATH_CONFIRM)
                .params(map)
                .buildOptional(ConfirmBean.class);
    }

    public static Single<ConfirmUsersBean> confirmUsers(long partyId) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        return HttpBuilder.newInstance()
                .url(PATH_CONFIRM_USERS)
                .params(map)
                .build(ConfirmUsersBean.class);
    }

    /**
     * Passes the users list straight to the cache, without the de-duplication by id used by the
     * apply lists. An empty list skips the cache call.
     */
    public static Single<GroupMemberListBean> groupMemberList(long groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_GROUP_MEMBER_LIST)
                .params(map)
                .build(GroupMemberListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getUsers().isEmpty()) {
                        return Single.just(bean);
                    } else {
                        return UserInfoProxy.getInstance().addOrUpdateList(bean.getUsers())
                                .map(b -> bean);
                    }
                });
    }

    /**
     * The body is the id list itself serialized by Gson, e.g. [1,2,3], not an object wrapping it.
     */
    public static Single<GroupInfosBean> groupInfos(List<Long> groupIds) {
        return HttpBuilder.newInstance()
                .url(PATH_GROUP_INFOS)
                .jsonParams(new Gson().toJson(groupIds))
                .build(GroupInfosBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    // Each group is converted with toTParty into a raw list for PartyInfoProxy.
                    // The empty check runs after conversion, so a response with no groups emits
                    // the bean without a cache call.
                    List parties = new ArrayList<>();
                    for (GroupInfosBean.GroupBean groupBean : bean.getGroups()) {
                        parties.add(groupBean.toTParty());
                    }
                    if (parties.size() == 0) {
                        return Single.just(bean);
                    } else {
                        return PartyInfoProxy.getInstance().addOrUpdateList(parties)
                                .map(b -> bean);
                    }
                });
    }

    /**
     * Builds {"groupId":5,"users":[1,2]}. userIds and its elements must be non-null: iterating a
     * null list or unboxing a null element throws NullPointerException, which the JSONException
     * catch does not turn into an error Single.
     */
    public static Single<Optional<GroupMemberAddBean>> groupMemberAdd(long groupId, List<Long> userIds) {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            JSONArray array = new JSONArray();
            for (Long userId : userIds)
                array.put((long) userId);
            json.put("users", array);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GROUP_MEMBER_ADD)
                .jsonParams(json.toString())
                .buildOptional(GroupMemberAddBean.class);
    }

    /**
     * Same body shape as groupMemberAdd, sent to the remove path.
     */
    public static Single<Optional<GroupMemberRemoveBean>> groupMemberRemove(long groupId, List<Long> userIds) {
        JSONObject json = new JSONObject();
        try {
            json.put("groupId", groupId);
            JSONArray array = new JSONArray();
            for (Long userId : userIds)
                array.put((long) userId);
            json.put("users", array);
        } catch (JSONException e) {
            return Single.error(e);
        }
        return HttpBuilder.newInstance()
                .url(PATH_GROUP_MEMBER_REMOVE)
                .jsonParams(json.toString())
                .buildOptional(GroupMemberRemoveBean.class);
    }

    /**
     * Takes only the group id, with no user list, unlike the add and remove calls.
     */
    public static Single<Optional<GroupExitBean>> groupExit(long groupId) {
        Map<String, Object> map = new HashMap<>();
        map.put("groupId", groupId);
        return HttpBuilder.newInstance()
                .url(PATH_GROUP_EXIT)
                .params(map)
                .buildOptional(GroupExitBean.class);
    }

    /**
     * Same optional lastId paging and user caching as applyList, against the agreed-list path.
     */
    public static Single<ApplyAgreedListBean> applyAgreedList(long partyId, Long lastId, int pageSize) {
        Map<String, Object> map = new HashMap<>();
        map.put("partyId", partyId);
        if (lastId != null) {
            map.put("lastId", lastId);
        }
        map.put("pageSize", pageSize);
        return HttpBuilder.newInstance()
                .url(PATH_APPLY_AGREED_LIST)
                .params(map)
                .build(ApplyAgreedListBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bean -> {
                    if (bean.getApplies().isEmpty()) {
                        return Single.just(bean);
                    } else {
                        // de-duplicate users by id before caching them
                        Map userMap = new HashMap<>();
                        // The agreed list's entries use ApplyListBean.ApplyBean as their element
                        // type, and users are de-duplicated by id the same way as in applyList.
                        for (ApplyListBean.ApplyBean applyBean : bean.getApplies()) {
                            userMap.put(applyBean.getUser().getUserId(), applyBean.getUser());
                        }
                        return UserInfoProxy.getInstance().addOrUpdateList(new ArrayList<>(userMap.values()))
                                .map(b -> bean);
                    }
                });
    }
}
