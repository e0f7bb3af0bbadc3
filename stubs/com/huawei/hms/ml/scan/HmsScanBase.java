// Stand-in for HMS Scan Kit's HmsScanBase (Huawei repository only, not on Maven Central): the scan format constants.
package com.huawei.hms.ml.scan;

public class HmsScanBase {
    public static final int ALL_SCAN_TYPE = 0;
    public static final int QRCODE_SCAN_TYPE = 1;
}
