package com.evdarex.datacenter.repository;

import com.tencent.imsdk.v2.V2TIMReceiveMessageOptInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.http.ApiException;

import io.reactivex.SingleEmitter;

import java.util.List;

/**
 * Adapts the receive-option query to a Single holding a single option entry.
 */
class WorldRepository$4 implements V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> {
    final WorldRepository repository;
    final SingleEmitter emitter;

    WorldRepository$4(WorldRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    public void onSuccess(List<V2TIMReceiveMessageOptInfo> v2TIMReceiveMessageOptInfos) {
        // Only the first entry is emitted; any further entries are ignored.
        emitter.onSuccess(v2TIMReceiveMessageOptInfos.get(0));
    }

    public void onError(int i, String s) {
        // The SDK error code is dropped; only the message is kept.
        emitter.onError(new ApiException(1, s));
    }
}
