// Stand-in for HMS Scan Kit's ScanUtil (Huawei repository only, not on Maven Central): checks that this app holds a runtime permission.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class ScanUtil {
    public static boolean selfPermissionGranted(Context context, int targetSdkVersion, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetSdkVersion < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
