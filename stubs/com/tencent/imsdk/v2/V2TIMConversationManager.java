// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): the signed-in user's conversations, kept by the backend (newest first).
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2TIMConversationManager {
    /** Conversations from position nextSeq on, at most count of them. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMHttp.post("getconversationlist", V2TIMManager.getInstance().signed(), (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            JSONArray a = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            List<V2TIMConversation> list = new ArrayList<>();
            int end = (int) Math.min(a.length(), nextSeq + count);
            for (int i = (int) nextSeq; i < end; i++) {
                JSONObject c = a.optJSONObject(i);
                String custom = c.optString("last_custom_data");
                V2TIMMessage last = custom.isEmpty()
                        ? new V2TIMMessage(c.optString("last_text"), c.optLong("last_time"))
                        : new V2TIMMessage(custom.getBytes(StandardCharsets.UTF_8), c.optLong("last_time"));
                list.add(new V2TIMConversation(c.optString("conversation_id"), c.optInt("type"), c.optString("user_id"),
                        c.optString("group_id"), c.optString("show_name"), c.optString("face_url"),
                        c.optInt("unread_count"), last));
            }
            callback.onSuccess(new V2TIMConversationResult(end, end >= a.length(), list));
        });
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        Map<String, String> form = V2TIMManager.getInstance().signed();
        form.put("conversation_id", conversationID);
        V2TIMHttp.post("deleteconversation", form, (code, msg, data) -> {
            if (callback == null) return;
            if (code == 0) callback.onSuccess(); else callback.onError(code, msg);
        });
    }
}
