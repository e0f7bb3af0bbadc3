// Stand-in for the MLVB live-room demo module (Tencent demo source, not served by any registry): room events and callbacks.
package com.tencent.liteav.demo.lvb.liveroom;

import android.os.Bundle;

import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AnchorInfo;
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AudienceInfo;

public interface IMLVBLiveRoomListener {
    void onError(int errCode, String errInfo, Bundle extraInfo);
    void onWarning(int warningCode, String warningMsg, Bundle extraInfo);
    void onDebugLog(String log);
    void onRoomDestroy(String roomID);
    void onAnchorEnter(AnchorInfo anchorInfo);
    void onAnchorExit(AnchorInfo anchorInfo);
    void onAudienceEnter(AudienceInfo audienceInfo);
    void onAudienceExit(AudienceInfo audienceInfo);
    void onRequestJoinAnchor(AnchorInfo anchorInfo, String reason);
    void onKickoutJoinAnchor();
    void onRequestRoomPK(AnchorInfo anchorInfo);
    void onQuitRoomPK(AnchorInfo anchorInfo);
    void onRecvRoomTextMsg(String roomID, String userID, String userName, String userAvatar, String message);
    void onRecvRoomCustomMsg(String roomID, String userID, String userName, String userAvatar, String cmd, String message);

    interface EnterRoomCallback { void onError(int errCode, String errInfo); void onSuccess(); }
    interface ExitRoomCallback { void onError(int errCode, String errInfo); void onSuccess(); }
    interface SendRoomTextMsgCallback { void onError(int errCode, String errInfo); void onSuccess(); }
    interface SendRoomCustomMsgCallback { void onError(int errCode, String errInfo); void onSuccess(); }
    interface PlayCallback { void onBegin(); void onError(int errCode, String errInfo); void onEvent(int event, Bundle param); }
    interface RequestJoinAnchorCallback { void onAccept(); void onReject(String reason); void onTimeOut(); void onError(int errCode, String errInfo); }
    interface JoinAnchorCallback { void onError(int errCode, String errInfo); void onSuccess(); }
    interface QuitAnchorCallback { void onError(int errCode, String errInfo); void onSuccess(); }
}
