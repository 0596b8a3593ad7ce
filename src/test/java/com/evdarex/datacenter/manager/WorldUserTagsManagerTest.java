/*
 * Checks that WorldUserTagsManager draws labels from the per-gender pools that WorldUserTagsProxy
 * holds (0 and 1 here), with no label repeated until a pool has been fully handed out.
 */
package com.evdarex.datacenter.manager;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.Utils;
import com.evdarex.datacenter.proxy.WorldUserTagsProxy;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WorldUserTagsManagerTest {

    @Test
    public void eachGenderDrawsItsOwnPoolWithoutRepeatsUntilItIsUsedUp() {
        Utils.init(RuntimeEnvironment.getApplication());
        List<String> male = WorldUserTagsProxy.getInstance().getData(0);
        List<String> female = WorldUserTagsProxy.getInstance().getData(1);

        // The manager is a singleton, so the second draw continues from the first; 4 plus size − 4
        // labels equal the whole pool only if none repeats.
        List<String> first = WorldUserTagsManager.getInstance().getLabel(0, 4).blockingGet();
        List<String> rest = WorldUserTagsManager.getInstance().getLabel(0, male.size() - 4).blockingGet();
        HashSet<String> drawn = new HashSet<>(first);
        drawn.addAll(rest);
        assertEquals(new HashSet<>(male), drawn);

        List<String> forFemale = WorldUserTagsManager.getInstance().getLabel(1, 3).blockingGet();
        assertEquals(3, new HashSet<>(forFemale).size());
        assertTrue(female.containsAll(forFemale));
        // Asking for zero labels gives an empty list, not an error.
        assertEquals(0, WorldUserTagsManager.getInstance().getLabel(1, 0).blockingGet().size());
    }
}
