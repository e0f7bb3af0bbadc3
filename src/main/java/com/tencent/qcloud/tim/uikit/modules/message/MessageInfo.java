// One chat message as the chat list shows it.
package com.tencent.qcloud.tim.uikit.modules.message;

import java.io.Serializable;

/**
 * A plain Serializable holder. extra is typed Object, so an instance serializes only when whatever
 * was stored in extra is itself Serializable; otherwise writing it throws
 * NotSerializableException.
 */
public class MessageInfo implements Serializable {
    private String id;
    private String fromUser;
    private boolean self;
    private boolean group;
    private long msgTime;
    private Object extra;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getFromUser() { return fromUser; }
    public void setFromUser(String fromUser) { this.fromUser = fromUser; }
    public boolean isSelf() { return self; }
    public void setSelf(boolean self) { this.self = self; }
    public boolean isGroup() { return group; }
    public void setGroup(boolean group) { this.group = group; }
    public long getMsgTime() { return msgTime; }
    public void setMsgTime(long msgTime) { this.msgTime = msgTime; }
    public Object getExtra() { return extra; }
    public void setExtra(Object extra) { this.extra = extra; }
}
