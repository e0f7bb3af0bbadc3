package com.zenbevio.commonlib.event

/**
 * 刷新减免列表
 */

class RefreshReductionEvent(
        var isReduction: Boolean = false//是否需要刷新首页
)
