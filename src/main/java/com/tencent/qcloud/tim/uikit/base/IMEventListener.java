// IM events the screens listen to.
package com.tencent.qcloud.tim.uikit.base;

public abstract class IMEventListener {
    /** The account was logged in on another device. */
    public void onForceOffline() {
    }
}
