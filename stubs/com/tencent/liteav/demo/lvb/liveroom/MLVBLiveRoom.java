// Stand-in for the MLVB live-room demo module (Tencent demo source, not served by any registry). These machines have no
// live-streaming service: rooms live in memory, messages sent in a room reach the other listeners of that room, and
// playing and previewing only record what is shown where.
package com.tencent.liteav.demo.lvb.liveroom;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.rtmp.ui.TXCloudVideoView;

public abstract class MLVBLiveRoom {
    public static MLVBLiveRoom sharedInstance(Context context) {
        return MLVBLiveRoomImpl.sharedInstance(context);
    }

    public abstract void setListener(IMLVBLiveRoomListener listener);
    public abstract void setSelfProfile(String userName, String avatarURL);
    public abstract void enterRoom(String roomID, String playUrl, TXCloudVideoView view, IMLVBLiveRoomListener.EnterRoomCallback callback);
    public abstract void exitRoom(IMLVBLiveRoomListener.ExitRoomCallback callback);
    public abstract void sendRoomTextMsg(String message, IMLVBLiveRoomListener.SendRoomTextMsgCallback callback);
    public abstract void sendRoomCustomMsg(String cmd, String message, IMLVBLiveRoomListener.SendRoomCustomMsgCallback callback);
    public abstract void startPlayLive(String url, TXCloudVideoView view);
    public abstract void stopPlayLive();
    public abstract void switchCamera();
    public abstract void startRemoteView(AnchorInfo anchorInfo, TXCloudVideoView view, IMLVBLiveRoomListener.PlayCallback callback);
    public abstract void stopRemoteView(AnchorInfo anchorInfo);
    public abstract void startLocalPreview(boolean frontCamera, TXCloudVideoView view);
    public abstract void stopLocalPreview();
    public abstract void setCameraMuteImage(Bitmap bitmap);
    public abstract void requestJoinAnchor(String reason, IMLVBLiveRoomListener.RequestJoinAnchorCallback callback);
    public abstract void joinAnchor(IMLVBLiveRoomListener.JoinAnchorCallback callback);
    public abstract void quitJoinAnchor(IMLVBLiveRoomListener.QuitAnchorCallback callback);
}
