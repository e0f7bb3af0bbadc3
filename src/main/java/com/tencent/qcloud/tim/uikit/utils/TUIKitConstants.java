// Constants of the chat screens.
package com.tencent.qcloud.tim.uikit.utils;

public class TUIKitConstants {
    /** Version of the custom message format. */
    public static final int version = 4;
}
