/*
 * Party notify parameterised with Void, so it carries no data object.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

public class IMPartyCountdown1HNotify extends BaseNotify<Void> {
}
