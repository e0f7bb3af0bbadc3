// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): friend requests.
package com.tencent.imsdk.v2;

import org.json.JSONObject;

import java.util.Map;

public class V2TIMFriendshipManager {
    public void addFriend(V2TIMFriendAddApplication application, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        Map<String, String> form = V2TIMManager.getInstance().signed();
        form.put("to_user", application.userID);
        form.put("add_wording", application.addWording);
        form.put("add_source", application.addSource);
        V2TIMHttp.post("addfriend", form, (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            JSONObject r = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
            callback.onSuccess(new V2TIMFriendOperationResult(r.optInt("result_code"), r.optString("result_info")));
        });
    }
}
