package com.aliyun.aliyunface.api;

/**
 * Stand-in for the Aliyun face verification SDK's ZIMResponse (not served): 1000 passed, 1003
 * cancelled by the user, anything else failed.
 */
public class ZIMResponse {
    public int code;
    public String reason;
}
