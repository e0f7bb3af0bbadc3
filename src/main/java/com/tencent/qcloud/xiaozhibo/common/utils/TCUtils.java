// Helpers the live screens call.
package com.tencent.qcloud.xiaozhibo.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class TCUtils {
    /** Length where a character outside ASCII counts twice. */
    public static int getCharacterNum(String content) {
        if (content == null) return 0;
        int n = 0;
        for (char c : content.toCharArray()) n += c < 128 ? 1 : 2;
        return n;
    }

    /** The text cut to at most len characters, with "..." when it was cut. */
    public static String getLimitString(String source, int len) {
        if (source == null) return "";
        return source.length() > len ? source.substring(0, len) + "..." : source;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showPicWithUrl(Context context, ImageView view, String url, int defResId) {
        if (TextUtils.isEmpty(url)) view.setImageResource(defResId);
        else Glide.with(context).load(url).placeholder(defResId).error(defResId).into(view);
    }

    /** The cover as the background (the demo blurred it; shown as it is here). */
    public static void blurBgPic(Context context, ImageView view, String url, int defResId) {
        showPicWithUrl(context, view, url, defResId);
    }

    /** A round crop of the bitmap; radius 0 means the largest circle. */
    public static Bitmap createCircleImage(Bitmap source, int radius) {
        if (source == null) return null;
        int size = Math.min(source.getWidth(), source.getHeight());
        float r = radius > 0 ? radius : size / 2f;
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawCircle(size / 2f, size / 2f, r, paint);
        return out;
    }

    /** True when camera and microphone are granted; else asks for them (request code 100) and answers false. */
    public static boolean checkRecordPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String p : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        return false;
    }

    public static void showKickOut(Activity activity) {
        Toast.makeText(activity, "您的帐号已在其它终端登录", Toast.LENGTH_LONG).show();
        activity.finish();
    }
}
