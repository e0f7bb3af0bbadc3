// Stand-in for the MLVB live-room demo module (Tencent demo source, not served by any registry): an audience member.
package com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef;

public class AudienceInfo {
    public String userID;
    public String userInfo;
}
