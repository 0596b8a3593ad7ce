package com.evdarex.sliao.util;

public class AppUtil {
    /**
     * A fixed ratio of 100 used to scale coin amounts for display.
     */
    public static int getCoinDisplayRatio() {
        return 100;
    }
}
