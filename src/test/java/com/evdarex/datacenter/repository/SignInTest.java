/*
 * Drives the repositories through sign-in against the StubServer that StandIn.setUp returns:
 * version and config checks, an SMS code request, login by that code, MQTT notices, and logout
 * when the server refuses the token. The test subscribes to the event buses of VerifyRepository
 * and NotifyRepository and gathers LoginEvent, LogoutEvent and ResolvedNotifyAddedEvent into one
 * list whose order the assertions read. StandIn.await returns a call's result, StandIn.waitFor
 * polls until a condition holds, and tearDown logs out so each test starts signed out.
 */
package com.evdarex.datacenter.repository;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.StandIn;
import com.evdarex.datacenter.base.Optional;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.ResolvedNotifyAddedEvent;
import com.evdarex.datacenter.http.ApiException;
import com.evdarex.datacenter.http.modules.beans.serverconfig.AndroidBean;
import com.evdarex.datacenter.repository.beans.NotifyBean;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The splash checks, sign-in by SMS code with its login chain, notifies over MQTT, forced logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInTest {
    private static final String PHONE = "8613800138000";
    private StubServer server;
    /**
     * Copy-on-write because events arrive on other threads, such as the database thread that ends
     * a logout, while the test thread reads the list.
     */
    private final List<Object> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onLogin(LoginEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onLogout(LogoutEvent e) {
        events.add(e);
    }

    @Subscribe
    public void onNotify(ResolvedNotifyAddedEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() throws Exception {
        server = StandIn.setUp();
        // Registering before any call puts the LoginEvent from signIn() at index 0, which the
        // second test reads.
        VerifyRepository.getInstance().getEventBus().register(this);
        NotifyRepository.getInstance().getEventBus().register(this);
    }

    @After
    public void tearDown() {
        // also waits for a logout still finishing: the queue runs one logout at a time
        StandIn.await(VerifyRepository.getInstance().logout());
        VerifyRepository.getInstance().getEventBus().unregister(this);
        NotifyRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Creates the account on the server first, then makes the splash and login screen calls in
     * that order, using the SMS code the server recorded for the number; returns the new user's
     * id.
     */
    private long signIn() {
        long userId = server.createAccount(PHONE, null, 1).userId;
        // the splash's checks, then the login screen
        StandIn.await(CommonRepository.getInstance().checkVersion());
        StandIn.await(CommonRepository.getInstance().checkConfig());
        StandIn.await(CommonRepository.getInstance().getVerify(PHONE, null, null));
        assertTrue(StandIn.await(VerifyRepository.getInstance().loginByPhoneCode(PHONE, server.lastSmsCode(PHONE))));
        return userId;
    }

    /** The logout ends on the database thread. */
    private LogoutEvent awaitLogout() {
        // Polls until the newest entry is a LogoutEvent, since earlier entries may be login or
        // notice events.
        StandIn.waitFor(() -> events.get(events.size() - 1) instanceof LogoutEvent);
        return (LogoutEvent) events.get(events.size() - 1);
    }

    @Test
    public void splashChecksTheVersionThenLoadsTheConfigs() {
        // A server version code of 100 yields an upgrade carrying its content; with the code
        // dropped to 1 the same check gives an empty Optional.
        server.store().androidVersionCode = 100;
        server.store().androidVersionContent = "new";
        Optional<AndroidBean> upgrade = StandIn.await(CommonRepository.getInstance().checkVersion());
        assertEquals("new", upgrade.get().getContent());
        server.store().androidVersionCode = 1;
        assertFalse(StandIn.await(CommonRepository.getInstance().checkVersion()).isPresent());

        assertTrue(StandIn.await(CommonRepository.getInstance().checkConfig()));
        // After checkConfig succeeds, the config read back from local storage carries the server's
        // platform code.
        assertEquals(StubServer.PLATFORM_CODE, CommonRepository.getInstance().getApiConfigFromLocal().getPlatformCode());
    }

    @Test
    public void signInBySmsCodeRunsTheLoginChainAndMqttNotifiesBecomeEvents() {
        long userId = signIn();
        assertTrue(VerifyRepository.getInstance().isLogined());
        assertTrue(events.get(0) instanceof LoginEvent);
        assertEquals(userId, SelfRepository.getInstance().getSelfUserInfoFromLocal().getUserId());
        assertNotNull(SelfRepository.getInstance().getDressesFromLocal(0));
        // MQTT signs in after the login, in the background
        StandIn.waitFor(() -> VerifyRepository.getInstance().getUserMQTTOffline() != null
                && server.broker().subscribed(StubServer.userTopic(userId)));

        // a malformed message and one of a type nobody handles are dropped; a system notice is stored
        server.broker().publish(StubServer.userTopic(userId), "not json");
        server.publish(StubServer.userTopic(userId), "002001999999", Map.of("title", "x"));
        server.publish(StubServer.userTopic(userId), "002001000000", Map.of("title", "Hi", "content", "Welcome"));
        // Exactly two entries, the LoginEvent and one notice event, means only the system notice
        // produced an event.
        StandIn.waitFor(() -> events.size() == 2);
        assertTrue(events.get(1) instanceof ResolvedNotifyAddedEvent);
        NotifyBean notice = StandIn.await(NotifyRepository.getInstance().getLastNotify()).get();
        assertEquals("Hi", notice.getTitle());
        assertEquals("Welcome", notice.getContent());
    }

    @Test
    public void aTokenTheServerRefusesLogsOut() {
        // told over MQTT
        long userId = signIn();
        String token = SelfRepository.getInstance().getSelfTokenFromLocal();
        StandIn.waitFor(() -> VerifyRepository.getInstance().getUserMQTTOffline() != null
                && server.broker().subscribed(StubServer.userTopic(userId)));
        // Revoking the token makes the client log out with code 1, clearing the local token and
        // the MQTT client, as the checks below show.
        server.revokeToken(token);
        assertEquals(1, awaitLogout().getCode());
        assertFalse(VerifyRepository.getInstance().isLogined());
        assertNull(SelfRepository.getInstance().getSelfTokenFromLocal());
        assertNull(VerifyRepository.getInstance().getUserMQTTOffline());

        // or answered with code 700 (the server forgot the token)
        signIn();
        // After reset() the self-info request is answered with 700; the error still reaches the
        // caller, and a logout with code 1 follows.
        server.reset();
        assertEquals(700, ((ApiException) StandIn.awaitError(SelfRepository.getInstance().getSelfInfoFromServer())).getCode());
        assertEquals(1, awaitLogout().getCode());
        assertFalse(VerifyRepository.getInstance().isLogined());
    }
}
