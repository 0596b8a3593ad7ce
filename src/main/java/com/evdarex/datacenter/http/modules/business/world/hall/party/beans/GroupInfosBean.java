/*
 * Holds group records, each with an id, a name and a portrait. GroupBean.toTParty turns one record
 * into a TParty entity by copying those three values.
 */
package com.evdarex.datacenter.http.modules.business.world.hall.party.beans;

import com.evdarex.datacenter.db.entity.TParty;

public class GroupInfosBean {
    private GroupBean[] groups;

    public GroupBean[] getGroups() {
        return groups;
    }

    public static class GroupBean {
        private long id;
        private String name;
        private String portrait;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPortrait() {
            return portrait;
        }

        /**
         * Builds a fresh TParty on every call, so edits to the returned entity never reach this
         * bean, and two calls give two distinct objects; TParty fields other than id, name and
         * portrait keep whatever the TParty constructor leaves.
         */
        public TParty toTParty() {
            TParty party = new TParty();
            party.setId(id);
            party.setName(name);
            party.setPortrait(portrait);
            return party;
        }
    }
}
