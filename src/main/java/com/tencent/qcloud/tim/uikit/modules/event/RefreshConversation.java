// Posted (EventBus) when the conversation list and its unread count have been reloaded.
package com.tencent.qcloud.tim.uikit.modules.event;

public class RefreshConversation {
}
