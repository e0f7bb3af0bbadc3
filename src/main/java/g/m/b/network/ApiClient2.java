/*
 * Builds OkHttp and Retrofit clients that stamp each request with a timestamp, add a sign for a
 * logged-in user, attach device, token and language headers, log the exchange and rewrite cache
 * headers by network state. getOkHttpClient builds the shared client once, with cacheInterceptor
 * first and addParamsInterceptor next, which goes through proceed into interceptWithParams. That
 * method picks one of four parameter helpers by method and body type. Each helper returns the
 * rebuilt request and writes the parameter text into a StringBuilder, which parseParams turns into
 * a key-sorted map for signing and which the log prints.
 */
package g.m.b.network;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zenbevio.commonlib.R;
import com.zenbevio.commonlib.bean.Common;

import app.util.AppUtils;
import app.util.CacheManager;
import app.util.LocaleHelper;
import app.util.Logger;
import app.util.NetworkUtil;
import app.util.SignUtils;


import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okio.Buffer;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * OkhttpClient
 */
public class ApiClient2 {

    public static final int DEFAULT_TIMEOUT_SECONDS = 30;

    public static final int CONNECT_TIMEOUT_SECONDS = 30;

    /**
     * 请求超过2天，加载缓存
     */
    public static final long MAX_STALE_SECONDS = 60 * 60 * 24 * 2;

    /**
     * Null until the first getOkHttpClient call, which stores the built client here; every later
     * createRetrofit reuses it.
     */
    public OkHttpClient client;

    /**
     * Static bridge through which the anonymous interceptor reaches the private method, passing
     * the timestamp it chose.
     */
    public static Response proceed(ApiClient2 apiClient, Interceptor.Chain chain, String timestamp) throws IOException {
        return apiClient.interceptWithParams(chain, timestamp);
    }

    /**
     * 增加公共参数及请求头后发出请求，并打印请求与响应日志
     */
    private Response interceptWithParams(Interceptor.Chain chain, String timestamp) throws IOException {
        // POST bodies are routed by type: FormBody, MultipartBody, or anything else including no
        // body; every other method, such as GET or PUT, goes through addGetParams, which changes
        // only the URL.
        Request original = chain.request();
        String method = original.method();
        // Filled by the chosen helper with the parameter text; read below both for the
        // not-logged-in token and for the log.
        StringBuilder sb = new StringBuilder();
        Request.Builder requestBuilder;
        if ("POST".equals(method)) {
            RequestBody body = original.body();
            if (body instanceof FormBody) {
                requestBuilder = addFormParams(timestamp, original, sb);
            } else if (body instanceof MultipartBody) {
                requestBuilder = addMultipartParams(timestamp, original, (MultipartBody) body, sb);
            } else {
                requestBuilder = addPostParams(timestamp, original, sb);
            }
        } else {
            requestBuilder = addGetParams(timestamp, original, sb);
        }
        requestBuilder.addHeader("device-model", Build.MODEL);
        CacheManager cacheManager = CacheManager.getInstance();
        requestBuilder.addHeader("device-code", cacheManager.getString("device_code", ""));
        // Logged in: addHeaders gets null and sends the stored user token. Not logged in: the
        // parameter text is parsed and signed with the app key, and that signature is sent as the
        // token; for a GET this text is empty, so an empty map is signed.
        boolean isLogin = Common.getInstance().checkIsLogin();
        MediaType contentType = null;
        //未登录时用参数生成token
        Request request = addHeaders(requestBuilder, !isLogin ? parseParams(sb.toString()) : null, timestamp);
        long startTime = System.currentTimeMillis();
        Response response = chain.proceed(request);
        long duration = System.currentTimeMillis() - startTime;
        String content;
        try {
            contentType = response.body().contentType();
            // string() reads and consumes the body, so it is rebuilt from content below; a read
            // failure is printed and rethrown.
            content = response.body().string();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        int code = response.code();
        Logger.log(new StringBuilder()
                .append("-------start:" + method + "|")
                .append(request.toString() + "\n|")
                .append(method.equalsIgnoreCase("POST") ? "post参数{" + sb.toString() + "}\n|" : "")
                .append("httpCode=" + code + ";Response:" + content + "\n|")
                .append("----------End:" + duration + "毫秒----------")
                .toString());
        // The response is returned with a new body made from content, since the original body can
        // no longer be read.
        if (contentType == null) {
            return response.newBuilder().body(ResponseBody.create(contentType, content)).build();
        }
        return response.newBuilder()
                .body(ResponseBody.create(contentType, content))
                .build();
    }

    private Response proceedWithJsonHeader(Interceptor.Chain chain) throws IOException {
        return chain.proceed(addJsonHeaders(chain.request().newBuilder()));
    }

    /**
     * Uses the shared client with its interceptors. Retrofit asks converter factories in order, so
     * String and primitive types go to the scalars converter and other types to the Gson one.
     */
    public Retrofit createRetrofit(String url) {
        return new Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(url)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Builds a new client on each call with 300000 ms (5 minute) read, connect and write timeouts
     * and no interceptors or cache, so its requests get no timestamp, sign or common headers.
     */
    public Retrofit createLongTimeoutRetrofit(String url) {
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(1000 * 60 * 5, TimeUnit.MILLISECONDS)
                .connectTimeout(1000 * 60 * 5, TimeUnit.MILLISECONDS)
                .writeTimeout(1000 * 60 * 5, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Response 拦截器 - 增加参数。
     * <p>
     * 增加post、get 请求参数，生成参数sign。
     */
    private final Interceptor addParamsInterceptor = new Interceptor() {
        @Override
        public Response intercept(@NotNull Chain chain) throws IOException {
            //默认当前时间戳为参数timestamp
            String timestamp = String.valueOf(System.currentTimeMillis());
            return ApiClient2.proceed(ApiClient2.this, chain, timestamp);
        }
    };

    private Request addJsonHeaders(Request.Builder builder) {
        return builder.addHeader("Content-Type", "application/json")
                .build();
    }

    /**
     * Both branches add the same Content-Type, Connection, System-code and language headers; they
     * differ only in the token value.
     */
    private Request addHeaders(Request.Builder builder, HashMap<String, String> params, String timestamp) {
        if (params == null) {
            return builder.addHeader("Content-Type", "application/json")
                    .addHeader("token", Common.getInstance().getToken())
                    .addHeader("Connection", "keep-alive")
                    .addHeader("System-code", "android")
                    .addHeader("language", LocaleHelper.manager.getLanguage())
                    .build();
        } else {
            return builder.addHeader("Content-Type", "application/json")
                    .addHeader("token", SignUtils.Companion.signMap(params, timestamp, AppUtils.getApp().getString(R.string.app_key)))
                    .addHeader("Connection", "keep-alive")
                    .addHeader("System-code", "android")
                    .addHeader("language", LocaleHelper.manager.getLanguage())
                    .build();
        }
    }

    /**
     * Writes the body into an in-memory buffer and reads it back as UTF-8 text, for example
     * "a=1&b=2" for a form. A null body gives an empty string, and a write failure gives the
     * literal "did not work", which then becomes part of the parameter text.
     */
    private String bodyToString(RequestBody postBody) {
        try {
            Buffer buffer = new Buffer();
            if (postBody != null) {
                postBody.writeTo(buffer);
            } else {
                return "";
            }
            return buffer.readUtf8();
        } catch (IOException e) {
            return "did not work";
        }
    }




    private OkHttpClient getOkHttpClient() {
        if (client != null) {
            return client;
        }
        //日志拦截器
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                Logger.infoTag("httpLog", "message:" + message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // HTTP cache of 20 * 1024 * 1024 = 20971520 bytes in a "cache" folder under the app cache
        // directory.
        File cacheFile = new File(AppUtils.getApp().getCacheDir(), "cache");
        Cache cache = new Cache(cacheFile, 20 * 1024 * 1024); //缓存数据 并设置缓存大小



        // Application interceptors run in the order added: cacheInterceptor, then
        // addParamsInterceptor, then the BODY-level logger, which therefore logs the request with
        // the added parameters. cacheInterceptor is also registered as a network interceptor, so
        // it runs again for requests that reach the network.
        client = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                //设置拦截器
                .addInterceptor(cacheInterceptor)
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(addParamsInterceptor)
                .addInterceptor(logging)
                .cache(cache)
                .build();
        return client;
    }

    public final Interceptor cacheInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String requestCacheControl = request.cacheControl().toString();

            if (!NetworkUtil.isNetworkAvailable(AppUtils.getApp().getApplicationContext())) {
                request = request.newBuilder()
                        .cacheControl(TextUtils.isEmpty(requestCacheControl) ? CacheControl.FORCE_NETWORK : CacheControl.FORCE_CACHE)
                        .build();
            }

            Response originalResponse = chain.proceed(request);
            if (NetworkUtil.isNetworkAvailable(AppUtils.getApp().getApplicationContext())) {
                //有网络的时候读接口上的@Headers里的配置，你可以在这里进行统一的设置
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", requestCacheControl)
                        .build();
            } else {
                return originalResponse.newBuilder()
                        .removeHeader("Pragma")
                        //无网络时，设置超时为2天
                        .header("Cache-Control", "public, " +
                                "only-if-cached, max-stale=" + MAX_STALE_SECONDS)
                        .build();
            }
        }
    };

    /**
     * 添加公共参数timestamp，登录时添加sign到url参数中
     */
    @NotNull
    private Request.Builder addGetParams(String timestamp,Request original, StringBuilder sb) {
        HttpUrl.Builder urlBuilder = original.url().newBuilder()
                .scheme(original.url().scheme())
                .addQueryParameter("timestamp", timestamp)
                .host(original.url().host());
        // Only a logged-in user gets a sign. sb receives the original query without the new
        // timestamp; a URL with no query makes getQuery return null, sb gets the text "null", and
        // parseParams drops it because it has no "=".
        if (Common.getInstance().checkIsLogin()) {
            //生成sign
            sb.append(original.url().newBuilder().build().uri().getQuery());

            HashMap<String, String> params = parseParams(sb.toString());
            // The GET sign is keyed with the app_key string resource, while the form and other
            // POST signs use the user token.
            urlBuilder.addQueryParameter("sign", SignUtils.Companion.signMap(params, timestamp, AppUtils.getApp().getString(R.string.app_key)));
        }
        //new request
        return original
                .newBuilder()
                .method(original.method(), original.body())
                .url(urlBuilder.build());
    }

    /**
     * 添加公共参数，当post请求体为FormBody
     */
    @NotNull
    private Request.Builder addFormParams(String timestamp,Request original, StringBuilder sb) {
        // The new form holds only timestamp and sign. The original fields are carried over as
        // text, so "a=1" becomes "a=1&timestamp=...&sign=...".
        FormBody.Builder newFormBody = new FormBody.Builder();
        //添加公共参数到Body对象
        newFormBody.add("timestamp", timestamp);
        // sb receives the original form's encoded text, which becomes the start of the new body.
        sb.append(bodyToString(original.body()));
        if (Common.getInstance().checkIsLogin()) {
            //生成sign，获取所有参数，添加参数
            HashMap<String, String> params = parseParams(sb.toString());
            // The sign covers the original fields parsed from sb and is keyed with the user token.
            newFormBody.add("sign", SignUtils.Companion.signMap(params, timestamp, Common.getInstance().getToken()));

        }

        Request.Builder requestBuilder = original.newBuilder();
        FormBody newFBody = newFormBody.build();



        // The separator is added only when the original form had fields; an empty form gives
        // "timestamp=T", or "timestamp=T&sign=S" when logged in.
        if (sb.length() > 0) {
            sb.append("&");
        }
        sb.append(bodyToString(newFBody));
        // The body is replaced by plain text with a form media type rather than a FormBody, so a
        // later interceptor does not see it as a FormBody.
        requestBuilder.post(
                RequestBody.Companion.create(
                        sb.toString(),
                        MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")));

        return requestBuilder;
    }

    /**
     * Turns "k=v&..." text into a map ordered by key. Entries are sorted by the text before the
     * first "=", any entry containing "timestamp" anywhere is dropped, and only entries that split
     * into exactly two parts are kept. Values are URL-decoded, or kept raw if decoding throws.
     * Example: "b=2&a=x%20y&timestamp=5&c&d=" gives {a="x y", b="2"}, since "c" and "d=" each
     * split into one part. A repeated key keeps its first position and its last value.
     */
    private HashMap<String, String> parseParams(String result) {
        LinkedHashMap<String, String> paramsMap = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(result)) {
            List<String> asList = Arrays.asList(result.split("&"));
            Collections.sort(asList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    if (o1 == null || o2 == null)
                        return 0;
                    String[] split = o1.split("=");
                    String[] split1 = o2.split("=");
                    return split[0].compareTo(split1[0]);
                }
            });
            for (int i = 0; i < asList.size(); i++) {
                String str = asList.get(i);
                if (!TextUtils.isEmpty(str) && !str.contains("timestamp")) {
                    String[] split = str.split("=");
                    if (split != null && split.length == 2) {
                        try {
                            paramsMap.put(split[0], URLDecoder.decode(split[1], "utf-8"));
                        } catch (Exception e) {
                            paramsMap.put(split[0], split[1]);
                            e.printStackTrace();
                        }

                    }
                }

            }

        }
        return paramsMap;
    }

    /**
     * 添加公共参数，当post请求体不是FormBody或MultipartBody
     * <p>
     * 请求体为空时按表单提交，否则按json添加公共参数
     */
    @NotNull
    private Request.Builder addPostParams(String timestamp,Request original, StringBuilder sb) {
        // For a logged-in user an empty body is sent as form text "timestamp=T&sign=S"; the sign
        // is computed before "&sign=" is appended, from a map that is empty because the timestamp
        // entry is dropped.
        sb.append(bodyToString(original.body()));

        Request.Builder requestBuilder;
        if (TextUtils.isEmpty(sb.toString())) {
            sb.append("timestamp=");
            sb.append(timestamp);
            if (Common.getInstance().checkIsLogin()) {
                HashMap<String, String> params = parseParams(sb.toString());
                sb.append("&");
                sb.append("sign=");
                sb.append(SignUtils.Companion.signMap(params, timestamp, Common.getInstance().getToken()));
            }

            requestBuilder = original.newBuilder();

            requestBuilder.post(
                    RequestBody.Companion.create(
                            sb.toString(),
                            MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8")));
        } else {
            // A non-empty body is treated as a JSON object. timestamp is put first, then the sign
            // is computed over JSON text that already contains it and is added last, so the sign
            // is not part of its own input. Text that is not a JSON object is printed as an error
            // and sent unchanged.
            JSONObject jsonParam = null;
            try {
                jsonParam = new JSONObject(sb.toString());
                jsonParam.put("timestamp", timestamp);
                if (Common.getInstance().checkIsLogin()) {
                    jsonParam.put("sign" , SignUtils.Companion.signWithTime(jsonParam.toString(), timestamp, Common.getInstance().getToken()));
                }
                sb.delete(0, sb.length());
                sb.append(jsonParam.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            requestBuilder = original.newBuilder();
            requestBuilder.post(
                    RequestBody.Companion.create(
                            sb.toString(),
                            MediaType.parse("application/json;charset=UTF-8")));
        }

        return requestBuilder;
    }


    /**
     * 添加公共参数，当post请求体为MultipartBody
     */
    @NotNull
    private Request.Builder addMultipartParams(String timestamp,Request original, MultipartBody params, StringBuilder sb) {
        // Parts are copied unchanged. sb gets each part body on its own line, with the timestamp
        // part last. The timestamp part is added as the form field "timestamp".
        List<MultipartBody.Part> parts = params.parts();
        // The copy is always of FORM type, whatever type the original multipart body had.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        RequestBody timestampBody = RequestBody.create(MediaType.parse("text/plain"), timestamp);
        for (MultipartBody.Part part : parts) {
            builder.addPart(part);
            sb.append(bodyToString(part.body()));
            sb.append("\n");
        }
        Common.getInstance().checkIsLogin();
        //添加公共参数到Body对象

        sb.append(bodyToString(timestampBody));
        sb.append("\n");
        // The timestamp is added after the copied parts as a form field with no file name; no sign
        // part is added.
        builder.addFormDataPart("timestamp", null, timestampBody);
        Request.Builder requestBuilder = original.newBuilder();
        requestBuilder.post(builder.build());
        Log.e("addCommonParams", "MultipartBody," + original.url());
        return requestBuilder;
    }
}
