package com.evdarex.datacenter.repository;

import io.reactivex.SingleEmitter;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

/**
 * Bridges an MQTT action result into a Single of true.
 */
class WorldRepository$9 implements IMqttActionListener {
    final WorldRepository repository;
    final SingleEmitter emitter;

    WorldRepository$9(WorldRepository repository, SingleEmitter emitter) {
        this.repository = repository;
        this.emitter = emitter;
    }

    public void onSuccess(IMqttToken iMqttToken) {
        emitter.onSuccess(true);
    }

    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
        // The original MQTT failure is passed through unchanged; the token is ignored.
        emitter.onError(throwable);
    }
}
