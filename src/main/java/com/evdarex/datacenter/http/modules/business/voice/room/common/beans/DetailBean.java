/*
 * Holds the full state of one voice room behind plain getters and setters: room settings, the
 * owner, seats, a wealths array of users, PK state, a MyBean, MQTTBean and AgoraBean fields, a
 * system notice, pond entries, the room mode and the current game. Nested classes group each part
 * and declare int constants with source-retained @IntDef annotations; these annotations only let
 * lint check annotated code and leave nothing at run time. Only SeatBean and its two dress classes
 * implement Parcelable, so a seat can pass through a Parcel on its own but DetailBean cannot.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.common.beans;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntDef;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

/**
 * Every field starts at its Java default: references are null and mode is 0, which equals
 * MODE_NORMAL. An unset mode therefore reads as normal mode.
 */
public class DetailBean {
    private RoomBean room;
    private TUser owner;
    private SeatBean[] seats;
    private TUser[] wealths;
    private PKBean pk;
    private MyBean my;
    private MQTTBean mqtt;
    private AgoraBean agora;
    private String sysNotice;
    private PondBean[] ponds;
    /**
     * The Mode annotation lists MODE_NORMAL and MODE_GAME, but neither this field nor its setter
     * is annotated, so lint does not restrict what is stored here.
     */
    private int mode;
    private GameBean game;

    public DetailBean() {
    }

    public void setRoom(RoomBean room) {
        this.room = room;
    }

    public RoomBean getRoom() {
        return room;
    }

    public void setOwner(TUser owner) {
        this.owner = owner;
    }

    public TUser getOwner() {
        return owner;
    }

    public void setSeats(SeatBean[] seats) {
        this.seats = seats;
    }

    public SeatBean[] getSeats() {
        return seats;
    }

    public void setWealths(TUser[] wealths) {
        this.wealths = wealths;
    }

    public TUser[] getWealths() {
        return wealths;
    }

    public void setPk(PKBean pk) {
        this.pk = pk;
    }

    public PKBean getPk() {
        return pk;
    }

    public void setMy(MyBean my) {
        this.my = my;
    }

    public MyBean getMy() {
        return my;
    }

    public void setMqtt(MQTTBean mqtt) {
        this.mqtt = mqtt;
    }

    public MQTTBean getMqtt() {
        return mqtt;
    }

    public void setAgora(AgoraBean agora) {
        this.agora = agora;
    }

    public AgoraBean getAgora() {
        return agora;
    }

    public void setSysNotice(String sysNotice) {
        this.sysNotice = sysNotice;
    }

    public String getSysNotice() {
        return sysNotice;
    }

    public void setPonds(PondBean[] ponds) {
        this.ponds = ponds;
    }

    public PondBean[] getPonds() {
        return ponds;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setGame(GameBean game) {
        this.game = game;
    }

    public GameBean getGame() {
        return game;
    }

    /**
     * Room settings. The int constants form two groups: room types 0 to 2 and broadcaster apply
     * types 0 and 1. Both groups use the values 0 and 1, so a bare value does not tell which group
     * it belongs to.
     */
    public static class RoomBean {
        /**
         * 闹麻模式：我做主播我做老板
         */
        public static  final  int  ROOM_TYPE_WO=0;
        /**
         *听歌模式
         */
        public static  final  int  ROOM_TYPE_TING=1;
        /**
         * 用户开麦
         */
        public static  final int  BROADCASTER_APPLY_TYPE_FREE=0;
        /**
         * 按顺序开麦上麦
         */

        public static  final  int BROADCASTER_APPLY_TYPE_ORDER=1;
      /**
       * 房间类型
       */
  @Retention(RetentionPolicy.SOURCE)
  @IntDef({ROOM_TYPE_WO,
  ROOM_TYPE_TING,
  ROOM_TYPE_BROADCASTER})
  public @interface RoomType{}

        /**
         * 麦上主播
         */
        public static  final  int  ROOM_TYPE_BROADCASTER=2;
        /**
         * RoomType names ROOM_TYPE_BROADCASTER before that constant is declared, which Java allows
         * for static constants. None of these fields or setters is annotated with RoomType or
         * BroadcasterApplyType, so lint checks no value stored here.
         */
        private long id;
        private String name;
        private String topic;
        private String desc;
        private String notice;
        private String cover;
        private String bgImg;
        private int micUseType;
        private boolean isOpen;
        private boolean hasPassword;
        private int onlineNum;
        private long hot;
        /**
         * Boxed, unlike timerEndTime, so it can be null, and null is kept apart from 0. Assigning
         * a null getEndTime() to a long throws NullPointerException.
         */
        private Long endTime;
        private boolean isCounterOpen;
        private  long timerEndTime;
        private  boolean isScreenOpen;
        private  boolean  isMicBan;
        private  String luckyNo;
        /**
         * Defaults to 0, which equals ROOM_TYPE_WO, so a RoomBean whose type was never set reads
         * as that type.
         */
        private  int type;
        private  int  seat;

        public RoomBean() {
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }

        public String getTopic() {
            return topic;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public String getNotice() {
            return notice;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getCover() {
            return cover;
        }

        public void setBgImg(String bgImg) {
            this.bgImg = bgImg;
        }

        public String getBgImg() {
            return bgImg;
        }
        @Retention(RetentionPolicy.SOURCE)
        @IntDef({BROADCASTER_APPLY_TYPE_FREE,
        BROADCASTER_APPLY_TYPE_ORDER})
        public @interface BroadcasterApplyType {}

        public void setMicUseType(int micUseType) {
            this.micUseType = micUseType;
        }

        public int getMicUseType() {
            return micUseType;
        }

        public void setIsOpen(boolean isOpen) {
            this.isOpen = isOpen;
        }

        public boolean getIsOpen() {
            return isOpen;
        }

        public void setHasPassword(boolean hasPassword) {
            this.hasPassword = hasPassword;
        }

        public boolean getHasPassword() {
            return hasPassword;
        }

        public void setOnlineNum(int onlineNum) {
            this.onlineNum = onlineNum;
        }

        public int getOnlineNum() {
            return onlineNum;
        }

        public void setHot(long hot) {
            this.hot = hot;
        }

        public long getHot() {
            return hot;
        }

        public void setEndTime(Long endTime) {
            this.endTime = endTime;
        }

        public Long getEndTime() {
            return endTime;
        }
        public void setIsCounterOpen(boolean isCounterOpen) {
            this.isCounterOpen = isCounterOpen;
        }

        public boolean getIsCounterOpen() {
            return isCounterOpen;
        }

        public void setTimerEndTime(long timerEndTime) {
            this.timerEndTime = timerEndTime;
        }

        public long getTimerEndTime() {
            return timerEndTime;
        }

        public void setIsScreenOpen(boolean isScreenOpen) {
            this.isScreenOpen = isScreenOpen;
        }

        public boolean getIsScreenOpen() {
            return isScreenOpen;
        }

        public void setIsMicBan(boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public boolean getIsMicBan() {
            return isMicBan;
        }

        public void setLuckyNo(String luckyNo) {
            this.luckyNo = luckyNo;
        }

        public String getLuckyNo() {
            return luckyNo;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public void setSeat(int seat) {
            this.seat = seat;
        }

        public int getSeat() {
            return seat;
        }
    }

    /**
     * One seat, sortable by seat number and parcelable on its own. isMicOff, isMicBan and giftId
     * are boxed, so each can be null, and the parcel format keeps those nulls distinct from false
     * and zero.
     */
    public static class SeatBean implements Comparable<SeatBean>, Parcelable {
        private int seatNo;
        /**
         * writeParcelable below takes a Parcelable, so TUser must implement it. A null user is
         * written as null and read back as null.
         */
        private TUser user;
        private long count;
        private boolean isBoss;
        private boolean isLock;
        private Boolean isMicOff;
        private Boolean isMicBan;
        private Long giftId;
        private DressBean[] dresses;
        private SeatDressBean[] seatDresses;

        public SeatBean() {
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public long getCount() {
            return count;
        }

        public void setIsBoss(boolean isBoss) {
            this.isBoss = isBoss;
        }

        public boolean getIsBoss() {
            return isBoss;
        }

        public void setIsLock(boolean isLock) {
            this.isLock = isLock;
        }

        public boolean getIsLock() {
            return isLock;
        }

        public void setIsMicOff(Boolean isMicOff) {
            this.isMicOff = isMicOff;
        }

        public Boolean getIsMicOff() {
            return isMicOff;
        }

        public void setIsMicBan(Boolean isMicBan) {
            this.isMicBan = isMicBan;
        }

        public Boolean getIsMicBan() {
            return isMicBan;
        }

        public void setGiftId(Long giftId) {
            this.giftId = giftId;
        }

        public Long getGiftId() {
            return giftId;
        }

        public void setDresses(DressBean[] dresses) {
            this.dresses = dresses;
        }

        public DressBean[] getDresses() {
            return dresses;
        }

        public void setSeatDresses(SeatDressBean[] seatDresses) {
            this.seatDresses = seatDresses;
        }

        public SeatDressBean[] getSeatDresses() {
            return seatDresses;
        }

        @Override
        public int compareTo(SeatBean o) {
            // Orders seats ascending by seatNo through subtraction. For example, seat 3 against
            // seat 5 gives -2, so a natural-order sort puts seat 3 first. Two seats with the same
            // number compare as 0 whatever their other fields hold.
            return seatNo - o.seatNo;
        }

        /**
         * Must read in writeToParcel's order: seatNo, user, count, isBoss, isLock, the two
         * tri-state bytes, the giftId flag and its value, then both dress arrays. readParcelable
         * uses TUser's class loader to find the class whose name was written with the user.
         */
        private SeatBean(Parcel in) {
            seatNo = in.readInt();
            user = in.readParcelable(TUser.class.getClassLoader());
            count = in.readLong();
            // Only a byte equal to 1 means true; any other value reads as false.
            isBoss = in.readByte() == 1;
            isLock = in.readByte() == 1;
            final byte isMicOffByte = in.readByte();
            // Tri-state decode: 2 means null, 1 means true and anything else means false. For
            // example, a null written on the other side arrives as byte 2 and is restored as null,
            // not as false.
            isMicOff = isMicOffByte == 2 ? null : isMicOffByte == 1;
            final byte isMicBanByte = in.readByte();
            isMicBan = isMicBanByte == 2 ? null : isMicBanByte == 1;
            // A flag byte of 1 means a long follows. On 0 no long is read and giftId stays null.
            if (in.readByte() == 1) {
                giftId = in.readLong();
            }
            // createTypedArray returns null when a null array was written, so dresses and
            // seatDresses keep their nulls instead of becoming empty.
            dresses = in.createTypedArray(DressBean.CREATOR);
            seatDresses = in.createTypedArray(SeatDressBean.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(seatNo);
            dest.writeParcelable(user, flags);
            dest.writeLong(count);
            dest.writeByte((byte)(isBoss ? 1 : 0));
            dest.writeByte((byte)(isLock ? 1 : 0));
            // Encodes each boxed flag in one byte, null as 2, true as 1 and false as 0, to match
            // the decode in the Parcel constructor.
            dest.writeByte(isMicOff == null ? (byte)2 : (byte)(isMicOff ? 1 : 0));
            dest.writeByte(isMicBan == null ? (byte)2 : (byte)(isMicBan ? 1 : 0));
            // The presence byte lets a null giftId survive the round trip. Writing the long
            // unconditionally would throw when a null giftId is unboxed.
            if (giftId == null) {
                dest.writeByte((byte)0);
            } else {
                dest.writeByte((byte)1);
                dest.writeLong(giftId);
            }
            dest.writeTypedArray(dresses, flags);
            dest.writeTypedArray(seatDresses, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SeatBean> CREATOR = new Creator<SeatBean>() {
            @Override
            public SeatBean createFromParcel(Parcel in) {
                return new SeatBean(in);
            }

            @Override
            public SeatBean[] newArray(int size) {
                return new SeatBean[size];
            }
        };

        /**
         * A dress type with its item ids. A null itemIds array is written as a count of zero.
         */
        public static class DressBean implements Parcelable {
            private int type;
            private long[] itemIds;

            public DressBean() {
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public void setItemIds(long[] itemIds) {
                this.itemIds = itemIds;
            }

            public long[] getItemIds() {
                return itemIds;
            }

            /**
             * Sizes itemIds from the stored count before readLongArray, which requires the array
             * length to equal the length saved in the parcel. A null itemIds on the writing side
             * therefore comes back as an empty array, never as null.
             */
            private DressBean(Parcel in) {
                type = in.readInt();
                itemIds = new long[in.readInt()];
                if (itemIds.length > 0) {
                    in.readLongArray(itemIds);
                }
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type);
                final int itemIdsSize = itemIds == null ? 0 : itemIds.length;
                dest.writeInt(itemIdsSize);
                if (itemIdsSize > 0) {
                    dest.writeLongArray(itemIds);
                }
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<DressBean> CREATOR = new Creator<DressBean>() {
                @Override
                public DressBean createFromParcel(Parcel in) {
                    return new DressBean(in);
                }

                @Override
                public DressBean[] newArray(int size) {
                    return new DressBean[size];
                }
            };
        }

        /**
         * Three fixed-width fields parcelled as int, long and long. None of them can be null, so
         * the format needs no flag bytes.
         */
        public static class SeatDressBean implements Parcelable {
            private int type;
            private long itemId;
            private long endTime;

            public SeatDressBean() {
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getType() {
                return type;
            }

            public void setItemId(long itemId) {
                this.itemId = itemId;
            }

            public long getItemId() {
                return itemId;
            }

            public void setEndTime(long endTime) {
                this.endTime = endTime;
            }

            public long getEndTime() {
                return endTime;
            }

            private SeatDressBean(Parcel in) {
                type = in.readInt();
                itemId = in.readLong();
                endTime = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(type);
                dest.writeLong(itemId);
                dest.writeLong(endTime);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<SeatDressBean> CREATOR = new Creator<SeatDressBean>() {
                @Override
                public SeatDressBean createFromParcel(Parcel in) {
                    return new SeatDressBean(in);
                }

                @Override
                public SeatDressBean[] newArray(int size) {
                    return new SeatDressBean[size];
                }
            };
        }
    }

    /**
     * PK state with phases 0 to 3 and results -1, 0 and 1. phase defaults to 0, which is
     * PK_PHASE_IDLE.
     */
    public static class PKBean {
        public static final int PK_PHASE_IDLE = 0;
        public static final int PK_PHASE_READY = 1;
        public static final int PK_PHASE_PK = 2;
        public static final int PK_PHASE_PUNISHMENT = 3;
        @IntDef({PK_PHASE_IDLE, PK_PHASE_READY, PK_PHASE_PK, PK_PHASE_PUNISHMENT})
        @Retention(RetentionPolicy.SOURCE)
        public @interface PKPhase{}
        /**
         * The sign of a result picks the side: negative for red, positive for blue and zero for a
         * draw.
         */
        public static final int PK_RESULT_DRAW = 0;
        public static final int PK_RESULT_RED_WIN = -1;
        public static final int PK_RESULT_BLUE_WIN = 1;
        @IntDef({PK_RESULT_DRAW, PK_RESULT_RED_WIN, PK_RESULT_BLUE_WIN})
        @Retention(RetentionPolicy.SOURCE)
        public @interface PkResult {}

        private int phase;
        private String punish;
        private long startTime;
        private long endTime;
        /**
         * Boxed, so a null result stays distinct from 0, which is PK_RESULT_DRAW. Unboxing a null
         * result into an int, for example in a switch on getResult(), throws NullPointerException.
         */
        private Integer result;
        /**
         * redNum and blueNum are stored separately, and nothing in this class derives result from
         * them.
         */
        private long redNum;
        private long blueNum;

        public PKBean() {
        }

        public void setPhase(int phase) {
            this.phase = phase;
        }

        public int getPhase() {
            return phase;
        }

        public void setPunish(String punish) {
            this.punish = punish;
        }

        public String getPunish() {
            return punish;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        public Integer getResult() {
            return result;
        }

        public void setRedNum(long redNum) {
            this.redNum = redNum;
        }

        public long getRedNum() {
            return redNum;
        }

        public void setBlueNum(long blueNum) {
            this.blueNum = blueNum;
        }

        public long getBlueNum() {
            return blueNum;
        }
    }

    /**
     * role defaults to 0, which equals ROLE_TYPE_OWNER, so a MyBean whose role was never set reads
     * as the owner role. The three role values are 0, 1 and 2.
     */
    public static class MyBean {
        public static final int ROLE_TYPE_OWNER = 0;
        public static final int ROLE_TYPE_MANAGER = 1;
        public static final int ROLE_TYPE_MEMBER = 2;
        @IntDef({ROLE_TYPE_OWNER, ROLE_TYPE_MANAGER, ROLE_TYPE_MEMBER})
        @Retention(RetentionPolicy.SOURCE)
        public @interface RoleType{}

        private boolean isBlack;
        private int role;
        private boolean isCollect;
        private boolean isChatBan;

        public MyBean() {
        }

        public void setIsBlack(boolean isBlack) {
            this.isBlack = isBlack;
        }

        public boolean getIsBlack() {
            return isBlack;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public int getRole() {
            return role;
        }

        public void setIsCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }

        public boolean getIsCollect() {
            return isCollect;
        }

        public void setIsChatBan(boolean isChatBan) {
            this.isChatBan = isChatBan;
        }

        public boolean getIsChatBan() {
            return isChatBan;
        }
    }

    /**
     * Connection fields held as received. expireTime is a raw long, and nothing here compares it
     * with the clock.
     */
    public static class MQTTBean {
        private String serverUrl;
        private String username;
        private String clientId;
        private String token;
        private long expireTime;

        public MQTTBean() {
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsername() {
            return username;
        }

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientId() {
            return clientId;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }

    /**
     * A token and a channel string held together, with no checks on either value.
     */
    public static class AgoraBean {
        private String token;
        private String channel;

        public AgoraBean() {
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public String getChannel() {
            return channel;
        }
    }

    /**
     * A level and num pair that compares by value.
     */
    public static class PondBean {
        private int level;
        private int num;

        public PondBean() {
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getNum() {
            return num;
        }

        /**
         * Two ponds are equal when both level and num match. For example, level 2 with num 5
         * equals another level 2 with num 5. The getClass check makes a subclass instance unequal
         * to a PondBean even when the values match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            PondBean pondBean = (PondBean) o;
            return level == pondBean.level &&
                    num == pondBean.num;
        }

        @Override
        public int hashCode() {

            // Hashes the same two fields that equals compares, so equal ponds always share a hash
            // code and behave consistently as keys in hash-based collections.
            return Objects.hash(level, num);
        }
    }
    /**
     * Declared before its constants, which Java allows. It is source-retained and guides lint only
     * where code is annotated with it.
     */
    @IntDef({MODE_NORMAL, MODE_GAME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode{}
    public static final int MODE_NORMAL = 0;
    public static final int MODE_GAME = 1;
    /**
     * id defaults to 0, which matches neither GAME_ID_SING (1) nor GAME_ID_GUESS (2), so an unset
     * game id differs from both games.
     */
    public static class GameBean {
        private int id;

        public GameBean() {
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
    /**
     * GameID lists the two game ids, but GameBean.id is an unannotated int, so lint does not check
     * values stored there.
     */
    @IntDef({GAME_ID_SING, GAME_ID_GUESS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface GameID{}
    public static final int GAME_ID_SING = 1;
    public static final int GAME_ID_GUESS = 2;
 }
