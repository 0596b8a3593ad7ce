package com.evdarex.datacenter.repository;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.evdarex.datacenter.http.ApiException;

import io.reactivex.SingleEmitter;

/**
 * Maps a result-less IM call to a Single that emits true on success.
 */
class WorldRepository$6 implements V2TIMCallback {
    final WorldRepository repository;
    final SingleEmitter emitter;

    WorldRepository$6(WorldRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    public void onSuccess() {
        emitter.onSuccess(true);
    }

    public void onError(int i, String s) {
        // The SDK code is replaced by 1; only the message survives.
        emitter.onError(new ApiException(1, s));
    }
}
