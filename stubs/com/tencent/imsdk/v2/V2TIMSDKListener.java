// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): SDK events.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    /** This account was signed in elsewhere. */
    public void onKickedOffline() {}
}
