package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-派对俱乐部已创建. Queued by WorldClubPartyNotifyManager; nothing reads a payload from it.
 */
public class SystemPartyClubCreatedNotify extends BaseNotify<Void> {
}
