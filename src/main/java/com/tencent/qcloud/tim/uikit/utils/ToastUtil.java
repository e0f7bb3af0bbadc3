// Short toasts from any thread.
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.util.AppUtils;

public class ToastUtil {
    public static void toastLongMessage(String message) { show(message, Toast.LENGTH_LONG); }

    public static void toastShortMessage(String message) { show(message, Toast.LENGTH_SHORT); }

    /**
     * Posting to the main looper lets worker threads toast. Even when called on the main thread,
     * the toast appears only after the current main-thread work returns.
     */
    private static void show(String message, int length) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(AppUtils.getApp(), message, length).show());
    }
}
