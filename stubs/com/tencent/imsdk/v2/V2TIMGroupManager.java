// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): group profiles, members and online counts.
package com.tencent.imsdk.v2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class V2TIMGroupManager {
    public void getGroupsInfo(List<String> groupIDList, V2TIMValueCallback<List<V2TIMGroupInfoResult>> callback) {
        Map<String, String> form = V2TIMManager.getInstance().signed();
        form.put("group_ids", String.join(",", groupIDList));
        V2TIMHttp.post("getgroupsinfo", form, (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            List<V2TIMGroupInfoResult> list = new ArrayList<>();
            JSONArray a = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject g = a.optJSONObject(i);
                // Only member_count is read, so getGroupID() and getGroupName() give null here,
                // unlike the Tencent IM SDK, which fills in the group's profile.
                list.add(new V2TIMGroupInfoResult(new V2TIMGroupInfo(g.optInt("member_count"))));
            }
            callback.onSuccess(list);
        });
    }

    /**
     * The stub ignores filter and nextSeq and gives every member in one answer, whereas the
     * Tencent IM SDK filters by role and pages the list.
     */
    public void getGroupMemberList(String groupID, int filter, long nextSeq, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callback) {
        Map<String, String> form = V2TIMManager.getInstance().signed();
        form.put("group_id", groupID);
        V2TIMHttp.post("getgroupmemberlist", form, (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            List<V2TIMGroupMemberFullInfo> list = new ArrayList<>();
            JSONArray a = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject m = a.optJSONObject(i);
                list.add(new V2TIMGroupMemberFullInfo(m.optString("user_id"), m.optString("nick_name"),
                        m.optString("face_url"), m.optString("name_card")));
            }
            callback.onSuccess(new V2TIMGroupMemberInfoResult(list));
        });
    }

    public void getGroupOnlineMemberCount(String groupID, V2TIMValueCallback<Integer> callback) {
        Map<String, String> form = V2TIMManager.getInstance().signed();
        form.put("group_id", groupID);
        V2TIMHttp.post("getgrouponlinemembercount", form, (code, msg, data) -> {
            if (code == 0) callback.onSuccess(data instanceof Number ? ((Number) data).intValue() : 0);
            else callback.onError(code, msg);
        });
    }

    public void getJoinedGroupList(V2TIMValueCallback<List<V2TIMGroupInfo>> callback) {
        V2TIMHttp.post("getjoinedgrouplist", V2TIMManager.getInstance().signed(), (code, msg, data) -> {
            if (code != 0) { callback.onError(code, msg); return; }
            List<V2TIMGroupInfo> list = new ArrayList<>();
            JSONArray a = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                JSONObject g = a.optJSONObject(i);
                list.add(new V2TIMGroupInfo(g.optString("group_id"), g.optString("group_name"), g.optInt("member_count")));
            }
            callback.onSuccess(list);
        });
    }
}
