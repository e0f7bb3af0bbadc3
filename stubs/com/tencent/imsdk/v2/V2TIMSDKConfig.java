// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): SDK options (none are used).
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
}
