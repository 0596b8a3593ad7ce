/*
 * Holds a reduced view of a voice room built from DetailBean's nested types: the room, its seats,
 * PK state, a MyBean, pond entries and an isInRoom flag that DetailBean lacks. It is a plain
 * holder with no logic and, unlike SeatBean, is not Parcelable. Each setter stores the reference
 * it is given, so the arrays are shared with whoever passed them in.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

public class BriefBean {
    private DetailBean.RoomBean room;
    private DetailBean.SeatBean[] seats;
    private DetailBean.PKBean pk;
    private DetailBean.MyBean my;
    private boolean isInRoom;
    private DetailBean.PondBean[] ponds;

    public BriefBean() {
    }

    public void setRoom(DetailBean.RoomBean room) {
        this.room = room;
    }

    public DetailBean.RoomBean getRoom() {
        return room;
    }

    public void setSeats(DetailBean.SeatBean[] seats) {
        this.seats = seats;
    }

    public DetailBean.SeatBean[] getSeats() {
        return seats;
    }

    public void setPk(DetailBean.PKBean pk) {
        this.pk = pk;
    }

    public DetailBean.PKBean getPk() {
        return pk;
    }

    public void setMy(DetailBean.MyBean my) {
        this.my = my;
    }

    public DetailBean.MyBean getMy() {
        return my;
    }

    /**
     * The accessors are named setIsInRoom and getIsInRoom, so bean-property tools see a property
     * called isInRoom.
     */
    public void setIsInRoom(boolean isInRoom) {
        this.isInRoom = isInRoom;
    }

    public boolean getIsInRoom() {
        return this.isInRoom;
    }

    public void setPonds(DetailBean.PondBean[] ponds) {
        this.ponds = ponds;
    }

    public DetailBean.PondBean[] getPonds() {
        return ponds;
    }
}
