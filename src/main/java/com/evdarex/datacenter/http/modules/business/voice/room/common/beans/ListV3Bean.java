/*
 * Holds a list of rooms as a plain data bean. ListV3Bean wraps an array of nested RoomBean
 * records. Each RoomBean carries one room's id, name, topic, column, cover, hot, type, owner, role
 * and two flags. Every value goes through a plain get/set pair, with no checks and no derived
 * values.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class ListV3Bean
{
    /**
     * Null until setRooms is called. The getter returns this same array reference, so changes a
     * caller makes to its slots show up in the bean.
     */
    private RoomBean[] rooms;

    public void setRooms(RoomBean[] rooms) {
        this.rooms = rooms;
    }

    public RoomBean[] getRooms() {
        return this.rooms;
    }

    /**
     * Primitive fields default to 0 or false and strings to null until they are set. An unset room
     * therefore looks the same as one whose values really are zero.
     */
    public static class RoomBean {
        private long id;

        private String name;

        private String topic;

        private long column;

        private String cover;

        private long hot;

        private boolean isPk;

        private int type;

        private boolean isOpen;

        private long owner;

        private int role;

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return this.id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getTopic() {
            return this.topic;
        }

        public void setColumn(long column) {
            this.column = column;
        }

        public long getColumn() {
            return this.column;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return this.cover;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }

        public long getHot() {
            return this.hot;
        }

        /**
         * The flags use getIsPk/setIsPk and getIsOpen/setIsOpen rather than an is-prefixed boolean
         * getter. As a result, bean introspection sees properties named isPk and isOpen, which
         * match the field names.
         */
        public void setIsPk(boolean isPk) {
            this.isPk = isPk;
        }

        public boolean getIsPk() {
            return this.isPk;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return this.type;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen() {
            return this.isOpen;
        }

        public void setOwner(long owner) {
            this.owner = owner;
        }

        public long getOwner() {
            return this.owner;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return this.role;
        }
    }
}
