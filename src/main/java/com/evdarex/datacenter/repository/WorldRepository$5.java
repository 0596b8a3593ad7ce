package com.evdarex.datacenter.repository;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.base.Optional;

import io.reactivex.SingleEmitter;

/**
 * Same shape as the other conversation lookup: errors are reported as an empty Optional, never as
 * a failure.
 */
class WorldRepository$5 implements V2TIMValueCallback<V2TIMConversation> {
    final WorldRepository repository;
    final SingleEmitter emitter;

    WorldRepository$5(WorldRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    public void onSuccess(V2TIMConversation v2TIMConversation) {
        emitter.onSuccess(Optional.of(v2TIMConversation));
    }

    public void onError(int i, String s) {
        // Code and message are discarded here.
        emitter.onSuccess(Optional.empty());
    }
}
