package com.tencent.qcloud.xiaozhibo.anchor.screen

import com.tencent.qcloud.xiaozhibo.anchor.TCCameraAnchorActivity

/**
 * 录屏推流：与摄像头推流共用房间、消息和观众列表
 */
class TCScreenAnchorActivity : TCCameraAnchorActivity()
