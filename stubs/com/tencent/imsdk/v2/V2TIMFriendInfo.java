// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): a friend (or a blocked user) of the signed-in user.
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    private final V2TIMUserFullInfo userProfile;

    V2TIMFriendInfo(V2TIMUserFullInfo userProfile) { this.userProfile = userProfile; }

    public String getUserID() { return userProfile.getUserID(); }

    public V2TIMUserFullInfo getUserProfile() { return userProfile; }
}
