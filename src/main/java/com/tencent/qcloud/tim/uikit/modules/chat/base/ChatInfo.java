// Which conversation a chat shows.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMConversation;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra, as GroupListActivity passes it under
 * "chatInfo".
 */
public class ChatInfo implements Serializable {
    private String chatName;
    /**
     * Defaults to a one-to-one chat, so callers that open a group must set the type.
     */
    private int type = V2TIMConversation.V2TIM_C2C;
    private String id;

    public String getChatName() { return chatName; }
    public void setChatName(String chatName) { this.chatName = chatName; }
    /** V2TIMConversation.V2TIM_C2C or V2TIM_GROUP. */
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
