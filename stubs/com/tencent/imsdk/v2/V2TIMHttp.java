// Stand-in for the Tencent IM SDK (com.tencent.imsdk:imsdk; its native core does not load on the JVM, so the app uses
// this plain stand-in): talks to the app's backend over plain HTTP (base URL: system property "app.base_url").
package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class V2TIMHttp {
    /** Code of a call made with a signature that another login has replaced. */
    static final int KICKED_OFFLINE = 6208;

    interface Answer { void onAnswer(int code, String msg, Object data); }

    private static final ExecutorService io = Executors.newSingleThreadExecutor();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Posts the form to im/api/v2/<path>; the answer ({"code","msg","data"}) is handed over on the main thread. */
    static void post(String path, Map<String, String> form, Answer answer) {
        io.execute(() -> {
            int code;
            String msg;
            Object data = null;
            try {
                String base = System.getProperty("app.base_url", "http://127.0.0.1:8080/");
                if (!base.endsWith("/")) base += "/";
                HttpURLConnection c = (HttpURLConnection) new URL(base + "im/api/v2/" + path).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                StringBuilder body = new StringBuilder();
                for (Map.Entry<String, String> e : form.entrySet()) {
                    if (e.getValue() == null) continue;
                    if (body.length() > 0) body.append('&');
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                }
                try (OutputStream out = c.getOutputStream()) { out.write(body.toString().getBytes(StandardCharsets.UTF_8)); }
                InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] b = new byte[4096];
                    for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
                    in.close();
                }
                JSONObject json = new JSONObject(buf.toString("UTF-8"));
                code = json.optInt("code", -1);
                msg = json.optString("msg", "");
                data = json.opt("data");
            } catch (Exception e) {
                code = -1;
                msg = String.valueOf(e.getMessage());
            }
            final int fc = code; final String fm = msg; final Object fd = data;
            main.post(() -> {
                if (fc == KICKED_OFFLINE) V2TIMManager.getInstance().kickedOffline();
                answer.onAnswer(fc, fm, fd);
            });
        });
    }
}
