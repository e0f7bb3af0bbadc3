// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): a group's profile as getGroupsInfo answers it.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfoResult {
    private final V2TIMGroupInfo groupInfo;

    V2TIMGroupInfoResult(V2TIMGroupInfo groupInfo) { this.groupInfo = groupInfo; }

    public V2TIMGroupInfo getGroupInfo() { return groupInfo; }
}
