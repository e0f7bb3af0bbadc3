// One line of the live chat.
package com.tencent.qcloud.xiaozhibo.common.msg;

/**
 * A plain holder. TCChatMsgListAdapter reads type and draws 0 in white and any other value in
 * yellow.
 */
public class TCChatEntity {
    private String senderName;
    private String content;
    /** 0 text, 1 join, 2 quit. */
    private int type;

    public String getSenderName() { return senderName; }
    public void setSenderName(String senderName) { this.senderName = senderName; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
