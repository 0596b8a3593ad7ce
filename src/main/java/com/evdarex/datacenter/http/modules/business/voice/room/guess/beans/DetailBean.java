/*
 * Carries the snapshot of a guessing-game round that the detail call returns: a state code from
 * the seven constants, the current state's start and end times, the seat count, the per-seat
 * players and the current topic. Every field is set and read through plain setters and getters
 * with no checks. Values outside 1 to 7 are therefore stored unchanged.
 */
package com.evdarex.datacenter.http.modules.business.voice.room.guess.beans;

import com.evdarex.datacenter.db.entity.TUser;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class DetailBean {
    /**
     * The constants run from 1 to 7 with no gaps, so an unset state field, which defaults to 0,
     * matches none of them.
     */
    public static final int STATE_WAITING = 1;
    public static final int STATE_READY = 2;
    public static final int STATE_START_COUNTDOWN = 3;
    public static final int STATE_PLAYING = 4;
    public static final int STATE_RESULT = 5;
    public static final int STATE_PLAY_END = 6;
    public static final int STATE_GAME_RESULT = 7;

    /**
     * The annotation has no members and SOURCE retention, so it is gone after compilation and does
     * not restrict which ints setState accepts.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {

    }

    @State
    private int state;
    private long stateStartTime;
    private long stateEndTime;
    private int seats;
    /**
     * setPlayers stores the caller's array reference and getPlayers returns that same reference,
     * so changes to elements are seen through both; the field is null until set.
     */
    private PlayerBean[] players;
    /**
     * player and answerer are boxed Longs and can be null, unlike the primitive time and count
     * fields, which default to 0.
     */
    private Long player;
    private long playEndTime;
    private Long answerer;
    private String topic;
    private int topicId;

    /**
     * One entry per player, holding the user record, the seat number, ready and out flags, and
     * five int counters that default to 0.
     */
    public static class PlayerBean {
        private TUser user;
        private int seatNo;
        private boolean isReady;
        private boolean isOut;
        private int pass;
        private int guess;
        private int answer;
        private int score;
        private int rank;

        public TUser getUser() {
            return user;
        }

        public void setUser(TUser user) {
            this.user = user;
        }

        public int getSeatNo() {
            return seatNo;
        }

        public void setSeatNo(int seatNo) {
            this.seatNo = seatNo;
        }

        /**
         * The boolean accessors are named getIsReady and getIsOut rather than isReady and isOut;
         * renaming them changes any code that relies on these exact names.
         */
        public boolean getIsReady() {
            return isReady;
        }

        public void setIsReady(boolean isReady) {
            this.isReady = isReady;
        }

        public boolean getIsOut() {
            return isOut;
        }

        public void setIsOut(boolean isOut) {
            this.isOut = isOut;
        }

        public int getPass() {
            return pass;
        }

        public void setPass(int pass) {
            this.pass = pass;
        }

        public int getGuess() {
            return guess;
        }

        public void setGuess(int guess) {
            this.guess = guess;
        }

        public int getAnswer() {
            return answer;
        }

        public void setAnswer(int answer) {
            this.answer = answer;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }
    }

    public void setState(@State int state) {
        this.state = state;
    }

    public @State
    int getState() {
        return this.state;
    }


    public void setStateStartTime(long stateStartTime) {
        this.stateStartTime = stateStartTime;
    }

    public long getStateStartTime() {
        return this.stateStartTime;
    }


    public void setStateEndTime(long stateEndTime) {
        this.stateEndTime = stateEndTime;
    }

    public long getStateEndTime() {
        return this.stateEndTime;
    }


    public void setSeats(int seats) {
        this.seats = seats;
    }

    public int getSeats() {
        return this.seats;
    }


    public void setPlayers(PlayerBean[] players) {
        this.players = players;
    }

    public PlayerBean[] getPlayers() {
        return this.players;
    }


    public void setPlayer(Long player) {
        this.player = player;
    }

    public Long getPlayer() {
        return this.player;
    }


    public void setPlayEndTime(long playEndTime) {
        this.playEndTime = playEndTime;
    }

    public long getPlayEndTime() {
        return this.playEndTime;
    }


    public void setAnswerer(Long answerer) {
        this.answerer = answerer;
    }

    public Long getAnswerer() {
        return this.answerer;
    }


    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return this.topic;
    }


    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicId() {
        return this.topicId;
    }

}
