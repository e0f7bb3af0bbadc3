// Stand-in for HMS Scan Kit's OnResultCallback (Huawei repository only, not on Maven Central): receives decoded codes.
package com.huawei.hms.hmsscankit;

import com.huawei.hms.ml.scan.HmsScan;

public interface OnResultCallback {
    void onResult(HmsScan[] results);
}
