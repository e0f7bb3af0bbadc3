// A video window of a co-host.
package com.tencent.qcloud.xiaozhibo.common.widget.video;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Public state that TCVideoViewMgr reads and writes. The loading methods only flip the loading
 * flag.
 */
public class TCVideoView {
    public TXCloudVideoView videoView;
    public String userID;
    public boolean isUsed;
    public boolean loading;

    public TCVideoView(TXCloudVideoView view) {
        this.videoView = view;
    }

    public void startLoading() { loading = true; }

    public void stopLoading(boolean removeView) { loading = false; }

    /**
     * Releasing a window also forgets its user, so a later lookup by that id no longer finds it.
     */
    public void setUsed(boolean used) {
        isUsed = used;
        if (!used) userID = null;
    }
}
