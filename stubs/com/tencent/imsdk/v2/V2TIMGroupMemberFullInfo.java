// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): one member of a group.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberFullInfo {
    public static final int V2TIM_GROUP_MEMBER_FILTER_ALL = 0;

    private final String userID, nickName, faceUrl, nameCard;

    V2TIMGroupMemberFullInfo(String userID, String nickName, String faceUrl, String nameCard) {
        this.userID = userID;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.nameCard = nameCard;
    }

    public String getUserID() { return userID; }

    public String getNickName() { return nickName; }

    public String getFaceUrl() { return faceUrl; }

    public String getNameCard() { return nameCard; }
}
