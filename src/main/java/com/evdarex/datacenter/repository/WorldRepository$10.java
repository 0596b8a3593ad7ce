package com.evdarex.datacenter.repository;

import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.ApiException;

import io.reactivex.SingleEmitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts the IM group-info batch callback to an RxJava Single of group infos, failing the whole
 * request if any single entry failed.
 */
class WorldRepository$10 implements V2TIMValueCallback<List<V2TIMGroupInfoResult>> {
    final WorldRepository repository;
    final SingleEmitter emitter;

    WorldRepository$10(WorldRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    public void onError(int code, String desc) {
        emitter.onError(new ApiException(1001, desc));
    }

    public void onSuccess(List<V2TIMGroupInfoResult> result) {
        // Pre-sized to the result count; an empty result emits an empty list.
        List<V2TIMGroupInfo> infoList = new ArrayList<>(result.size());
        for (V2TIMGroupInfoResult holder : result) {
            // One non-zero result code rejects the batch with a generic message, and entries
            // already collected are dropped.
            if (holder.getResultCode() != 0) {
                emitter.onError(
                        new ApiException(1001, Utils.getApp().getString(R.string.datacenter_get_tim_group_info_failed))
                );
                // Stops the loop so success is never emitted after the error.
                return;
            }
            infoList.add(holder.getGroupInfo());
        }
        emitter.onSuccess(infoList);
    }
}
