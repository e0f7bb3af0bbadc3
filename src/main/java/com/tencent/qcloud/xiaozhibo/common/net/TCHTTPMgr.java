// HTTP helper of the live screens: posts a JSON body and hands the answer's JSON to the callback on the main thread.
package com.tencent.qcloud.xiaozhibo.common.net;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One shared instance and one OkHttpClient serve every request. Every callback, success or
 * failure, is posted to the main thread, so callers can touch views inside it.
 */
public class TCHTTPMgr {
    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }

    private static final TCHTTPMgr INSTANCE = new TCHTTPMgr();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static TCHTTPMgr getInstance() { return INSTANCE; }

    /**
     * Always sends a POST, and a null body is sent as the empty JSON object "{}". The call is
     * queued, and this method returns at once.
     */
    public void request(String url, JSONObject body, Callback callback) {
        Request req = new Request.Builder().url(url)
                .post(RequestBody.create(body == null ? "{}" : body.toString(), MediaType.get("application/json; charset=utf-8")))
                .build();
        client.newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Network failures report code -1 with the exception message. String.valueOf turns
                // a null message into "null".
                main.post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) {
                try {
                    // The body is read on OkHttp's worker thread before anything is posted. A
                    // missing body counts as empty text.
                    String text = response.body() == null ? "" : response.body().string();
                    // A non-2xx status reports the HTTP code and the raw body text, such as 404
                    // with the server's page, without trying to parse it.
                    if (!response.isSuccessful()) {
                        main.post(() -> callback.onFailure(response.code(), text));
                        return;
                    }
                    // A 2xx body that is not a JSON object, including an empty one, throws
                    // JSONException here and ends in onFailure(-1, ...).
                    JSONObject json = new JSONObject(text);
                    main.post(() -> callback.onSuccess(json));
                } catch (Exception e) {
                    main.post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
