/*
 * Serves party records (TParty) for lists of ids from the store behind PartyInfoProxy, from the
 * group-info server API, or from local storage first with the gaps filled from the server. Every
 * result list follows the order of the requested ids, with one slot per id. The strict methods
 * fail with an ApiException when any party is absent, while the Nullable methods leave null in
 * that slot. One shared instance listens on the proxy's event bus and re-posts party change events
 * on its own bus.
 */
package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TParty;
import com.evdarex.datacenter.event.PartyInfoChangedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.business.world.hall.party.Api;
import com.evdarex.datacenter.http.modules.business.world.hall.party.beans.GroupInfosBean;
import com.evdarex.datacenter.proxy.PartyInfoProxy;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public final class PartyInfoRepository extends BaseRepository
{
    private static volatile PartyInfoRepository sInstance;

    private PartyInfoRepository()
    {
        super();
        // Registering here hooks the subscriber up once, when the single instance is created;
        // onPartyInfoChanged depends on it.
        PartyInfoProxy.getInstance().getEventBus().register(this);
    }

    public static PartyInfoRepository getInstance()
    {
        // The check runs once without the lock as a fast path and again inside it, so threads
        // racing here still create only one repository.
        if (sInstance == null)
        {
            synchronized (PartyInfoRepository.class)
            {
                if (sInstance == null)
                    sInstance = new PartyInfoRepository();
            }
        }
        return sInstance;
    }

    public Single<List<TParty>> getPartyInfosFromLocal(List<Long> ids)
    {
        // A null entry in the proxy's list marks an id with no stored party, and any such entry
        // fails the whole Single with code 1 instead of returning a partial list.
        return PartyInfoProxy.getInstance().getByIds(ids)
                .map(partys ->
                {
                    if (partys.contains(null))
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_party_base_info_failed));
                    return partys;
                });
    }

    public Single<List<TParty>> getPartyInfosFromServer(List<Long> ids)
    {
        return Api.groupInfos(ids)
                .map(response ->
                {
                    // The map is keyed by id so the groups can be put back in request order,
                    // whatever order the server sends them in.
                    Map<Long, TParty> map = new HashMap<>();
                    for (GroupInfosBean.GroupBean groupBean : response.getGroups())
                    {
                        TParty party = groupBean.toTParty();
                        map.put(party.getId(), party);
                    }
                    // This compares distinct returned ids with requested ids. For ids [5, 7] with
                    // only 5 returned, 1 != 2 and the call fails. A request that repeats an id,
                    // such as [5, 5], also fails, because the map holds one entry for it.
                    if (map.size() != ids.size())
                        throw new ApiException(1, Utils.getApp().getString(R.string.datacenter_get_party_base_info_failed));
                    List<TParty> partys = new ArrayList<>(ids.size());
                    for (Long id : ids)
                        partys.add(map.get(id));
                    return partys;
                });
    }

    public Single<List<TParty>> getPartyInfosPreferLocal(List<Long> ids)
    {
        return PartyInfoProxy.getInstance().getByIds(ids)
                .flatMap(localPartys ->
                {
                    if (localPartys.size() == 0)
                        return getPartyInfosFromServer(ids);
                    List<Long> notLocalIds = new ArrayList<>();
                    List<Integer> notLocalIndexes = new ArrayList<>();
                    // This loop reads localPartys by the same index as ids, so the proxy's list
                    // has to line up with ids slot for slot.
                    for (int i = 0, size = ids.size(); i < size; i++)
                    {
                        if (localPartys.get(i) == null)
                        {
                            notLocalIds.add(ids.get(i));
                            notLocalIndexes.add(i);
                        }
                    }
                    if (notLocalIds.size() == 0)
                        return Single.just(localPartys);
                    // The strict server call fails the whole result if any missing id is not
                    // returned. Its list follows notLocalIds, so entry i belongs at
                    // notLocalIndexes.get(i). For ids [3, 4, 9] with local [A, null, null], the
                    // missing ids [4, 9] at indexes [1, 2] come back as [B, C], and the result
                    // becomes [A, B, C].
                    return getPartyInfosFromServer(notLocalIds)
                            .map(serverPartys ->
                            {
                                for (int i = 0, size = serverPartys.size(); i < size; i++)
                                {
                                    TParty party = serverPartys.get(i);
                                    if (party != null)
                                        localPartys.set(notLocalIndexes.get(i), party);
                                }
                                return localPartys;
                            });
                });
    }

    /**
     * 从本地拉取，可能为null
     */
    public Single<List<TParty>> getPartyInfosNullableFromLocal(List<Long> ids)
    {
        return PartyInfoProxy.getInstance().getByIds(ids);
    }

    /**
     * 从服务器拉取，可能为null
     */
    public Single<List<TParty>> getPartyInfosNullableFromServer(List<Long> ids)
    {
        return Api.groupInfos(ids)
                .map(response ->
                {
                    Map<Long, TParty> map = new HashMap<>();
                    for (GroupInfosBean.GroupBean groupBean : response.getGroups())
                    {
                        TParty party = groupBean.toTParty();
                        map.put(party.getId(), party);
                    }
                    // This uses the same id ordering as the strict server call but skips the count
                    // check, so any id the server did not return becomes a null slot.
                    List<TParty> partys = new ArrayList<>(ids.size());
                    for (Long id : ids)
                        partys.add(map.get(id));
                    return partys;
                });
    }


    /**
     * 优先从本地拉取，可能为null
     */
    public Single<List<TParty>> getPartyInfosNullablePreferLocal(List<Long> ids)
    {
        return PartyInfoProxy.getInstance().getByIds(ids)
                .flatMap(localPartys->
                {
                    if (localPartys.size() == 0)
                        return getPartyInfosNullableFromServer(ids);
                    List<Long> notLocalIds = new ArrayList<>();
                    List<Integer> notLocalIndexes = new ArrayList<>();
                    for (int i = 0, size = ids.size(); i < size; i++)
                    {
                        if (localPartys.get(i) == null)
                        {
                            notLocalIds.add(ids.get(i));
                            notLocalIndexes.add(i);
                        }
                    }
                    if (notLocalIds.size() == 0)
                        return Single.just(localPartys);
                    // The nullable server call is used here, so ids the server also lacks stay
                    // null instead of failing the result. Found parties are written to their
                    // original positions by the same index mapping as in getPartyInfosPreferLocal.
                    return getPartyInfosNullableFromServer(notLocalIds)
                            .map(serverPartys ->
                            {
                                for (int i = 0, size = serverPartys.size(); i < size; i++)
                                {
                                    TParty party = serverPartys.get(i);
                                    if (party != null)
                                        localPartys.set(notLocalIndexes.get(i), party);
                                }
                                return localPartys;
                            });
                });
    }

    @Subscribe
    public void onPartyInfoChanged(PartyInfoChangedEvent event)
    {
        // The proxy's change event is re-posted on this repository's own bus, so listeners
        // registered here hear about party updates without subscribing to the proxy.
        getEventBus().post(event);
    }

}
