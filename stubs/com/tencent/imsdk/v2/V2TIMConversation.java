// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): one conversation of the signed-in user, as the backend keeps it.
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    private final String conversationID, userID, groupID, showName, faceUrl;
    private final int type, unreadCount;
    private final V2TIMMessage lastMessage;

    V2TIMConversation(String conversationID, int type, String userID, String groupID, String showName, String faceUrl,
                      int unreadCount, V2TIMMessage lastMessage) {
        this.conversationID = conversationID;
        this.type = type;
        this.userID = userID;
        this.groupID = groupID;
        this.showName = showName;
        this.faceUrl = faceUrl;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public String getConversationID() { return conversationID; }
    public int getType() { return type; }
    public String getUserID() { return userID; }
    public String getGroupID() { return groupID; }
    public String getShowName() { return showName; }
    public String getFaceUrl() { return faceUrl; }
    public int getUnreadCount() { return unreadCount; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
}
