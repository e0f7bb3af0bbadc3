// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): the friend requests sent to the signed-in user.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMFriendApplicationResult {
    private final List<V2TIMFriendApplication> friendApplicationList;

    V2TIMFriendApplicationResult(List<V2TIMFriendApplication> friendApplicationList) { this.friendApplicationList = friendApplicationList; }

    public int getUnreadCount() { return friendApplicationList.size(); }

    public List<V2TIMFriendApplication> getFriendApplicationList() { return friendApplicationList; }
}
