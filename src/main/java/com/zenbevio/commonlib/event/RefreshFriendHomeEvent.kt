package com.zenbevio.commonlib.event

/**
 * 刷新交友列表
 */

class RefreshFriendHomeEvent
