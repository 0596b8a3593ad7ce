/*
 * Data-less notify; init sets the C2C clear-all type and the CommonRepository server time, then
 * returns this so it chains after new.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.repository.CommonRepository;

public class IMCommonC2CClearAllMessageBothNotify extends BaseNotify<Void> {
    public IMCommonC2CClearAllMessageBothNotify init() {
        setType(com.evdarex.datacenter.notify.Constants.TYPE_IM_COMMON_C2C_CLEAR_ALL_MESSAGE_BOTH);
        setTime(CommonRepository.getInstance().getServerTime());
        return this;
    }
}
