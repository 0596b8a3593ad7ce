package com.evdarex.datacenter;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.datacenter.proxy.beans.LocalConfig;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.mmkv.MMKV;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.observers.TestObserver;

import java.net.BindException;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * What the app's Application sets up for the datacenter (utilcode, MMKV, DataCenter.init with the
 * LocalConfig of assets app/config.json), the stand-in server it points at, and the Paho service
 * bound as Android would bind it. The singletons outlive a test, so DataCenter is set up once.
 */
public final class StandIn {
    private static StubServer sServer;
    private static boolean sInitialised;

    /** Per test: the server with no state left from earlier tests. */
    public static StubServer setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        MMKV.initialize(app);
        // as if the user allowed it when the login asked
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Paho keeps each client's session under the external files dir, which outlives a test
        FileUtils.delete(app.getExternalFilesDir("MqttConnection"));
        MqttService service = Robolectric.setupService(MqttService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent(app, MqttService.class)));
        if (sServer == null) {
            sServer = start();
        } else {
            sServer.reset();
        }
        if (!sInitialised) {
            // as the app's Application does: an error that comes after its stream ended is logged
            RxJavaPlugins.setErrorHandler(CommonUtil::debugThrow);
            LocalConfig config = new Gson().fromJson(ResourceUtils.readAssets2String("app/config.json", "UTF-8"), LocalConfig.class);
            DataCenter.getInstance().init(config, null, null, new ImSDK(), null, null, new AppInfo(app.getPackageName()));
            sInitialised = true;
        }
        return sServer;
    }

    /** The broker's port is fixed: while another test JVM holds it, wait. */
    private static StubServer start() throws Exception {
        for (int i = 0; ; i++) {
            StubServer server = new StubServer(StubServer.DEFAULT_PORT);
            try {
                return server.start();
            } catch (Exception e) {
                if (!(e instanceof BindException || e.getCause() instanceof BindException) || i == 60) {
                    throw e;
                }
                try {
                    server.stop();
                } catch (RuntimeException ignored) {
                    // half started
                }
                Thread.sleep(5000);
            }
        }
    }

    /** Runs the main looper until the Single ends (io threads do the rest), and returns its value. */
    public static <T> T await(Single<T> single) {
        TestObserver<T> observer = single.test();
        waitFor(() -> observer.valueCount() > 0 || !observer.errors().isEmpty());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** Like await, for a Single that must fail; returns the error. */
    public static Throwable awaitError(Single<?> single) {
        TestObserver<?> observer = single.test();
        waitFor(() -> observer.valueCount() > 0 || !observer.errors().isEmpty());
        observer.assertNoValues();
        return observer.errors().get(0);
    }

    public interface Condition {
        boolean met();
    }

    public static void waitFor(Condition condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!condition.met()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's IM wrapper (IMSDKTUIKit) is not in the build yet: nothing here signs in to IM. */
    static class ImSDK extends IImSDK {
        public String resolveMessageCustomType(V2TIMMessage message) {
            return "";
        }

        public String resolveMessageBrief(V2TIMMessage message) {
            return "";
        }

        public void markC2CMessageAsRead(String userId, V2TIMCallback callback) {
        }

        public void deleteMessageFromLocalStorage(V2TIMMessage message, V2TIMCallback callback) {
        }

        public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        }

        public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                                  V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
            return null;
        }

        public String insertC2CMessageToLocalStorage(V2TIMMessage message, String receiver, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
            return null;
        }

        public String insertGroupMessageToLocalStorage(V2TIMMessage message, String groupID, String sender, V2TIMValueCallback<V2TIMMessage> callback) {
            return null;
        }

        public V2TIMOfflinePushInfo generateOfflinePushInfo(String title, boolean ignoreBadge, V2TIMMessage message, String data) {
            return null;
        }

        public boolean isNotCareMessage(V2TIMMessage message) {
            return false;
        }

        public boolean isC2CClearAllMessageBoth(V2TIMMessage message) {
            return false;
        }
    }
}
