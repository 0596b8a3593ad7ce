package com.evdarex.sliao;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.sliao.ui.main.MainActivity;
import com.evdarex.sliao.ui.verify.LoginActivity;
import com.evdarex.sliao.ui.verify.LoginCodeActivity;
import com.evdarex.sliao.ui.verify.LoginSetSexActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.reactivex.Single;
import io.reactivex.observers.TestObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.paho.android.service.MqttService;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Base of the app's tests: the Application from the manifest, the stand-in server (started once per
 * JVM, reset per test) and the host's part of Android that Robolectric leaves out: it starts the
 * activities the app asks for, ends the finished ones and hands their results back, and binds the
 * Paho MQTT service.
 */
@RunWith(AppTest.Runner.class)
public abstract class AppTest {
    /**
     * Runs each test in a process of its own, as a fresh start of the app: a sandbox (class loader,
     * static state) for each test, dropped after it; and installs the manifest's content providers
     * before the Application's onCreate, as Android does.
     */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process." + getTestClass().getName() + "." + method.getName())
                    // one stand-in server for all of them
                    .doNotAcquireClass(Runner.class.getName())
                    .doNotAcquirePackage("stubserver")
                    // the JSON of its Java API (IM message elements) is the app's
                    .doNotAcquirePackage("com.google.gson")
                    .build();
        }

        private static StubServer sServer;

        /** The stand-in server of this JVM: started on first use, reset for each test. */
        public static synchronized StubServer server() throws Exception {
            if (sServer == null) {
                sServer = startServer();
            } else {
                sServer.reset();
            }
            return sServer;
        }

        /** The broker's port is fixed: while another test JVM holds it, wait. */
        private static StubServer startServer() throws Exception {
            for (int i = 0; ; i++) {
                StubServer s = new StubServer(StubServer.DEFAULT_PORT);
                try {
                    return s.start();
                } catch (Exception e) {
                    if (!(e instanceof BindException || e.getCause() instanceof BindException) || i == 60) {
                        throw e;
                    }
                    s.stop();
                    Thread.sleep(5000);
                }
            }
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            super.finallyAfterTest(method);
            try {
                Field manager = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
                manager.setAccessible(true);
                Field sandboxes = SandboxManager.class.getDeclaredField("sandboxesByKey");
                sandboxes.setAccessible(true);
                ((Map<?, ?>) sandboxes.get(manager.get(this))).clear();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected StubServer server;
    protected Application app;
    private ServiceController<MqttService> mqtt;
    /** The activities of the task, bottom first, with the intents that started them. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ShadowActivity.IntentForResult> requests = new ArrayList<>();
    /** What the user answers when the app asks for a permission. */
    protected boolean allowPermissions = true;

    @Before
    public void setUpApp() throws Exception {
        server = Runner.server();
        app = RuntimeEnvironment.getApplication();
        // the system's part: the Paho service that the MQTT clients bind to
        mqtt = Robolectric.buildService(MqttService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqtt.get().onBind(new Intent(app, MqttService.class)));
        // the device's part: its last known position, the place where the Baidu stand-in puts it
        Location here = new Location(LocationManager.GPS_PROVIDER);
        try (InputStream in = app.getAssets().open("baidu/places.json")) {
            JsonObject at = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("location");
            here.setLatitude(at.get("latitude").getAsDouble());
            here.setLongitude(at.get("longitude").getAsDouble());
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Ends the session as the app does (IM poll, MQTT clients, GPS reports), then the app's threads. */
    @After
    public void tearDownApp() {
        if (SelfRepository.getInstance().getSelfTokenFromLocal() != null) {
            logOut();
        }
        for (ActivityController<?> c : stack) {
            c.get().finish();
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            end(i);
        }
        mqtt.destroy();
        Schedulers.shutdown();
    }

    /** Opens the launcher activity of the manifest, as the home screen does. */
    protected Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(new ShadowActivity.IntentForResult(intent, -1, null));
        return current();
    }

    /** The activity on top, or null. */
    protected Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Waits until the activity on top is of the class and returns it. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T waitFor(Class<T> cls) {
        waitUntil(() -> cls.isInstance(current()));
        return (T) current();
    }

    public interface Condition {
        boolean met() throws Exception;
    }

    /** Lets the app run (the io threads, the main looper, the clock in step) until the condition holds. */
    protected void waitUntil(Condition condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        try {
            while (!condition.met()) {
                if (System.nanoTime() > deadline) {
                    throw new AssertionError("timed out; on top: " + current());
                }
                sleep(10);
                step();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A view of the top dialog that has it, else of the top activity. */
    @SuppressWarnings("unchecked")
    protected <V extends View> V view(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return (V) dialogs.get(i).findViewById(id);
            }
        }
        View v = current().findViewById(id);
        if (v == null) {
            throw new AssertionError("no view " + app.getResources().getResourceName(id) + " on " + current());
        }
        return (V) v;
    }

    /** When each view was last tapped (ThrottleClickListener drops a tap within 1000 ms). */
    private final Map<View, Long> tapped = new WeakHashMap<>();

    /**
     * Taps the view as a user would: once it is shown with a size, no faster than the app's click
     * throttle lets a user.
     */
    protected void click(int id) {
        click(view(id));
    }

    protected void click(View v) {
        waitUntil(() -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.isEnabled()
                && System.currentTimeMillis() - tapped.getOrDefault(v, 0L) > 1000);
        v.performClick();
        // after the click, so that it is not earlier than the time the app took
        tapped.put(v, System.currentTimeMillis());
        step();
    }

    protected void type(int id, String text) {
        TextView v = view(id);
        v.setText(text);
        step();
    }

    /** Waits for the login screen and agrees to the privacy policy if the app asks. */
    protected LoginActivity consent() {
        LoginActivity login = waitFor(LoginActivity.class);
        if (!CommonRepository.getInstance().isPrivacyAgreed()) {
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            click(R.id.btn_confirm);
        }
        return login;
    }

    /**
     * Signs in through the app's own screens with the code that the server sent by SMS, as a new
     * user (the first time for a phone: set sex, male) or a known one, and waits for the main screen.
     */
    protected MainActivity signIn(String phone) {
        LoginActivity login = consent();
        type(R.id.et_very_phone, phone);
        ((CheckBox) view(R.id.cb_privacy)).setChecked(true);
        click(R.id.btn_get_verify_code);
        waitFor(LoginCodeActivity.class);
        String region = ((TextView) login.findViewById(R.id.tv_region)).getText().toString().replace("+", "");
        type(R.id.vet_code, server.lastSmsCode(region + phone));
        waitUntil(() -> current() instanceof MainActivity || current() instanceof LoginSetSexActivity);
        if (current() instanceof LoginSetSexActivity) {
            ((RadioButton) view(R.id.rg_nan)).setChecked(true);
            click(R.id.btn_confirm);
            click(R.id.btn_confirm);
        }
        MainActivity main = waitFor(MainActivity.class);
        // MQTT signs in after the login, in the background: a message is delivered once its topic is subscribed to
        long userId = SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId();
        waitUntil(() -> server.broker().subscribed(StubServer.userTopic(userId))
                && server.broker().subscribed(StubServer.topic("system")) && server.broker().subscribed(StubServer.topic("world")));
        return main;
    }

    /** Runs the app until the Single ends (as the screens subscribe to it), and returns its value. */
    protected <T> T await(Single<T> single) {
        TestObserver<T> observer = single.test();
        waitUntil(() -> observer.valueCount() > 0 || !observer.errors().isEmpty());
        observer.assertNoErrors();
        return observer.values().get(0);
    }

    /** One turn of the host: runs the main looper, starts what was asked, ends what finished. */
    protected void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // the pending starts come newest first: they are started in the order the app asked,
        // then those that their activities asked for
        List<ShadowActivity.IntentForResult> pending = new ArrayList<>();
        do {
            pending.clear();
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
                shadowOf(app).getNextStartedActivity();
                pending.add(0, next);
            }
            for (ShadowActivity.IntentForResult request : pending) {
                start(request);
            }
        } while (!pending.isEmpty());
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                end(i);
            }
        }
    }

    private void start(ShadowActivity.IntentForResult request) {
        Intent intent = request.intent;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            answerPermissions();
            return;
        }
        if (intent.getComponent() == null) {
            // an implicit intent: another app's screen, none here
            System.out.println("[host] no activity for " + intent);
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<?> c : stack) {
                c.get().finish();
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().getComponentName().equals(intent.getComponent())) {
                    for (int j = i + 1; j < stack.size(); j++) {
                        stack.get(j).get().finish();
                    }
                    stack.get(i).newIntent(intent);
                    return;
                }
            }
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.pause();
        }
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requests.add(request);
            // the window manager's part: the window's enter animation ran
            current().dispatchEnterAnimationComplete();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (below != null) {
            below.stop();
        }
    }

    /** The system's permission dialog, answered as the user chose (allowPermissions). */
    private void answerPermissions() {
        Activity a = current();
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        if (allowPermissions) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = app.checkSelfPermission(request.requestedPermissions[i]);
        }
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Ends a finished activity: the one on top hands its result down and the one below comes back. */
    private void end(int i) {
        boolean top = i == stack.size() - 1;
        ActivityController<? extends Activity> c = stack.remove(i);
        ShadowActivity.IntentForResult request = requests.remove(i);
        Activity a = c.get();
        if (top) {
            c.pause();
            if (!stack.isEmpty()) {
                Activity below = current();
                if (request.requestCode >= 0) {
                    shadowOf(below).receiveResult(request.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                }
                if (!below.isFinishing()) {
                    stack.get(i - 1).restart().resume();
                }
            }
            c.stop();
        }
        c.destroy();
    }

    /** Logs out as the app does and waits for it to end. */
    protected void logOut() {
        AtomicBoolean done = new AtomicBoolean();
        VerifyRepository.getInstance().logout().subscribe((b, e) -> done.set(true));
        waitUntil(done::get);
    }

    /** Logs out and waits for the login screen. */
    protected void signOut() {
        logOut();
        waitFor(LoginActivity.class);
    }

    /** The shown text view under the root that shows the text, or null. */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
