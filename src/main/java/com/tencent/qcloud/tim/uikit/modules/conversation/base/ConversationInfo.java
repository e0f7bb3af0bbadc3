// One row of the conversation list.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

/**
 * A plain holder with no logic. Every field starts at its Java default (null, false or 0) until a
 * setter runs, so readers must cope with a null title, icon URL or last message and a zero time.
 */
public class ConversationInfo {
    private String conversationId;
    /**
     * Nothing here checks that group matches the kind of id in conversationId. Callers that set
     * one must keep the other in step.
     */
    private String id;
    private boolean group;
    private String title;
    private String iconUrl;
    private String lastMessage;
    /**
     * In seconds, not milliseconds, so compare it with System.currentTimeMillis() / 1000.
     */
    private long lastMessageTime;
    private int unRead;
    private boolean top;

    /** The IM SDK's id of the conversation (c2c_<user> or group_<group>). */
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    /** The user or group id of the other side. */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public boolean isGroup() { return group; }
    public void setGroup(boolean group) { this.group = group; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public String getLastMessage() { return lastMessage; }
    public void setLastMessage(String lastMessage) { this.lastMessage = lastMessage; }
    /** Seconds since 1970. */
    public long getLastMessageTime() { return lastMessageTime; }
    public void setLastMessageTime(long lastMessageTime) { this.lastMessageTime = lastMessageTime; }
    public int getUnRead() { return unRead; }
    public void setUnRead(int unRead) { this.unRead = unRead; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
}
