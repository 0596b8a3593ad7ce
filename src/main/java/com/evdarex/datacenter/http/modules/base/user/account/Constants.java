/*
 * Integer ids for coin types, checked at compile time through the source-retained CoinID
 * annotation, plus one goods id.
 */
package com.evdarex.datacenter.http.modules.base.user.account;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Constants {

    @IntDef({
            COIN_ID_RMB,
            COIN_ID_DIAMOND,
            COIN_ID_LI_QUAN,
            COIN_ID_RED_PACKET
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoinID {
    }

    public static final int COIN_ID_RMB = 0;
    public static final int COIN_ID_DIAMOND = 1;
    public static final int COIN_ID_LI_QUAN = 2;
    /**
     * This value breaks the 0 to 2 run, so coin ids cannot be used as a contiguous array index.
     */
    public static final int COIN_ID_RED_PACKET = 1000;

    /**
     * Not listed in CoinID, so lint does not accept it where a coin id is expected.
     */
    public static final int GOODS_ID_VIP = 59;

}
