// Live account manager: the live (IM) account of the signed-in app user, registered and signed in at the app's backend
// (im/api/register, im/api/login), which issues the signature the IM login takes.
package com.tencent.qcloud.xiaozhibo.login;

import com.tencent.qcloud.xiaozhibo.common.net.TCHTTPMgr;
import com.zenbevio.commonlib.bean.Common;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ApiConfig;

public class TCUserMgr {
    private static final TCUserMgr INSTANCE = new TCUserMgr();
    private String userId = "";
    private String userSig = "";
    private String signedToken;

    public static TCUserMgr getInstance() { return INSTANCE; }

    /** Signed in, as the app user who is signed in now. */
    public boolean isSigned() {
        return signedToken != null && Common.getInstance().checkIsLogin() && signedToken.equals(Common.getInstance().getToken());
    }

    public String getUserId() { return userId; }

    /** The signature the IM login takes. */
    public String getUserSig() { return userSig; }

    /** Forgets the live account, as the app user signs out. */
    public void logout() {
        userId = "";
        userSig = "";
        signedToken = null;
    }

    /** Answers onSuccess with {"code":200,...}, or onFailure(620) when the account is not registered. */
    public void login(TCHTTPMgr.Callback callback) {
        String token = Common.getInstance().getToken();
        TCHTTPMgr.getInstance().request(ApiConfig.getBaseUrl() + "im/api/login", body(token), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                int code = data.optInt("code", -1);
                if (code != 0) { callback.onFailure(code, data.optString("msg")); return; }
                JSONObject d = data.optJSONObject("data");
                userId = d == null ? "" : d.optString("user_id");
                userSig = d == null ? "" : d.optString("user_sig");
                signedToken = token;
                callback.onSuccess(result(200, data.optString("msg")));
            }

            @Override
            public void onFailure(int code, String msg) { callback.onFailure(code, msg); }
        });
    }

    /** Answers onSuccess with {"code":200} when registered, or 612 when the account exists already. */
    public void register(TCHTTPMgr.Callback callback) {
        TCHTTPMgr.getInstance().request(ApiConfig.getBaseUrl() + "im/api/register", body(Common.getInstance().getToken()), new TCHTTPMgr.Callback() {
            @Override
            public void onSuccess(JSONObject data) {
                int code = data.optInt("code", -1);
                callback.onSuccess(result(code == 0 ? 200 : code, data.optString("msg")));
            }

            @Override
            public void onFailure(int code, String msg) { callback.onFailure(code, msg); }
        });
    }

    private static JSONObject body(String token) {
        JSONObject o = new JSONObject();
        try {
            o.put("token", token);
        } catch (JSONException ignored) {
        }
        return o;
    }

    private static JSONObject result(int code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("message", message);
        } catch (JSONException ignored) {
        }
        return o;
    }
}
