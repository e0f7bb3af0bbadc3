// Stand-in for the MLVB live-room demo module (Tencent demo source, not served by any registry); see MLVBLiveRoom.
package com.tencent.liteav.demo.lvb.liveroom;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MLVBLiveRoomImpl extends MLVBLiveRoom {
    private static MLVBLiveRoomImpl instance;
    /** Listeners per room id, shared by every instance in this process. */
    private static final Map<String, List<IMLVBLiveRoomListener>> rooms = new HashMap<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IMLVBLiveRoomListener listener;
    private String roomId, userName = "", avatar = "", playUrl;
    private boolean joinedAsAnchor;

    public static synchronized MLVBLiveRoom sharedInstance(Context context) {
        if (instance == null) instance = new MLVBLiveRoomImpl();
        return instance;
    }

    /** The URL being played, or null. */
    public String getPlayUrl() { return playUrl; }

    @Override public void setListener(IMLVBLiveRoomListener listener) { this.listener = listener; }

    @Override public void setSelfProfile(String userName, String avatarURL) {
        this.userName = userName == null ? "" : userName;
        this.avatar = avatarURL == null ? "" : avatarURL;
    }

    @Override public void enterRoom(String roomID, String url, TXCloudVideoView view, IMLVBLiveRoomListener.EnterRoomCallback callback) {
        if (roomID == null || roomID.isEmpty()) {
            if (callback != null) main.post(() -> callback.onError(-1, "房间不存在"));
            return;
        }
        roomId = roomID;
        playUrl = url;
        synchronized (rooms) {
            List<IMLVBLiveRoomListener> l = rooms.computeIfAbsent(roomID, k -> new ArrayList<>());
            if (listener != null && !l.contains(listener)) l.add(listener);
        }
        if (callback != null) main.post(callback::onSuccess);
    }

    @Override public void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback) {
        synchronized (rooms) {
            List<IMLVBLiveRoomListener> l = roomId == null ? null : rooms.get(roomId);
            if (l != null) l.remove(listener);
        }
        roomId = null;
        playUrl = null;
        if (callback != null) main.post(callback::onSuccess);
    }

    private List<IMLVBLiveRoomListener> others() {
        synchronized (rooms) {
            List<IMLVBLiveRoomListener> l = roomId == null ? null : rooms.get(roomId);
            List<IMLVBLiveRoomListener> out = new ArrayList<>();
            if (l != null) for (IMLVBLiveRoomListener x : l) if (x != listener) out.add(x);
            return out;
        }
    }

    @Override public void sendRoomTextMsg(String message, IMLVBLiveRoomListener.SendRoomTextMsgCallback callback) {
        if (roomId == null) { if (callback != null) main.post(() -> callback.onError(-1, "未进入房间")); return; }
        String room = roomId;
        // The sender's display name fills both the userID and the userName arguments, unlike the
        // real live room, which passes the sender's IM user ID as userID.
        for (IMLVBLiveRoomListener l : others()) main.post(() -> l.onRecvRoomTextMsg(room, userName, userName, avatar, message));
        if (callback != null) main.post(callback::onSuccess);
    }

    @Override public void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback) {
        if (roomId == null) { if (callback != null) main.post(() -> callback.onError(-1, "未进入房间")); return; }
        String room = roomId;
        // The same name-for-user-ID substitution as in sendRoomTextMsg.
        for (IMLVBLiveRoomListener l : others()) main.post(() -> l.onRecvRoomCustomMsg(room, userName, userName, avatar, cmd, message));
        if (callback != null) main.post(callback::onSuccess);
    }

    @Override public void startPlayLive(String url, TXCloudVideoView view) { playUrl = url; }
    @Override public void stopPlayLive() { playUrl = null; }
    /**
     * Does nothing, while the real live room swaps between the front and back camera.
     */
    @Override public void switchCamera() { }

    @Override public void startRemoteView(AnchorInfo anchorInfo, TXCloudVideoView view, IMLVBLiveRoomListener.PlayCallback callback) {
        // Reports onBegin at once and plays nothing into the view, while the real live room plays
        // the anchor's stream there.
        if (callback != null) main.post(callback::onBegin);
    }

    @Override public void stopRemoteView(AnchorInfo anchorInfo) { }
    @Override public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) { }
    @Override public void stopLocalPreview() { }
    @Override public void setCameraMuteImage(Bitmap bitmap) { }

    /** No anchor answers on these machines: the request times out. */
    @Override public void requestJoinAnchor(String reason, IMLVBLiveRoomListener.RequestJoinAnchorCallback callback) {
        if (callback != null) main.postDelayed(callback::onTimeOut, 10_000);
    }

    @Override public void joinAnchor(IMLVBLiveRoomListener.JoinAnchorCallback callback) {
        // Only sets a flag and succeeds, while the real live room starts pushing the local camera
        // stream.
        joinedAsAnchor = true;
        if (callback != null) main.post(callback::onSuccess);
    }

    @Override public void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback) {
        joinedAsAnchor = false;
        if (callback != null) main.post(callback::onSuccess);
    }
}
