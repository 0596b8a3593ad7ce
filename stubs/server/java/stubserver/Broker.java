package stubserver;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptConnectionLostMessage;
import io.moquette.interception.messages.InterceptDisconnectMessage;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.moquette.interception.messages.InterceptUnsubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in backend's MQTT broker (part of the stand-in server, see StubServer): moquette on
 * loopback port 1883, which the app's MQTTClient dials. A client signs in with the username and
 * token that /api/user/mqtt or /api/hall/mqtt handed out, the password being "R|token" or
 * "RW|token"; the server publishes its notify messages through {@link #publish}.
 */
public class Broker {
    /** Fixed by the app: MQTTClient connects to tcp://host:1883. */
    public static final int PORT = 1883;
    private final StubServer server;
    private Server broker;
    /** The topic filters that each connected client has subscribed to, by client id. */
    private final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    Broker(StubServer server) {
        this.server = server;
    }

    /** The host the broker listens on and the MQTT endpoints name: 127.0.0.1 unless the setting says otherwise. */
    public static String host() {
        return System.getProperty("stubserver.mqttHost", "127.0.0.1");
    }

    void start() throws IOException {
        Properties p = new Properties();
        p.setProperty("host", host());
        p.setProperty("port", String.valueOf(PORT));
        p.setProperty("websocket_port", "disabled");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("allow_anonymous", "false");
        p.setProperty("telemetry_enabled", "false");
        p.setProperty("netty.epoll", "false");
        broker = new Server();
        broker.startServer(new MemoryConfig(p), Collections.singletonList(tracker()), null, authenticator(),
                new PermitAllAuthorizatorPolicy());
    }

    void stop() {
        if (broker != null) {
            broker.stopServer();
            broker = null;
        }
    }

    private IAuthenticator authenticator() {
        return (clientId, username, password) -> {
            if (username == null || password == null)
                return false;
            String pw = new String(password, StandardCharsets.UTF_8);
            String token = pw.substring(pw.indexOf('|') + 1);
            synchronized (server.lock) {
                return String.valueOf(server.store().mqttUser(token)).equals(username);
            }
        };
    }

    /** Keeps {@link #subscriptions} up to date. */
    private AbstractInterceptHandler tracker() {
        return new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "stub-server";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage msg) {
                subscriptions.computeIfAbsent(msg.getClientID(), id -> ConcurrentHashMap.newKeySet()).add(msg.getTopicFilter());
            }

            @Override
            public void onUnsubscribe(InterceptUnsubscribeMessage msg) {
                subscriptions.getOrDefault(msg.getClientID(), Collections.emptySet()).remove(msg.getTopicFilter());
            }

            @Override
            public void onDisconnect(InterceptDisconnectMessage msg) {
                subscriptions.remove(msg.getClientID());
            }

            @Override
            public void onConnectionLost(InterceptConnectionLostMessage msg) {
                subscriptions.remove(msg.getClientID());
            }
        };
    }

    /** Whether a connected client has subscribed to the topic, so that a message published on it is delivered. */
    public boolean subscribed(String topic) {
        return subscriptions.values().stream().anyMatch(topics -> topics.contains(topic));
    }

    /** Publishes a message at QoS 1, as the server. */
    public void publish(String topic, String payload) {
        if (broker == null)
            return;
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload.getBytes(StandardCharsets.UTF_8)))
                .build(), "stub-server");
    }
}
