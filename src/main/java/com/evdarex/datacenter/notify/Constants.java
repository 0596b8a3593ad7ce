/*
 * Defines the twelve-digit string codes that tag each notify type, plus a source-only annotation
 * that lets lint check that a String holds one of them. The first six digits split the families:
 * 002000 for the IM codes, 002001 for system, 002002 for world and 002003 for the extra-only code.
 * Within a family, the next three digits pick a feature and the last three count its events. The
 * Type annotation lists every constant declared here, so a new code must be added both as a field
 * and to that list.
 */
package com.evdarex.datacenter.notify;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Holds only static constants and the nested annotation; nothing here is created or checked at
 * runtime.
 */
public class Constants {
    /**
     * IM common block: the feature digits are 000 and the event digits count up from 000, so these
     * five codes run from 002000000000 to 002000000004.
     */
    public static final String TYPE_IM_COMMON_UNUSED = "002000000000";
    public static final String TYPE_IM_COMMON_LOCAL_TIP = "002000000001";
    public static final String TYPE_IM_COMMON_GROUP_TIP = "002000000002";
    public static final String TYPE_IM_COMMON_C2C_CLEAR_ALL_MESSAGE_BOTH = "002000000003";
    public static final String TYPE_IM_COMMON_NOT_FRIEND = "002000000004";
    /**
     * Each later IM feature takes the next value in digits seven to nine. Master, for example,
     * uses feature 001 with events 000 to 004, giving 002000001000 through 002000001004.
     */
    public static final String TYPE_IM_MASTER_BECOME_MASTER = "002000001000";
    public static final String TYPE_IM_MASTER_BECOME_MASTER_TIP = "002000001001";
    public static final String TYPE_IM_MASTER_END = "002000001002";
    public static final String TYPE_IM_MASTER_ARTIST_REBATE = "002000001003";
    public static final String TYPE_IM_MASTER_BECOME_MASTER_WORLD = "002000001004";
    /**
     * Gift uses feature 002, with the plain send at event 000 and the world send at 001.
     */
    public static final String TYPE_IM_GIFT_SEND = "002000002000";
    public static final String TYPE_IM_GIFT_SEND_WORLD = "002000002001";
    /**
     * The four user task codes are interleaved: complete is event 000 and its V2 form is 002, with
     * the two become-friend codes at 001 and 003.
     */
    public static final String TYPE_IM_USER_TASK_COMPLETE = "002000003000";
    public static final String TYPE_IM_USER_TASK_LIKE_BECOME_FRIEND = "002000003001";
    public static final String TYPE_IM_USER_TASK_COMPLETE_V2 = "002000003002";
    public static final String TYPE_IM_USER_TASK_VIEW_BECOME_FRIEND = "002000003003";
    /**
     * Club uses feature 004; the world variant of club create is event 005, after the enter and
     * leave events, rather than sitting next to create.
     */
    public static final String TYPE_IM_CLUB_CREATE = "002000004000";
    public static final String TYPE_IM_CLUB_MANAGER_SET = "002000004001";
    public static final String TYPE_IM_CLUB_MANAGER_REMOVE = "002000004002";
    public static final String TYPE_IM_CLUB_USER_ENTER = "002000004003";
    public static final String TYPE_IM_CLUB_USER_LEAVE = "002000004004";
    public static final String TYPE_IM_CLUB_CREATE_WORLD = "002000004005";
    /**
     * Packet codes use feature 005; the two world codes take events 002 and 003, after send and
     * open.
     */
    public static final String TYPE_IM_PACKET_SEND = "002000005000";
    public static final String TYPE_IM_PACKET_OPEN = "002000005001";
    public static final String TYPE_IM_PACKET_WORLD_EMPTY = "002000005002";
    public static final String TYPE_IM_PACKET_WORLD_SEND = "002000005003";
    public static final String TYPE_IM_CLUB_TASK_UPDATE = "002000006000";
    public static final String TYPE_IM_CLUB_TASK_COMPLETE = "002000006001";
    public static final String TYPE_IM_CLUB_TASK_USER_LEAVE = "002000006002";
    public static final String TYPE_IM_CLUB_TASK_LIKE = "002000006003";
    /**
     * Club packet update has its own feature, 007, while the other packet codes use 005, so a
     * code's digits do not follow its name prefix.
     */
    public static final String TYPE_IM_CLUB_PACKET_UPDATE = "002000007000";
    /**
     * Rank uses feature 008 and fireworks uses 009, each with two events.
     */
    public static final String TYPE_IM_RANK_CLIMB = "002000008000";
    public static final String TYPE_IM_RANK_TOP = "002000008001";
    public static final String TYPE_IM_FIREWORKS_SEND = "002000009000";
    public static final String TYPE_IM_FIREWORKS_END = "002000009001";
    /**
     * Party is the largest block, with 13 events numbered 000 to 012. Events past 009 use the last
     * two digits, for example 002000010010 for invite-joined.
     */
    public static final String TYPE_IM_PARTY_CREATED = "002000010000";
    public static final String TYPE_IM_PARTY_COUNTDOWN_24H = "002000010001";
    public static final String TYPE_IM_PARTY_COUNTDOWN_1H = "002000010002";
    public static final String TYPE_IM_PARTY_BEGAN = "002000010003";
    public static final String TYPE_IM_PARTY_ENDED = "002000010004";
    public static final String TYPE_IM_PARTY_CANCELED = "002000010005";
    public static final String TYPE_IM_PARTY_SIGN = "002000010006";
    public static final String TYPE_IM_PARTY_GIFT_SENT = "002000010007";
    public static final String TYPE_IM_PARTY_SHARE = "002000010008";
    public static final String TYPE_IM_PARTY_JOINED = "002000010009";
    public static final String TYPE_IM_PARTY_INVITE_JOINED = "002000010010";
    public static final String TYPE_IM_PARTY_USER_REMOVED = "002000010011";
    public static final String TYPE_IM_PARTY_USER_QUITED = "002000010012";
    /**
     * Adventure uses feature 011, with events 000 to 004.
     */
    public static final String TYPE_IM_ADVENTURE_BEGAN = "002000011000";
    public static final String TYPE_IM_ADVENTURE_TASK_NOT_SUBMIT = "002000011001";
    public static final String TYPE_IM_ADVENTURE_TASK_SUBMIT = "002000011002";
    public static final String TYPE_IM_ADVENTURE_ENDED = "002000011003";
    public static final String TYPE_IM_ADVENTURE_WORLD_SEND = "002000011004";
    /**
     * Although declared among the IM codes, this value uses 002003 in the family digits, outside
     * the 002000 range the other IM codes share.
     */
    public static final String TYPE_IM_EXTRA_ONLY = "002003000000";

    /**
     * World codes use family 002002 and restart both feature and event at zero.
     */
    public static final String TYPE_WORLD_FIREWORKS_BARRAGE = "002002000000";
    public static final String TYPE_WORLD_FIREWORKS_WAIT_INFO_CHANGED = "002002000001";
    public static final String TYPE_WORLD_FIREWORKS_SEND = "002002000002";

    /**
     * System codes use family 002001. Common events use feature 000 and interactive events use
     * feature 001, so reply-to-reply, event 003 of feature 001, gives 002001001003.
     */
    public static final String TYPE_SYSTEM_COMMON_NOTIFY = "002001000000";
    public static final String TYPE_SYSTEM_COMMON_TOKEN_INVALID = "002001000001";
    public static final String TYPE_SYSTEM_INTERACTIVE_LIKE_MOMENT = "002001001000";
    public static final String TYPE_SYSTEM_INTERACTIVE_COMMENT = "002001001001";
    public static final String TYPE_SYSTEM_INTERACTIVE_REPLY_COMMENT = "002001001002";
    public static final String TYPE_SYSTEM_INTERACTIVE_REPLY_REPLY = "002001001003";
    public static final String TYPE_SYSTEM_FRIEND_APPLY_ADD = "002001002000";
    public static final String TYPE_SYSTEM_CLUB_APPLY_ADD = "002001003000";
    /**
     * The two party system codes share feature 004: club-created is event 000 and apply is event
     * 001.
     */
    public static final String TYPE_SYSTEM_PARTY_CLUB_CREATED = "002001004000";
    public static final String TYPE_SYSTEM_PARTY_APPLY_ADD = "002001004001";



    @StringDef({TYPE_IM_COMMON_UNUSED, TYPE_IM_COMMON_LOCAL_TIP, TYPE_IM_COMMON_GROUP_TIP,
            TYPE_IM_COMMON_C2C_CLEAR_ALL_MESSAGE_BOTH, TYPE_IM_COMMON_NOT_FRIEND, TYPE_IM_MASTER_BECOME_MASTER,
            TYPE_IM_MASTER_BECOME_MASTER_TIP, TYPE_IM_MASTER_END, TYPE_IM_MASTER_ARTIST_REBATE,
            TYPE_IM_MASTER_BECOME_MASTER_WORLD, TYPE_IM_GIFT_SEND, TYPE_IM_GIFT_SEND_WORLD, TYPE_IM_USER_TASK_COMPLETE,
            TYPE_IM_USER_TASK_LIKE_BECOME_FRIEND, TYPE_IM_USER_TASK_COMPLETE_V2, TYPE_IM_USER_TASK_VIEW_BECOME_FRIEND,
            TYPE_IM_CLUB_CREATE, TYPE_IM_CLUB_MANAGER_SET, TYPE_IM_CLUB_MANAGER_REMOVE, TYPE_IM_CLUB_USER_ENTER,
            TYPE_IM_CLUB_USER_LEAVE, TYPE_IM_CLUB_CREATE_WORLD, TYPE_IM_PACKET_SEND, TYPE_IM_PACKET_OPEN,
            TYPE_IM_PACKET_WORLD_EMPTY, TYPE_IM_PACKET_WORLD_SEND, TYPE_IM_CLUB_TASK_UPDATE,
            TYPE_IM_CLUB_TASK_COMPLETE, TYPE_IM_CLUB_TASK_USER_LEAVE, TYPE_IM_CLUB_TASK_LIKE,
            TYPE_IM_CLUB_PACKET_UPDATE, TYPE_IM_RANK_CLIMB, TYPE_IM_RANK_TOP, TYPE_IM_FIREWORKS_SEND,
            TYPE_IM_FIREWORKS_END, TYPE_IM_PARTY_CREATED, TYPE_IM_PARTY_COUNTDOWN_24H, TYPE_IM_PARTY_COUNTDOWN_1H, TYPE_IM_PARTY_BEGAN,
            TYPE_IM_PARTY_ENDED, TYPE_IM_PARTY_CANCELED, TYPE_IM_PARTY_SIGN, TYPE_IM_PARTY_USER_QUITED,TYPE_IM_PARTY_INVITE_JOINED,
            TYPE_IM_PARTY_GIFT_SENT, TYPE_IM_PARTY_SHARE, TYPE_IM_PARTY_JOINED, TYPE_IM_PARTY_USER_REMOVED, TYPE_IM_ADVENTURE_BEGAN,
            TYPE_IM_ADVENTURE_TASK_NOT_SUBMIT, TYPE_IM_ADVENTURE_TASK_SUBMIT, TYPE_IM_ADVENTURE_ENDED, TYPE_IM_ADVENTURE_WORLD_SEND,
            TYPE_IM_EXTRA_ONLY, TYPE_WORLD_FIREWORKS_BARRAGE,
            TYPE_WORLD_FIREWORKS_WAIT_INFO_CHANGED, TYPE_WORLD_FIREWORKS_SEND, TYPE_SYSTEM_COMMON_NOTIFY,
            TYPE_SYSTEM_COMMON_TOKEN_INVALID, TYPE_SYSTEM_INTERACTIVE_LIKE_MOMENT,
            TYPE_SYSTEM_INTERACTIVE_COMMENT, TYPE_SYSTEM_INTERACTIVE_REPLY_COMMENT, TYPE_SYSTEM_INTERACTIVE_REPLY_REPLY,
            TYPE_SYSTEM_FRIEND_APPLY_ADD, TYPE_SYSTEM_CLUB_APPLY_ADD,
            TYPE_SYSTEM_PARTY_CLUB_CREATED, TYPE_SYSTEM_PARTY_APPLY_ADD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }
}
