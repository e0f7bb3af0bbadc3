// Stand-in for the LiteAV SDK's VOD player settings (see TXLiveConstants).
package com.tencent.rtmp;

public class TXVodPlayConfig {
    private String cacheFolderPath;
    private int maxCacheItems;

    public void setCacheFolderPath(String path) { cacheFolderPath = path; }
    public void setMaxCacheItems(int n) { maxCacheItems = n; }
}
