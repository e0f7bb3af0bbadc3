// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): friends, friend requests and the blacklist.
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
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

    public void getFriendList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        users("getfriendlist", callback);
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        users("getblacklist", callback);
    }

    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        eachUser("addtoblacklist", userIDList, callback);
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        eachUser("deletefromblacklist", userIDList, callback);
    }

    public void getFriendApplicationList(V2TIMValueCallback<V2TIMFriendApplicationResult> callback) {
        V2TIMHttp.post("getfriendapplicationlist", V2TIMManager.getInstance().signed(), (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            List<V2TIMFriendApplication> list = new ArrayList<>();
            JSONArray a = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject u = a.optJSONObject(i);
                list.add(new V2TIMFriendApplication(u.optString("im_account"), u.optString("name"), u.optString("avatar"), u.optString("add_wording")));
            }
            callback.onSuccess(new V2TIMFriendApplicationResult(list));
        });
    }

    /**
     * The stub ignores responseType and always answers a fixed result (code 0, empty info), while
     * the Tencent IM SDK uses responseType to choose agree or agree-and-add and reports the real
     * outcome in the result.
     */
    public void acceptFriendApplication(V2TIMFriendApplication application, int responseType, V2TIMValueCallback<V2TIMFriendOperationResult> callback) {
        Map<String, String> form = V2TIMManager.getInstance().signed();
        form.put("from_user", application.getUserID());
        V2TIMHttp.post("acceptfriendapplication", form, (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            callback.onSuccess(new V2TIMFriendOperationResult(0, ""));
        });
    }

    /** Users as im/api/v2/<path> lists them ({"im_account","name","avatar"}). */
    private void users(String path, V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        V2TIMHttp.post(path, V2TIMManager.getInstance().signed(), (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            List<V2TIMFriendInfo> list = new ArrayList<>();
            JSONArray a = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject u = a.optJSONObject(i);
                list.add(new V2TIMFriendInfo(new V2TIMUserFullInfo(u.optString("im_account"), u.optString("name"), u.optString("avatar"))));
            }
            callback.onSuccess(list);
        });
    }

    /** Posts im/api/v2/<path> once per user, in turn; answers with one result per user. */
    private void eachUser(String path, List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        if (userIDList.isEmpty()) { callback.onSuccess(results); return; }
        Map<String, String> form = V2TIMManager.getInstance().signed();
        form.put("to_user", userIDList.get(results.size()));
        V2TIMHttp.post(path, form, new V2TIMHttp.Answer() {
            @Override
            public void onAnswer(int code, String msg, Object data) {
                // Each user's answer code goes into the result list and onError is never called,
                // so a failed request shows only as a non-zero result code; the Tencent IM SDK
                // sends the whole list in one call.
                results.add(new V2TIMFriendOperationResult(code, msg));
                if (results.size() == userIDList.size()) { callback.onSuccess(results); return; }
                Map<String, String> next = V2TIMManager.getInstance().signed();
                next.put("to_user", userIDList.get(results.size()));
                V2TIMHttp.post(path, next, this);
            }
        });
    }
}
