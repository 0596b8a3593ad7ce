/*
 * Adds to the inherited tone list entry a single isDefault flag, which reads false until
 * setIsDefault is called.
 */
package com.evdarex.datacenter.proxy.beans;

import com.evdarex.datacenter.http.modules.base.user.tone.bean.ListBean;

public class ToneBean extends ListBean.ToneBean {
    private boolean isDefault;

    public void setIsDefault(boolean value){
        isDefault = value;
    }

    public boolean getIsDefault(){
        return isDefault;
    }
}
