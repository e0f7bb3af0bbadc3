// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): login state and the managers the app calls.
package com.tencent.imsdk.v2;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMGroupManager groupManager = new V2TIMGroupManager();
    private static final V2TIMFriendshipManager friendshipManager = new V2TIMFriendshipManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();

    private V2TIMSDKListener listener;
    private int loginStatus = V2TIM_STATUS_LOGOUT;
    private String loginUser;
    private String userSig;

    public static V2TIMManager getInstance() { return INSTANCE; }

    public static V2TIMMessageManager getMessageManager() { return messageManager; }

    public static V2TIMGroupManager getGroupManager() { return groupManager; }

    public static V2TIMFriendshipManager getFriendshipManager() { return friendshipManager; }

    public static V2TIMConversationManager getConversationManager() { return conversationManager; }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        this.listener = listener;
        return true;
    }

    /** Signs in with the account and the signature the app's backend issued for it. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGINING;
        Map<String, String> form = new HashMap<>();
        form.put("user_id", userID);
        form.put("user_sig", userSig);
        V2TIMHttp.post("login", form, (code, msg, data) -> {
            if (code == 0) {
                loginUser = userID;
                this.userSig = userSig;
                loginStatus = V2TIM_STATUS_LOGINED;
                if (callback != null) callback.onSuccess();
            } else {
                loginStatus = V2TIM_STATUS_LOGOUT;
                if (callback != null) callback.onError(code, msg);
            }
        });
    }

    public int getLoginStatus() { return loginStatus; }

    /** Signs out: the signature is dropped, so the next login may be another account. */
    public void logout(V2TIMCallback callback) {
        loginStatus = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        userSig = null;
        if (callback != null) callback.onSuccess();
    }

    /** Joins the group (the stand-in's groups take anyone who asks). */
    public void joinGroup(String groupID, String message, V2TIMCallback callback) {
        Map<String, String> form = signed();
        form.put("group_id", groupID);
        V2TIMHttp.post("joingroup", form, (code, msg, data) -> {
            if (code == 0) callback.onSuccess();
            else callback.onError(code, msg);
        });
    }

    /** The profiles (nick name, avatar) of the given users. */
    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        Map<String, String> form = signed();
        form.put("user_id_list", String.join(",", userIDList));
        V2TIMHttp.post("getusersinfo", form, (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            List<V2TIMUserFullInfo> list = new ArrayList<>();
            JSONArray a = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject u = a.optJSONObject(i);
                list.add(new V2TIMUserFullInfo(u.optString("im_account"), u.optString("name"), u.optString("avatar")));
            }
            callback.onSuccess(list);
        });
    }

    public String getLoginUser() { return loginUser; }

    /** The form of a signed-in call (the signature identifies the account). */
    Map<String, String> signed() {
        Map<String, String> form = new HashMap<>();
        form.put("user_id", loginUser);
        form.put("user_sig", userSig);
        return form;
    }

    void kickedOffline() {
        if (loginStatus == V2TIM_STATUS_LOGOUT) return;
        loginStatus = V2TIM_STATUS_LOGOUT;
        loginUser = null;
        userSig = null;
        if (listener != null) listener.onKickedOffline();
    }
}
