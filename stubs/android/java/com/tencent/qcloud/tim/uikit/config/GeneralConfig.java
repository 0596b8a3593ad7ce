package com.tencent.qcloud.tim.uikit.config;

/** Stand-in for the chat UI kit (see TUIKit): general settings; the app sets the defaults. */
public class GeneralConfig {
}
