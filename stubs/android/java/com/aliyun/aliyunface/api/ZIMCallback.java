package com.aliyun.aliyunface.api;

/**
 * Stand-in for the Aliyun face verification SDK's ZIMCallback (not served): the verification result.
 */
public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
