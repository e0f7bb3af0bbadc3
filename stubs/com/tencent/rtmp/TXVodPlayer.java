// Stand-in for the LiteAV SDK's VOD player (see TXLiveConstants). It decodes nothing: it keeps the URL, the play state
// and the position; starting with auto-play on reports the first frame to the listener as the SDK does.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView view;
    private TXVodPlayConfig config;
    private boolean autoPlay = true, playing, mute;
    private String url;
    private float position;
    private int renderRotation, renderMode;

    public TXVodPlayer(Context context) { }

    public void setPlayerView(TXCloudVideoView view) { this.view = view; }
    public void setRenderRotation(int rotation) { renderRotation = rotation; }
    public void setRenderMode(int mode) { renderMode = mode; }
    public void setVodListener(ITXVodPlayListener listener) { this.listener = listener; }
    public void setConfig(TXVodPlayConfig config) { this.config = config; }
    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }
    public void setMute(boolean mute) { this.mute = mute; }

    /** 0 when the URL was taken, -1 without one. */
    public int startPlay(String playUrl) {
        if (playUrl == null || playUrl.isEmpty()) return -1;
        url = playUrl;
        position = 0;
        playing = autoPlay;
        if (playing) main.post(() -> {
            if (listener != null && playing) listener.onPlayEvent(this, TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        return 0;
    }

    public void pause() { playing = false; }
    public void resume() { if (url != null) playing = true; }
    public void seek(float seconds) { position = seconds; }
    public void seek(int seconds) { position = seconds; }
}
