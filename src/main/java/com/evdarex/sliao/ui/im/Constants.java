/*
 * Integer message-type codes for the custom chat messages, plus a source-only MsgType annotation
 * listing the accepted codes. ClubPacketUpdateHelper and FireworksRichTextHelper return the same
 * code from getMsgType that their info classes pass to setMsgType. That shared code is what links
 * a parsed info object to the helper that draws it.
 */
package com.evdarex.sliao.ui.im;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Codes fall into two bands, 1000xx and 1001xx, and are not declared in numeric order. For
 * example, 100118 is declared after 100119 and 100120, and 100130 comes between 100115 and 100116.
 * Check the whole list before picking a value for a new code.
 */
public class Constants {

    public static final int MSG_TYPE_RICH_TEXT = 100003;//富文本
    /// 成为打赏大师
    public static final int MSG_TYPE_MASTER_BECOME = 100004;
    /// 成为打赏大师提示
    public static final int MSG_TYPE_MASTER_BECOME_PROMPT = 100005;
    /// 打赏大师，游戏结束
    public static final int MSG_TYPE_MASTER_GAME_FINISH = 100006;
    public static final int MSG_TYPE_MASTER_ARTIST_REBATE = 100007;
    /// 成为大师的世界频道广播
    public static final int MSG_TYPE_MASTER_WORLD_CHANNEL_BECOME = 100008;
    /// 礼物
    public static final int MSG_TYPE_GIFT = 100009;
    //创建家族
    public static final int MSG_TYPE_CLUB_CREATE = 100010;
    //加入家族
    public static final int MSG_TYPE_CLUB_JOIN = 100011;
    //设置家族管理
    public static final int MSG_TYPE_CLUB_SET_UP_GROUP_MANAGER = 100012;
    //取消家族管理
    public static final int MSG_TYPE_CLUB_REMOVE_GROUP_MANAGER = 100013;
    //退出家族
    public static final int MSG_TYPE_CLUB_EXIT = 100014;
    //发送红包
    public static final int MSG_TYPE_PACKET_SEND = 100015;
    //更新家族任务
    public static final int MSG_TYPE_CLUB_TASK_UPDATE = 100016;
    //更新家族红包
    public static final int MSG_TYPE_CLUB_PACKET_UPDATE = 100017;
    //贡献榜推送
    public static final int MSG_TYPE_RANK = 100018;
    //任务完成推送
    public static final int MSG_TYPE_CLUB_USER_TASK_COMPLETE = 100119;
    public static final int MSG_TYPE_ADVENTURE_TASK_SUBMIT = 100120;
    //任务完成推送
    public static final int MSG_TYPE_USER_TASK_COMPLETE = 100118;
    /// 发送红包
    public static final int MSG_TYPE_PACKET = 100101;
    /// 接收红包
    public static final int MSG_TYPE_PACKET_RECEIVE = 100102;
    /// 烟花
    public static final int MSG_TYPE_FIREWORKS = 100103;
    /// 不支持的消息提示
    public static final int MSG_TYPE_UNSUPPORTED = 100100;
    /// 派对开始 24 小时倒计时
    public static final int MSG_TYPE_PARTY_24_HOURS_COUNTDOWN = 100104;
    /// 派对开始 1 小时倒计时
    public static final int MSG_TYPE_PARTY_1_HOUR_COUNTDOWN = 100105;
    /// 派对开始
    public static final int MSG_TYPE_PARTY_START = 100106;
    /// 派对结束
    public static final int MSG_TYPE_PARTY_END = 100107;
    /// 派对取消
    public static final int MSG_TYPE_PARTY_CANCEL = 100108;
    /// 派对签到
    public static final int MSG_TYPE_PARTY_SIGN_IN = 100109;
    /// 派对送礼物
    public static final int MSG_TYPE_PARTY_SEND_GIFT = 100110;
    /// 派对分享名片
    public static final int MSG_TYPE_PARTY_SHARE_CARD_INFO = 100111;
    /// 派对用户加入
    public static final int MSG_TYPE_PARTY_JOIN = 100112;
    /// 派对主动踢人
    public static final int MSG_TYPE_PARTY_USER_REMOVE = 100113;
    /// 派对主动退出
    public static final int MSG_TYPE_PARTY_USER_EXIT = 100114;
    public static final int MSG_TYPE_PARTY_CRATE = 100115;
    /// 任务完成推送
    public static final int MSG_TYPE_USER_TASK_COMPLETE_V2 = 100130;
    /// 世界频道发布红包
    public static final int MSG_TYPE_PACKET_WORLD_SEND = 100116;
    /// 领取世界红包的空消息
    public static final int MSG_TYPE_PACKET_WORLD_RECEIVE_EMPTY = 100117;
    public static final int MSG_TYPE_ADVENTURE_WORLD_SEND = 100121;

    //富文本带背景
    public static final int MSG_TYPE_RICH_TEXT_WITH_BG = 100131;

    @IntDef({
            MSG_TYPE_RICH_TEXT,
            MSG_TYPE_MASTER_BECOME,
            MSG_TYPE_MASTER_BECOME_PROMPT,
            MSG_TYPE_MASTER_GAME_FINISH,
            MSG_TYPE_MASTER_ARTIST_REBATE,
            MSG_TYPE_MASTER_WORLD_CHANNEL_BECOME,
            MSG_TYPE_GIFT,
            MSG_TYPE_CLUB_CREATE,
            MSG_TYPE_CLUB_JOIN,
            MSG_TYPE_CLUB_SET_UP_GROUP_MANAGER,
            MSG_TYPE_CLUB_REMOVE_GROUP_MANAGER,
            MSG_TYPE_CLUB_EXIT,
            MSG_TYPE_PACKET_SEND,
            MSG_TYPE_CLUB_TASK_UPDATE,
            MSG_TYPE_CLUB_PACKET_UPDATE,
            MSG_TYPE_PACKET,
            MSG_TYPE_PACKET_RECEIVE,
            MSG_TYPE_FIREWORKS,
            MSG_TYPE_UNSUPPORTED,
            MSG_TYPE_PARTY_24_HOURS_COUNTDOWN,
            MSG_TYPE_PARTY_1_HOUR_COUNTDOWN,
            MSG_TYPE_PARTY_START,
            MSG_TYPE_PARTY_END,
            MSG_TYPE_PARTY_CANCEL,
            MSG_TYPE_PARTY_SIGN_IN,
            MSG_TYPE_PARTY_SEND_GIFT,
            MSG_TYPE_PARTY_SHARE_CARD_INFO,
            MSG_TYPE_PARTY_JOIN,
            MSG_TYPE_PARTY_USER_REMOVE,
            MSG_TYPE_PARTY_USER_EXIT,
            MSG_TYPE_PARTY_CRATE,
            MSG_TYPE_PACKET_WORLD_SEND,
            MSG_TYPE_RANK,
            MSG_TYPE_CLUB_USER_TASK_COMPLETE,
            MSG_TYPE_USER_TASK_COMPLETE_V2,
            MSG_TYPE_ADVENTURE_TASK_SUBMIT,
            MSG_TYPE_USER_TASK_COMPLETE,
            MSG_TYPE_ADVENTURE_WORLD_SEND,
            MSG_TYPE_RICH_TEXT_WITH_BG,
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {
    }
}
