package com.tencent.qcloud.tim.uikit.config;

/** Stand-in for the chat UI kit (see TUIKit): custom emoji settings; the stand-in has no emoji panel. */
public class CustomFaceConfig {
}
