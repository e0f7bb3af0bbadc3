// Keeps the bullet comments that are shown over the video while it runs.
package com.tencent.qcloud.xiaozhibo.common.widget.danmaku;

import android.content.Context;

import master.flame.danmaku.controller.IDanmakuView;

import java.util.ArrayList;
import java.util.List;

public class TCDanmuMgr {
    private IDanmakuView view;
    private boolean paused;
    private final List<String> shown = new ArrayList<>();

    public TCDanmuMgr(Context context) {
    }

    public void setDanmakuView(IDanmakuView view) {
        this.view = view;
    }

    public void addDanmu(String avatar, String name, String text) {
        if (view == null || paused) return;
        shown.add(name + ": " + text);
    }

    /** The bullet comments shown so far. */
    public List<String> getShown() { return shown; }

    public void resume() { paused = false; }

    public void pause() { paused = true; }

    public void destroy() {
        shown.clear();
        view = null;
    }
}
