package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 系统通知-公会申请新增
 */
public class SystemClubApplyAddNotify extends BaseNotify<Void> {
}
