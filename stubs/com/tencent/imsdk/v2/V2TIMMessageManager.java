// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): sends messages; a message sent is stored by the
// backend and shows in that chat.
package com.tencent.imsdk.v2;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class V2TIMMessageManager {
    public V2TIMMessage createCustomMessage(byte[] data) { return new V2TIMMessage(data); }

    /** Sends to the user receiver, or to the group groupID when receiver is empty. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              V2TIMOfflinePushInfo offlinePushInfo, V2TIMSendCallback<V2TIMMessage> callback) {
        Map<String, String> form = V2TIMManager.getInstance().signed();
        boolean toUser = receiver != null && !receiver.isEmpty();
        form.put("chat_type", String.valueOf(toUser ? V2TIMConversation.V2TIM_C2C : V2TIMConversation.V2TIM_GROUP));
        form.put("chat_id", toUser ? receiver : groupID);
        form.put("custom_data", new String(message.customData, StandardCharsets.UTF_8));
        V2TIMHttp.post("sendmessage", form, (code, msg, data) -> {
            if (callback == null) return;
            if (code == 0) callback.onSuccess(message); else callback.onError(code, msg);
        });
        return null;
    }
}
