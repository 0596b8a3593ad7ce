/*
 * Checks that HttpConverter and HttpConverterOptional turn a JSON envelope into its data on code 0
 * and into an ApiException on any other code, and that failing codes post their event on
 * HttpConverter.EVENT_BUS. The test instance subscribes to that bus in setUp and leaves it in
 * tearDown, so each event a converter posts during a test lands in the events list. The assertions
 * compare that list with the event class expected for each code, for both converters.
 */
package com.evdarex.datacenter.http;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.event.NeedCertifyEvent;
import com.evdarex.datacenter.event.NeedRealPersonEvent;
import com.evdarex.datacenter.event.NeedUpgradeEvent;
import com.evdarex.datacenter.event.NeedVipEvent;
import com.evdarex.datacenter.event.NotEnoughMoneyEvent;
import com.evdarex.datacenter.event.TokenInvalidEvent;
import com.evdarex.datacenter.http.modules.base.base.common.beans.config.ConfigBean;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The response envelope {code, message, data} as both converters read it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpConverterTest {
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(NotEnoughMoneyEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(NeedCertifyEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(NeedUpgradeEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(NeedVipEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(NeedRealPersonEvent e) {
        events.add(e);
    }

    @Subscribe
    public void on(TokenInvalidEvent e) {
        events.add(e);
    }

    @Before
    public void setUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        HttpConverter.EVENT_BUS.register(this);
    }

    @After
    public void tearDown() {
        // Pairs with the register in setUp: an instance left registered would keep receiving
        // events that later tests post.
        HttpConverter.EVENT_BUS.unregister(this);
    }

    /**
     * Both converters over the same bean type, so every case below runs once per converter.
     */
    private static List<Function<String, ?>> converters() {
        return Arrays.asList(new HttpConverter<>(ConfigBean.class), new HttpConverterOptional<>(ConfigBean.class));
    }

    @Test
    public void codeZeroGivesTheDataAndAnAbsentOneIsEmpty() throws Exception {
        String ok = "{\"code\":0,\"message\":\"ok\",\"data\":{\"platformCode\":\"sl\",\"mqttTopic\":\"evd\"}}";
        assertEquals("sl", new HttpConverter<>(ConfigBean.class).apply(ok).getPlatformCode());
        assertEquals("evd", new HttpConverterOptional<>(ConfigBean.class).apply(ok).get().getMqttTopic());

        // An envelope with code 0 but no data field: the plain converter returns null, the
        // optional one an empty Optional.
        String noData = "{\"code\":0,\"message\":\"ok\"}";
        assertNull(new HttpConverter<>(ConfigBean.class).apply(noData));
        assertFalse(new HttpConverterOptional<>(ConfigBean.class).apply(noData).isPresent());

        // An empty body fails with code -2 from either converter and posts nothing, as the empty
        // events list checked next shows.
        for (Function<String, ?> converter : converters()) {
            assertEquals(-2, assertThrows(ApiException.class, () -> converter.apply("")).getCode());
        }
        assertEquals(Collections.emptyList(), events);
    }

    @Test
    public void otherCodesFailWithTheirMessageAndPostTheirEvent() {
        // Each row is {code, expected event class or null}; 700 and 701 both expect
        // TokenInvalidEvent, while 4, 1 and 2 throw without posting.
        Object[][] cases = {
                {9, NotEnoughMoneyEvent.class}, {10, NeedCertifyEvent.class}, {11, NeedUpgradeEvent.class},
                {13, NeedVipEvent.class}, {15, NeedRealPersonEvent.class},
                {700, TokenInvalidEvent.class}, {701, TokenInvalidEvent.class}, {4, null}, {1, null}, {2, null}};
        for (Function<String, ?> converter : converters()) {
            for (Object[] c : cases) {
                int code = (Integer) c[0];
                events.clear();
                ApiException e = assertThrows(ApiException.class,
                        () -> converter.apply("{\"code\":" + code + ",\"message\":\"from server\",\"data\":{}}"));
                assertEquals(code, e.getCode());
                // only codes 1 and 2 show the server's text; the others a text of the app's own
                String expected = code <= 2 ? "from server" : HttpResponseBean.getCodeMessage(code);
                assertEquals(expected, e.getMessage());
                List<Class<?>> posted = new ArrayList<>();
                for (Object event : events) {
                    posted.add(event.getClass());
                }
                // An exact list match, so a second post of the same event, or any post for a code
                // that expects none, fails the case.
                assertEquals(c[1] == null ? Collections.emptyList() : Collections.singletonList(c[1]), posted);
            }
        }
        // Ties getCodeMessage(4) to the app's string resource, so the message expected for code 4
        // above is the app's text, not the server's.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.datacenter_http_code_auth_code_error),
                HttpResponseBean.getCodeMessage(4));
    }
}
