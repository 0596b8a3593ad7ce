package com.evdarex.datacenter.repository;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.evdarex.datacenter.base.Optional;

import io.reactivex.SingleEmitter;

/**
 * Turns the conversation lookup into a Single that never fails.
 */
class WorldRepository$3 implements V2TIMValueCallback<V2TIMConversation> {
    final WorldRepository repository;
    final SingleEmitter emitter;

    WorldRepository$3(WorldRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    public void onSuccess(V2TIMConversation conversation) {
        emitter.onSuccess(Optional.of(conversation));
    }

    public void onError(int code, String desc) {
        // An SDK error becomes an empty Optional, so callers cannot tell a failed lookup from a
        // missing conversation.
        emitter.onSuccess(Optional.empty());
    }
}
