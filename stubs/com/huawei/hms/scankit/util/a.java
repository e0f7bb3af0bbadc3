// Stand-in for HMS Scan Kit's internal logger com.huawei.hms.scankit.util.a (the SDK ships with shrunk names; not served on Maven Central): writes debug lines to logcat.
package com.huawei.hms.scankit.util;

import android.util.Log;

public class a {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
