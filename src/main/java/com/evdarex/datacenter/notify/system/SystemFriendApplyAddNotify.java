package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-好友申请新增
 */
public class SystemFriendApplyAddNotify extends BaseNotify<Void> {
}
