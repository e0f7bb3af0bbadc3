// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): a group's profile.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo {
    private final int memberCount;
    private String groupID;
    private String groupName;

    V2TIMGroupInfo(int memberCount) { this.memberCount = memberCount; }

    V2TIMGroupInfo(String groupID, String groupName, int memberCount) {
        this(memberCount);
        this.groupID = groupID;
        this.groupName = groupName;
    }

    public String getGroupID() { return groupID; }

    public String getGroupName() { return groupName; }

    public int getMemberCount() { return memberCount; }
}
