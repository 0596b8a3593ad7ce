/*
 * Holds one snapshot of a sing game room: the current state code and its time window, the seat
 * count, the players, the current singer's id, whether the singing succeeded, round counters and
 * the current song. It is a plain data holder whose setters store values as given, with no checks
 * and no links between fields. PlayerBean describes each seated player, and SongBean carries the
 * song text plus two nested entries of the same shape. The integer constants list the values meant
 * for state.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.sing.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailBean {
    /**
     * Meant to hold one of the STATE_ codes below, but the setter accepts any int. The default 0
     * matches none of them, so 0 means the field was never set.
     */
    private int state;
    /**
     * Start and end of the current state's window, stored as raw longs. The class fixes no unit
     * and does not check that the end comes after the start.
     */
    private long stateStartTime;
    private long stateEndTime;
    private int seats;
    /**
     * Per-player entries. The getter returns the same array reference, so edits made through it
     * change this bean. Nothing ties the array length to seats.
     */
    private PlayerBean[] players;
    /**
     * Boxed, so it can be null when no singer is set, unlike the primitive fields, which default
     * to zero.
     */
    private Long singer;
    /**
     * A boxed Boolean has three values: null when no outcome is recorded, otherwise true or false.
     * Unboxing a null into a boolean throws NullPointerException.
     */
    private Boolean singSuccess;
    /**
     * round and totalRound are independent ints, and nothing keeps round at or below totalRound.
     */
    private int round;
    private int totalRound;
    private SongBean song;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setStateStartTime(long stateStartTime) {
        this.stateStartTime = stateStartTime;
    }

    public long getStateStartTime() {
        return stateStartTime;
    }

    public void setStateEndTime(long stateEndTime) {
        this.stateEndTime = stateEndTime;
    }

    public long getStateEndTime() {
        return stateEndTime;
    }

    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getSeats() {
        return seats;
    }

    public void setPlayers(PlayerBean[] players) {
        this.players = players;
    }

    public PlayerBean[] getPlayers() {
        return players;
    }

    public void setSinger(Long singer) {
        this.singer = singer;
    }

    public Long getSinger() {
        return singer;
    }

    public void setSingSuccess(Boolean singSuccess) {
        this.singSuccess = singSuccess;
    }

    public Boolean getSingSuccess() {
        return singSuccess;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public int getRound() {
        return round;
    }

    public void setTotalRound(int totalRound) {
        this.totalRound = totalRound;
    }

    public int getTotalRound() {
        return totalRound;
    }

    public void setSong(SongBean song) {
        this.song = song;
    }

    public SongBean getSong() {
        return song;
    }

    /**
     * Source retention means the compiler drops this memberless annotation, so it leaves no trace
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }
    /**
     * Consecutive codes 1 through 9, one for each named state. Because they are plain ints, any
     * other int can still be stored in state.
     */
    public static final int STATE_WAITING = 1;//等待
    public static final int STATE_READY = 2;//准备
    public static final int STATE_START_COUNTDOWN = 3;//开始倒计时
    public static final int STATE_SYSTEM_PLAYING = 4;//系统播放
    public static final int STATE_RUSHING = 5;//抢麦
    public static final int STATE_PLAYER_SINGING = 6;//玩家演唱
    public static final int STATE_ROUND_RESULT = 7;//本轮结果
    public static final int STATE_SWITCHING = 8;//切换中
    public static final int STATE_GAME_RESULT = 9;//游戏结果

    /**
     * One seated player: a user record, a seat number, three flags and three counters, which
     * default to false or 0 until set. The boolean accessors keep the Is prefix in both getter and
     * setter names, which matters to anything that maps properties by accessor name.
     */
    public static class PlayerBean {
        private TUser user;
        private int seatNo;
        private boolean isReady;
        private boolean isOver;
        private boolean isOut;
        private int count;
        /**
         * Stored apart from count. Nothing here ties it to count or derives rank from either.
         */
        private int successCount;
        private int rank;

        public void setUser(TUser user) {
            this.user = user;
        }

        public TUser getUser() {
            return user;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public void setIsReady(boolean isReady) {
            this.isReady = isReady;
        }

        public boolean getIsReady() {
            return isReady;
        }

        public void setIsOver(boolean isOver) {
            this.isOver = isOver;
        }

        public boolean getIsOver() {
            return isOver;
        }

        public void setIsOut(boolean isOut) {
            this.isOut = isOut;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public void setSuccessCount(int successCount) {
            this.successCount = successCount;
        }

        public int getSuccessCount() {
            return successCount;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getRank() {
            return rank;
        }
    }

    /**
     * The song in play: name and singer text plus two nested entries, sys and user, each of which
     * may be null until set.
     */
    public static class SongBean {
        private String name;
        private String singer;
        private SysBean sys;
        private UserBean user;

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSinger(String singer) {
            this.singer = singer;
        }

        public String getSinger() {
            return singer;
        }

        public void setSys(SysBean sys) {
            this.sys = sys;
        }

        public SysBean getSys() {
            return sys;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * A url plus lyric lines held as a string array. UserBean repeats this shape exactly, so
         * the two types differ only by name.
         */
        public static class SysBean {
            private String url;
            private String[] lyric;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setLyric(String[] lyric) {
                this.lyric = lyric;
            }

            public String[] getLyric() {
                return lyric;
            }
        }

        public static class UserBean {
            private String url;
            private String[] lyric;

            public void setUrl(String url) {
                this.url = url;
            }

            public String getUrl() {
                return url;
            }

            public void setLyric(String[] lyric) {
                this.lyric = lyric;
            }

            public String[] getLyric() {
                return lyric;
            }
        }
    }
}
