// Holds the open group chat.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

/**
 * One eagerly created, process-wide instance holds whichever ChatInfo was set last. It stays null
 * until setCurrentChatInfo is first called.
 */
public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();
    private ChatInfo currentChatInfo;

    public static GroupChatManagerKit getInstance() { return INSTANCE; }

    public ChatInfo getCurrentChatInfo() { return currentChatInfo; }

    public void setCurrentChatInfo(ChatInfo info) { currentChatInfo = info; }
}
