package com.zenbevio.commonlib.event

/**
 * 刷新消息条数
 */

class RefreshMsgCountEvent(
        val count: Int
)
