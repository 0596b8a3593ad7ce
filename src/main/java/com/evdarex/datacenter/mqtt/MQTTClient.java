/*
 * Keeps one Paho MqttAndroidClient connection and posts received messages on the EventDispatcher
 * event bus. connect stores the settings, and connectInternal builds the client with automatic
 * reconnect. The first connectComplete reports success to the caller's listener, and every
 * connectComplete sets mCanSubscribe and resubscribes all topics held in mWrappers. subscribe and
 * unsubscribe always update that list but reach the broker only while connected, so topics
 * requested offline are sent on the next connect. destroy drops the client and reports a cancel to
 * any listener still waiting.
 */
package com.evdarex.datacenter.mqtt;

import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.base.EventDispatcher;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.notify.SYSTokenExpireNotify;
import com.evdarex.datacenter.notify.SYSTokenInvalidNotify;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public final class MQTTClient extends EventDispatcher {
    /**
     * Each path that reports to the stored listener clears mCallback first, so a later event on
     * the same connection does not report again.
     */
    public interface MQTTConnectListener {
        void onSuccess();
        void onFailed(@ConnectCode int connectCode, String errMsg);
    }

    @IntDef({CONNECT_CODE_OK, CONNECT_CODE_FAILED, CONNECT_CODE_CANCEL, CONNECT_CODE_CONNECTION_ALREADY_EXIST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnectCode {
    }

    public final static int CONNECT_CODE_OK = 0;
    public final static int CONNECT_CODE_FAILED = 1;
    public final static int CONNECT_CODE_CANCEL = 2;
    public final static int CONNECT_CODE_CONNECTION_ALREADY_EXIST = 3;

    @StringDef({TOPIC_TYPE_READ, TOPIC_TYPE_WRITE, TOPIC_TYPE_READ_WRITE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TopicType {
    }

    public final static String TOPIC_TYPE_READ = "R";
    public final static String TOPIC_TYPE_WRITE = "W";
    public final static String TOPIC_TYPE_READ_WRITE = "RW";

    /**
     * Holds every subscription made and not yet unsubscribed; destroy leaves it intact, so a later
     * connect resubscribes the same topics.
     */
    private final List<TopicListenerWrapper> mWrappers = new ArrayList<>();
    private static final String TAG = MQTTClient.class.getSimpleName();
    /**
     * destroy and connectComplete both take mClientLock before mTopicLock; code that nests the two
     * locks must keep this order to avoid deadlock.
     */
    private final Object mClientLock = new Object();
    private final Object mTopicLock = new Object();
    private String mUsername;
    private String mPassword;
    private String mToken;
    private long mExpireTime;
    private String mClientId;
    private String mServerURI;
    private boolean mCleanSession;
    @Nullable
    private MqttAndroidClient mClient;
    @Nullable
    private MQTTConnectListener mCallback;
    /**
     * True from connectComplete until connectionLost or destroy; while it is false, subscribe and
     * unsubscribe only edit mWrappers.
     */
    private boolean mCanSubscribe;

    public void connect(String host,
                        String clientId,
                        String username,
                        String password,
                        boolean cleanSession,
                        String token,
                        long expireTime,
                        MQTTConnectListener listener) {
        // Only one live client per instance: a second connect before destroy is rejected with
        // CONNECT_CODE_CONNECTION_ALREADY_EXIST and leaves the stored settings unchanged.
        synchronized (mClientLock) {
            if (mClient != null) {
                if (listener != null) {
                    listener.onFailed(CONNECT_CODE_CONNECTION_ALREADY_EXIST, "连接已建立");
                }
                return;
            }
        }
        mServerURI = "tcp://" + host + ":" + 1883;
        mClientId = clientId;
        mUsername = username;
        mToken = token;
        mExpireTime = expireTime;
        mCallback = listener;
        mPassword = password;
        mCleanSession = cleanSession;
        connectInternal();
    }

    public void destroy() {
        synchronized (mClientLock) {
            synchronized (mTopicLock) {
                if (mClient == null) {
                    return;
                }
                final MqttAndroidClient client = mClient;
                final MQTTConnectListener callback = mCallback;
                // Both fields are cleared before disconnecting, so a late callback from the old
                // client finds mClient null and neither resubscribes nor reports.
                mClient = null;
                mCallback = null;
                client.setCallback(null);
                client.unregisterResources();
                try {
                    client.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
                // Only a connect still waiting for its outcome has a callback here, and it learns
                // of the cancel through onFailed.
                if (callback != null) {
                    callback.onFailed(CONNECT_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_mqtt_connect_canceled));
                }
                mCanSubscribe = false;
            }
        }
    }

    public void subscribe(TopicInfo topicInfo, IMqttActionListener listener) {
        synchronized (mTopicLock) {
            // Stored even while offline so the next connectComplete replays it; subscribing to one
            // topic twice stores two entries.
            mWrappers.add(new TopicListenerWrapper(topicInfo,listener));
            if (mCanSubscribe) {
                try {
                    mClient.subscribe(topicInfo.getTopic(), topicInfo.getQos(), null, listener);
                } catch (MqttException e) {
                    Log.e(TAG, "subscribe exception", e);
                }
            }
        }
    }

    public void unsubscribe(String topic) {
        synchronized (mTopicLock) {
            TopicListenerWrapper topicListenerWrapper = null;
            // Removes only the first entry with an equal topic, so a topic subscribed twice needs
            // two calls to drop both entries.
            for (int i = 0,length = mWrappers.size();i < length;i++) {
                if (mWrappers.get(i).mTopicInfo.mTopic.equals(topic)) {
                    topicListenerWrapper = mWrappers.remove(i);
                    break;
                }
            }
            // The broker is told only when an entry was found and the client is connected;
            // offline, removing the entry is enough, because only mWrappers gets replayed.
            if (mCanSubscribe && topicListenerWrapper != null) {
                try {
                    mClient.unsubscribe(topic);
                } catch (MqttException e) {
                    Log.e(TAG, "unsubscribe exception", e);
                }
            }
        }
    }

    public void send(String topic,String payload,int qos,IMqttActionListener listener) {
        // Reads mClient once into a local without locking, so a concurrent destroy cannot set it
        // to null between the check and the publish.
        MqttAndroidClient client = mClient;
        if (client == null) {
            // Failures reach the listener with a null token instead of being thrown, so listener
            // must not be null.
            listener.onFailure(null,new Exception("MQTT client not exist."));
            return;
        }
        try {
            // The payload is encoded with the platform default charset and published with retained
            // set to false.
            client.publish(topic,payload.getBytes(),qos,false,null,listener);
        } catch (MqttException e) {
            listener.onFailure(null,e);
        }
    }

    private void connectInternal() {
        synchronized (mClientLock) {
            mClient = new MqttAndroidClient(Utils.getApp(), mServerURI, mClientId);
            mClient.setCallback(new MqttCallbackExtended() {
                @Override
                public void connectComplete(boolean reconnect, String serverURI) {
                    // reconnect is true for automatic reconnects, so the caller's listener hears
                    // of success only for the first connect.
                    if (!reconnect) {
                        MQTTConnectListener callback = mCallback;
                        mCallback = null;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    synchronized (MQTTClient.this.mClientLock) {
                        if (MQTTClient.this.mClient != null) {
                            synchronized (mTopicLock) {
                                // Resubscribing every stored topic on each connect restores
                                // subscriptions after an automatic reconnect and sends any topics
                                // added while offline.
                                MQTTClient.this.mCanSubscribe = true;
                                for (TopicListenerWrapper topicWrapper : MQTTClient.this.mWrappers) {
                                    try {
                                        MQTTClient.this.mClient.subscribe(
                                                topicWrapper.mTopicInfo.getTopic(),
                                                topicWrapper.mTopicInfo.getQos(),
                                                null,
                                                topicWrapper.mListener);
                                    } catch (MqttException e) {
                                        Log.e(TAG, "subscribe exception", e);
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void connectionLost(Throwable cause) {
                    // Set without either lock; until the next connectComplete, subscribe and
                    // unsubscribe only edit mWrappers.
                    MQTTClient.this.mCanSubscribe = false;
                }

                @Override
                public void messageArrived(String topic, MqttMessage message) {
                    MQTTClient.this.onMessageArrived(topic, message);
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

                }
            });
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            options.setCleanSession(mCleanSession);
            options.setUserName(mUsername);
            // mPassword must not be null, since toCharArray is called on it.
            options.setPassword(mPassword.toCharArray());
            try {
                // A refused connect reaches only this listener; without it the caller waits forever.
                mClient.connect(options, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        MQTTConnectListener callback = mCallback;
                        mCallback = null;
                        if (callback != null) {
                            callback.onFailed(CONNECT_CODE_FAILED, exception.getMessage());
                        }
                    }
                });
            } catch (MqttException e) {
                Log.e(TAG, "connect exception", e);
                MQTTConnectListener callback = mCallback;
                mCallback = null;
                if (callback != null) {
                    callback.onFailed(CONNECT_CODE_FAILED, e.getMessage());
                }
            }
        }
    }

    private void onMessageArrived(String topic, MqttMessage message) {
        // The two $SYS topics carry JSON bodies that are parsed into notify objects; every other
        // topic is posted as an MQTTEvent with the payload text.
        if (topic.equals("$SYS/tokenExpireNotice")) {
            getEventBus().post(new Gson().fromJson(message.toString(),SYSTokenExpireNotify.class));
        } else if (topic.equals("$SYS/tokenInvalidNotice")) {
            getEventBus().post(new Gson().fromJson(message.toString(), SYSTokenInvalidNotify.class));
        } else {
            String tmpTopic = topic;
            // One trailing slash is dropped before posting, so a/b/ becomes a/b and a/b// becomes
            // a/b/.
            if (tmpTopic.lastIndexOf("/") == tmpTopic.length() - 1) {
                tmpTopic = tmpTopic.substring(0, tmpTopic.length() - 1);
            }
            getEventBus().post(new MQTTEvent(tmpTopic, message.toString()));
        }
    }

    /**
     * Fixed description of one subscription; subscribe passes its topic and qos to the broker.
     */
    public final static class TopicInfo {
        @NonNull
        private final String mTopic;
        @NonNull
        private final String mType;
        private final int mQos;

        public TopicInfo(@NonNull String topic, @NonNull @TopicType String type, int qos) {
            mTopic = topic;
            mType = type;
            mQos = qos;
        }

        @NonNull
        public String getTopic() {
            return mTopic;
        }

        @NonNull
        @TopicType
        public String getType() {
            return mType;
        }

        public int getQos() {
            return mQos;
        }
    }

    /**
     * Pairs a topic with the listener given to subscribe, so each replay after a reconnect reports
     * to that same listener.
     */
    private static final class TopicListenerWrapper {
        @NonNull
        private final MQTTClient.TopicInfo mTopicInfo;
        @NonNull
        private final IMqttActionListener mListener;

        private TopicListenerWrapper(@NonNull MQTTClient.TopicInfo topicInfo, @NonNull IMqttActionListener listener) {
            mTopicInfo = topicInfo;
            mListener = listener;
        }
    }
}
