/*
 * Extends the base user-info bean with a name-change fee. It passes that fee as the last argument
 * when building the SelfInfo.Info record, so the fee travels with the inherited user fields.
 */
package com.evdarex.datacenter.http.modules.business.world.user.mine.beans;

import com.evdarex.datacenter.proxy.beans.SelfInfo;

public class UserInfoBean extends com.evdarex.datacenter.http.modules.base.user.mine.beans.UserInfoBean {
    private long changeNameFee;

    public void setChangeNameFee(long changeNameFee) {
        this.changeNameFee = changeNameFee;
    }

    public long getChangeNameFee() {
        return changeNameFee;
    }

    @Override
    public SelfInfo.Info toSelfInfo() {
        return new SelfInfo.Info(userId, chatNo, account, phone, setPassword, bindWechat, bindQQ, bindWebo, canModifyAccount, changeNameFee);
    }
}
