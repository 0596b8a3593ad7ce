package com.evdarex.datacenter.notify.im;

import com.evdarex.datacenter.notify.BaseNotify;

/**
 * 用于消息扩展
 * 一般用在客户端自定义消息类型时
 */
public class IMExtraOnlyNotify extends BaseNotify<Void> {
}
