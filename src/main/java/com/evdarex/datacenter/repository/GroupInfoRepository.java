/*
 * Resolves group info for lists of group ids from the local proxy, from the server, or local-first
 * with a server fetch for only the ids missing locally. Results keep the order of the requested
 * ids. The strict variants fail with an ApiException of code 1 when any group cannot be resolved.
 * The "Nullable" variants instead leave null at that position. Group info change events from the
 * proxy are re-posted on this repository's bus.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TIMGroup;
import com.evdarex.datacenter.event.GroupInfoChangedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.Api;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.DetailBean;
import com.evdarex.datacenter.http.modules.business.im.groupinfo.beans.InfosBean;
import com.evdarex.datacenter.proxy.GroupInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public final class GroupInfoRepository extends BaseRepository {
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile GroupInfoRepository sInstance;

    private GroupInfoRepository() {
        GroupInfoProxy.getInstance().getEventBus().register(this);
    }

    public static GroupInfoRepository getInstance() {
        if (sInstance == null) {
            synchronized (GroupInfoRepository.class) {
                if (sInstance == null) {
                    sInstance = new GroupInfoRepository();
                }
            }
        }
        return sInstance;
    }

    /**
     * A null entry in the local list makes the whole Single fail with code 1 rather than return a
     * partial list.
     */
    public Single<List<TIMGroup>> getGroupInfosFromLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds)
                .map(groups -> {
                    if (groups.contains(null)) {
                        throw new ApiException(
                                1, Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    } else {
                        return groups;
                    }
                });
    }

    /**
     * Only entries with code 0 are kept, keyed by group id, and the list is then rebuilt in
     * request order. The size check fails the call when any id is missing, and also when groupIds
     * holds duplicates: [5, 5] yields one map entry against two ids, so it errors even if group 5
     * was found.
     */
    public Single<List<TIMGroup>> getGroupInfosFromServer(List<Long> groupIds) {
        return Api.infos(groupIds)
                .map(bean -> {
                    Map<Long, TIMGroup> groups = new HashMap<>();
                    for (InfosBean.GroupBean group : bean.getGroups()) {
                        if (group.getCode() == 0) {
                            TIMGroup g = group.toTIMGroup();
                            groups.put(g.getGroupId(), g);
                        }
                    }
                    if (groups.size() != groupIds.size()) {
                        throw new ApiException(
                                1, Utils.getApp().getString(R.string.datacenter_get_group_base_info_failed));
                    }
                    List<TIMGroup> result = new ArrayList<>(groupIds.size());
                    for (Long id : groupIds) {
                        result.add(groups.get(id));
                    }
                    return result;
                });
    }

    /**
     * An empty local list sends every id to the server. Otherwise the local list is assumed
     * aligned with groupIds and modifiable through set. For ids [7, 8, 9] with local [g7, null,
     * g9], only [8] is fetched with position [1], and its result is written into slot 1.
     */
    public Single<List<TIMGroup>> getGroupInfosPreferLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds)
                .flatMap(groups -> {
                    if (groups.size() == 0) {
                        return getGroupInfosFromServer(groupIds);
                    } else {
                        // Collect the ids missing locally and where they belong in the result.
                        List<Long> fromServerIds = new ArrayList<>();
                        List<Integer> fromServerPositions = new ArrayList<>();
                        int size = groupIds.size();
                        for (int i = 0; i < size; ++i) {
                            if (groups.get(i) == null) {
                                fromServerIds.add(groupIds.get(i));
                                fromServerPositions.add(i);
                            }
                        }
                        if (fromServerIds.size() == 0) {
                            return Single.just(groups);
                        } else {
                            return getGroupInfosFromServer(fromServerIds)
                                    .map(gs -> {
                                        int sizeFromServer = gs.size();
                                        // Index i of the server result matches
                                        // fromServerPositions[i] because the server methods return
                                        // groups in request order.
                                        for (int i = 0; i < sizeFromServer; ++i) {
                                            TIMGroup u = gs.get(i);
                                            if (u != null) {
                                                groups.set(fromServerPositions.get(i), u);
                                            }
                                        }
                                        return groups;
                                    });
                        }
                    }
                });
    }

    /**
     * Returns the proxy's list as is, with no check for null entries.
     */
    public Single<List<TIMGroup>> getGroupInfosNullableFromLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds);
    }

    /**
     * Same parsing as getGroupInfosFromServer but without the size check, so ids that are missing
     * or rejected with a non-zero code come back as null.
     */
    public Single<List<TIMGroup>> getGroupInfosNullableFromServer(List<Long> groupIds) {
        return Api.infos(groupIds)
                .map(bean -> {
                    Map<Long, TIMGroup> groups = new HashMap<>();
                    for (InfosBean.GroupBean group : bean.getGroups()) {
                        if (group.getCode() == 0) {
                            TIMGroup g = group.toTIMGroup();
                            groups.put(g.getGroupId(), g);
                        }
                    }
                    List<TIMGroup> result = new ArrayList<>(groupIds.size());
                    for (Long id : groupIds) {
                        result.add(groups.get(id));
                    }
                    return result;
                });
    }

    /**
     * Same merge as getGroupInfosPreferLocal, but ids the server cannot resolve stay null instead
     * of failing the call.
     */
    public Single<List<TIMGroup>> getGroupInfosNullablePreferLocal(List<Long> groupIds) {
        return GroupInfoProxy.getInstance().getByGroupIds(groupIds)
                .flatMap(groups -> {
                    if (groups.size() == 0) {
                        return getGroupInfosNullableFromServer(groupIds);
                    } else {
                        // Collect the ids missing locally and where they belong in the result.
                        List<Long> fromServerIds = new ArrayList<>();
                        List<Integer> fromServerPositions = new ArrayList<>();
                        int size = groupIds.size();
                        for (int i = 0; i < size; ++i) {
                            if (groups.get(i) == null) {
                                fromServerIds.add(groupIds.get(i));
                                fromServerPositions.add(i);
                            }
                        }
                        if (fromServerIds.size() == 0) {
                            return Single.just(groups);
                        } else {
                            return getGroupInfosNullableFromServer(fromServerIds)
                                    .map(gs -> {
                                        int sizeFromServer = gs.size();
                                        for (int i = 0; i < sizeFromServer; ++i) {
                                            TIMGroup u = gs.get(i);
                                            if (u != null) {
                                                groups.set(fromServerPositions.get(i), u);
                                            }
                                        }
                                        return groups;
                                    });
                        }
                    }
                });
    }

    public Single<DetailBean> getGroupDetailByGroupId(long groupId) {
        return Api.detail(groupId);
    }

    /**
     * Re-posts the proxy's event unchanged so listeners subscribe only to this repository's bus.
     */
    @Subscribe
    public void onGroupInfoChanged(GroupInfoChangedEvent e) {
        getEventBus().post(e);
    }
}
