// Hands out co-host video windows.
package com.tencent.qcloud.xiaozhibo.common.widget.video;

import android.app.Activity;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

public class TCVideoViewMgr {
    public interface OnRoomViewListener {
        void onKickUser(String userID);
    }

    private final List<TCVideoView> views = new ArrayList<>();

    public TCVideoViewMgr(Activity activity, OnRoomViewListener listener) {
        // A fixed pool of three windows, so at most three ids hold a window at once.
        for (int i = 0; i < 3; i++) views.add(new TCVideoView(new TXCloudVideoView(activity)));
    }

    /**
     * Returns the window this id already holds, or else claims the first free one. It returns null
     * for a null id or when all three windows are taken. Applying "a" twice returns the same
     * window both times.
     */
    public synchronized TCVideoView applyVideoView(String id) {
        if (id == null) return null;
        for (TCVideoView v : views) if (id.equals(v.userID)) return v;
        for (TCVideoView v : views) {
            if (!v.isUsed) {
                v.setUsed(true);
                v.userID = id;
                return v;
            }
        }
        return null;
    }

    /**
     * Frees only windows held by this id; a null or unknown id changes nothing.
     */
    public synchronized void recycleVideoView(String id) {
        for (TCVideoView v : views) if (id != null && id.equals(v.userID)) v.setUsed(false);
    }

    public synchronized void recycleVideoView() {
        for (TCVideoView v : views) v.setUsed(false);
    }

    /**
     * Index 0 of the pool, whether or not it is in use.
     */
    public TCVideoView getFirstRoomView() {
        return views.get(0);
    }
}
