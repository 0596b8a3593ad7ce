/*
 * Extends the world packet InfoBean with an adventure field typed by the truthdare InfoBean. That
 * is a different class with the same simple name, which is why its type is written fully
 * qualified.
 */
package com.evdarex.datacenter.repository.beans;

import com.evdarex.datacenter.http.modules.business.world.im.packet.beans.InfoBean;

public class WorldAdventurePacketInfoBean extends InfoBean {
    private com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean adventure;

    public void setAdventure(com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean adventure) {
        this.adventure = adventure;
    }

    public com.evdarex.datacenter.http.modules.business.world.hall.truthdare.beans.InfoBean getAdventure() {
        return adventure;
    }
}
