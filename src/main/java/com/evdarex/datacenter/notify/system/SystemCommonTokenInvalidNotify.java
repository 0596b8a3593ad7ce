package com.evdarex.datacenter.notify.system;

import com.evdarex.datacenter.notify.BaseNotify;

import java.util.List;

/**
 * 系统通知-登录失效: the tokens that are no longer valid.
 */
public class SystemCommonTokenInvalidNotify extends BaseNotify<SystemCommonTokenInvalidNotify.Data> {
    public static class Data {
        private List<String> tokens;

        public List<String> getTokens() {
            return tokens;
        }
    }
}
