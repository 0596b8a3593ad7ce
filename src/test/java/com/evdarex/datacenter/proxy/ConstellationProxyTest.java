/*
 * Checks ConstellationProxy.getStar on both sides of range boundaries, including the range that
 * wraps from December into January.
 */
package com.evdarex.datacenter.proxy;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import com.blankj.utilcode.util.Utils;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConstellationProxyTest {

    private static String star(int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence month − 1; noon keeps the instant well inside the
        // given day.
        calendar.set(1995, month - 1, day, 12, 0);
        return ConstellationProxy.getInstance().getStar(calendar.getTimeInMillis()).getName();
    }

    @Test
    public void birthdaysMapToTheStarWhoseRangeHoldsThem() {
        Utils.init(RuntimeEnvironment.getApplication());
        // Each pair sits on either side of a boundary: March 20 and 21 fall in different ranges,
        // as do April 19 and 20.
        assertEquals("双鱼座", star(3, 20));
        assertEquals("白羊座", star(3, 21));
        assertEquals("白羊座", star(4, 19));
        assertEquals("金牛座", star(4, 20));
        // The range that crosses the year's end matches on both sides of it.
        assertEquals("摩羯座", star(12, 31));
        assertEquals("摩羯座", star(1, 19));
        assertEquals("水瓶座", star(1, 20));
    }
}
