/*
 * Data-less notify whose init stamps the not-friend type code and the current server time, then
 * returns this for chaining.
 */
package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;
import com.evdarex.datacenter.repository.CommonRepository;

public class IMCommonNotFriendNotify extends BaseNotify<Void> {
    public IMCommonNotFriendNotify init() {
        setType(com.evdarex.datacenter.notify.Constants.TYPE_IM_COMMON_NOT_FRIEND);
        setTime(CommonRepository.getInstance().getServerTime());
        return this;
    }
}
