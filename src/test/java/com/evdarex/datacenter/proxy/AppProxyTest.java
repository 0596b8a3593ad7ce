/*
 * Checks that AppProxy starts with its defaults (privacy not agreed, volume 1, volume open, first
 * self-club join pending), saves changed settings in MMKV and returns them once the singleton is
 * built again. restart() clears the private static sInstance field by reflection, so the next
 * getInstance call creates a new object that has to read the stored values.
 */
package com.evdarex.datacenter.proxy;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.evdarex.datacenter.event.VolumeChangedEvent;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppProxyTest {

    /**
     * Records each volume that AppProxy posts on its event bus, so the test can count how often
     * setVolume notifies.
     */
    public static class Listener {
        final List<Float> volumes = new ArrayList<>();

        @Subscribe
        public void onVolumeChanged(VolumeChangedEvent event) {
            volumes.add(event.getVolume());
        }
    }

    @Before
    public void setUp() throws Exception {
        // MMKV has to be initialized before AppProxy is first built; restart() then makes each
        // test begin with a new instance.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        restart();
    }

    /** A new process: the singleton is built again and restores from the store. */
    private static void restart() throws Exception {
        Field field = AppProxy.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void changedSettingsAreSavedAndRestoredAfterARestart() throws Exception {
        AppProxy proxy = AppProxy.getInstance();
        assertFalse(proxy.isPrivacyAgreed());
        assertEquals(1f, proxy.getVolume(), 0f);
        assertTrue(proxy.isVolumeOpen());
        assertTrue(proxy.isFirstJoinSelfClub());

        Listener listener = new Listener();
        proxy.getEventBus().register(listener);
        proxy.setVolume(0.4f);
        // Setting the same value again must post nothing: the listener ends with one 0.4 entry,
        // not two.
        proxy.setVolume(0.4f);
        proxy.setPrivacyAgreed(true);
        proxy.setFirstJoinSelfClub(false);
        assertEquals(List.of(0.4f), listener.volumes);

        restart();
        AppProxy restored = AppProxy.getInstance();
        // A different instance, so the values below can only have come from storage, not from the
        // old object's fields.
        assertNotSame(proxy, restored);
        assertEquals(0.4f, restored.getVolume(), 0f);
        assertTrue(restored.isPrivacyAgreed());
        assertFalse(restored.isFirstJoinSelfClub());
        assertTrue(restored.isVolumeOpen());
    }
}
