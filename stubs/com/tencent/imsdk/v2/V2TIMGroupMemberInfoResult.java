// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): a page of group members.
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMGroupMemberInfoResult {
    private final List<V2TIMGroupMemberFullInfo> memberInfoList;

    V2TIMGroupMemberInfoResult(List<V2TIMGroupMemberFullInfo> memberInfoList) { this.memberInfoList = memberInfoList; }

    public List<V2TIMGroupMemberFullInfo> getMemberInfoList() { return memberInfoList; }

    /** The stand-in's server answers all members at once, so no page follows (0). */
    public long getNextSeq() { return 0; }
}
