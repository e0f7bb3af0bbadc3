// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): conversation types.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
}
