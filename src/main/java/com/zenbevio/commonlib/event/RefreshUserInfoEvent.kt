package com.zenbevio.commonlib.event

/**
 * 刷新用户信息
 */

class RefreshUserInfoEvent(
        val count: Int = 1
)
