package com.zenbevio.commonlib.event

/**
 * 刷新我的钱包页面
 */

class RefreshAssetsEvent(
        val count: Int = 1
)
