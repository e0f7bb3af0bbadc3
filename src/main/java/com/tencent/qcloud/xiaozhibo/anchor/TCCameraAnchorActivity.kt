/*
 * Runs the anchor's side of a live room. It reads the live id and profile from the Intent, starts
 * the camera preview, and enters room "room_<liveId>"; once entry succeeds, it passes that room id
 * to the view model. Room events arrive through the IMLVBLiveRoomListener callbacks, which turn
 * errors, text and some custom messages into lines of the chat list, while the audience list is
 * filled from the view model's LiveData. chatList is shared with the chat adapter, so addMessage
 * appends to it and then asks the adapter to redraw. onDestroy stops the preview and leaves the
 * room only when initView got as far as creating liveRoom.
 */
package com.tencent.qcloud.xiaozhibo.anchor

import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.liteav.demo.lvb.liveroom.IMLVBLiveRoomListener
import com.tencent.liteav.demo.lvb.liveroom.MLVBLiveRoom
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AnchorInfo
import com.tencent.liteav.demo.lvb.liveroom.roomutil.commondef.AudienceInfo
import com.tencent.qcloud.xiaozhibo.R
import com.tencent.qcloud.xiaozhibo.anchor.viewmodel.TCCameraAnchorViewModel
import com.tencent.qcloud.xiaozhibo.common.msg.TCChatEntity
import com.tencent.qcloud.xiaozhibo.common.msg.TCChatMsgListAdapter
import com.tencent.qcloud.xiaozhibo.common.widget.AudienceListAdapter
import com.tencent.rtmp.ui.TXCloudVideoView
import com.zenbevio.commonlib.base.BaseActivity
import android.os.Bundle

/**
 * 主播推流页面：摄像头预览、房间消息、观众列表；房间号绑定到直播 id
 */
open class TCCameraAnchorActivity : BaseActivity<TCCameraAnchorViewModel>(), IMLVBLiveRoomListener {

    /**
     * Lazy, so the view model is created on the first getViewModel call and the same instance is
     * returned afterwards.
     */
    private val viewModelLazy = lazy { createViewModel(this, TCCameraAnchorViewModel::class.java) }
    private lateinit var liveRoom: MLVBLiveRoom
    /**
     * The same list instance is handed to TCChatMsgListAdapter, which reads it directly. Add to it
     * only through addMessage so the adapter is notified.
     */
    private val chatList = ArrayList<TCChatEntity>()
    private lateinit var chatAdapter: TCChatMsgListAdapter
    private lateinit var audienceAdapter: AudienceListAdapter

    override fun getViewModel(): TCCameraAnchorViewModel? = viewModelLazy.value

    override fun getContentLayoutId(): Int = R.layout.activity_camera_anchor

    override fun initView() {
        super.initView()
        // Without an "id" extra the screen closes and initView returns before any view or liveRoom
        // setup. That is why onDestroy checks whether liveRoom was initialized.
        val liveId = intent.getStringExtra("id") ?: run {
            finish()
            return
        }
        getViewModel()?.liveId = liveId
        findViewById<TextView>(R.id.tv_room_title).text = intent.getStringExtra("room_title")
        chatAdapter = TCChatMsgListAdapter(this, findViewById(R.id.im_msg_listview), chatList)
        findViewById<ListView>(R.id.im_msg_listview).adapter = chatAdapter
        audienceAdapter = AudienceListAdapter(this)
        findViewById<RecyclerView>(R.id.rv_audience).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_audience).adapter = audienceAdapter

        val videoView = findViewById<TXCloudVideoView>(R.id.anchor_video_view)
        liveRoom = MLVBLiveRoom.sharedInstance(this)
        liveRoom.setSelfProfile(intent.getStringExtra("user_nick"), intent.getStringExtra("user_headpic"))
        liveRoom.setListener(this)
        // Preview and room entry share videoView, so the local camera shows while the room is
        // being entered.
        liveRoom.startLocalPreview(true, videoView)
        // The room id is built from the live id: "42" gives "room_42". The same string goes to
        // bindLiveRoomId on success.
        val roomId = "room_$liveId"
        liveRoom.enterRoom(roomId, null, videoView, object : IMLVBLiveRoomListener.EnterRoomCallback {
            // A failed entry shows up only as a notice line of type 1 in the chat list; the screen
            // stays open.
            override fun onError(errCode: Int, errInfo: String) {
                addMessage("通知", errInfo, 1)
            }

            override fun onSuccess() {
                getViewModel()?.bindLiveRoomId(roomId)
            }
        })
        // These view model calls are issued right after enterRoom is called, not from its
        // onSuccess, so they do not wait for room entry.
        getViewModel()?.joinRoomGetBaseInfo()
        getViewModel()?.getLiveAudienceList(1)
        getViewModel()?.getRecommendList()
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.btn_close).setOnClickListener { finish() }
    }

    override fun listenerViewModel() {
        // Each emission replaces the whole audience list: old rows are cleared, then the new list
        // is added.
        getViewModel()?.audiences?.observe(this) {
            audienceAdapter.clearData()
            audienceAdapter.addData(it)
        }
    }

    /**
     * type follows TCChatEntity: 0 is user text (drawn white), and any other value is a notice
     * (drawn yellow). The whole list is redrawn on every add.
     */
    private fun addMessage(sender: String, content: String, type: Int) {
        chatList.add(TCChatEntity().apply {
            senderName = sender
            this.content = content
            this.type = type
        })
        chatAdapter.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // liveRoom is lateinit and stays unset when initView finished early for a missing id.
        // Touching it then would throw.
        if (::liveRoom.isInitialized) {
            liveRoom.stopLocalPreview()
            liveRoom.exitRoom(null)
            // Clears the listener registered in initView, so this activity no longer receives room
            // callbacks.
            liveRoom.setListener(null)
        }
        super.onDestroy()
    }

    override fun onError(errCode: Int, errInfo: String, extraInfo: Bundle?) = addMessage("通知", errInfo, 1)
    override fun onWarning(warningCode: Int, warningMsg: String, extraInfo: Bundle?) {}
    override fun onDebugLog(log: String) {}
    /**
     * A destroyed room closes the screen; onDestroy then stops the preview and exits the room.
     */
    override fun onRoomDestroy(roomID: String) = finish()
    override fun onAnchorEnter(anchorInfo: AnchorInfo) {}
    override fun onAnchorExit(anchorInfo: AnchorInfo) {}
    override fun onAudienceEnter(audienceInfo: AudienceInfo) {}
    override fun onAudienceExit(audienceInfo: AudienceInfo) {}
    override fun onRequestJoinAnchor(anchorInfo: AnchorInfo, reason: String) {}
    override fun onKickoutJoinAnchor() {}
    override fun onRequestRoomPK(anchorInfo: AnchorInfo) {}
    override fun onQuitRoomPK(anchorInfo: AnchorInfo) {}
    override fun onRecvRoomTextMsg(roomID: String, userID: String, userName: String, userAvatar: String, message: String) =
        addMessage(userName, message, 0)

    override fun onRecvRoomCustomMsg(roomID: String, userID: String, userName: String, userAvatar: String, cmd: String, message: String) {
        // cmd "2" adds a join notice (type 1), "3" adds a quit notice (type 2), and "1" and "5"
        // show the message body as user text. Any other cmd is ignored. For example, cmd "3" from
        // userName "x" adds the notice "x退出直播间".
        when (cmd) {
            "2" -> addMessage("通知", userName + "加入直播间", 1)
            "3" -> addMessage("通知", userName + "退出直播间", 2)
            "1", "5" -> addMessage(userName, message, 0)
        }
    }
}
