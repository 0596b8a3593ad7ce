/*
 * Holds pairs of a user id and that user's guild id, the bean that the guild Api id call resolves
 * to.
 */
package com.evdarex.datacenter.http.modules.business.voice.guild.common.beans;

public class IdsBean {
    private IdBean[] ids;

    public void setIds(IdBean[] ids) {
        this.ids = ids;
    }

    public IdBean[] getIds() {
        return ids;
    }

    public static class IdBean {
        private long userId;
        private Long guildId;//没有加入任何公会时，本字段为null

        public void setUserId(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }

        public void setGuildId(Long guildId) {
            this.guildId = guildId;
        }

        /**
         * Boxed Long, so assigning it to a long unboxes a null and throws NullPointerException.
         */
        public Long getGuildId() {
            return guildId;
        }
    }
}
