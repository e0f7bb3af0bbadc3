// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): a group's profile.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private final int memberCount;
    private String groupID;

    V2TIMGroupInfo(int memberCount) { this.memberCount = memberCount; }

    V2TIMGroupInfo(String groupID, int memberCount) {
        this(memberCount);
        this.groupID = groupID;
    }

    public String getGroupID() { return groupID; }

    public int getMemberCount() { return memberCount; }
}
