/*
 * Same init pattern as the other data-less notifies, stamping the unused type code and the server
 * time before returning this.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.repository.CommonRepository;

public class IMCommonUnusedNotify extends BaseNotify<Void> {
    public IMCommonUnusedNotify init() {
        setType(com.evdarex.datacenter.notify.Constants.TYPE_IM_COMMON_UNUSED);
        setTime(CommonRepository.getInstance().getServerTime());
        return this;
    }
}
