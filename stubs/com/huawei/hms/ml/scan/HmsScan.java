// Stand-in for HMS Scan Kit's HmsScan (Huawei repository only, not on Maven Central): one decoded code and its text.
package com.huawei.hms.ml.scan;

public class HmsScan extends HmsScanBase {
    public String originalValue;

    public HmsScan(String originalValue) {
        this.originalValue = originalValue;
    }

    public String getOriginalValue() {
        return originalValue;
    }
}
