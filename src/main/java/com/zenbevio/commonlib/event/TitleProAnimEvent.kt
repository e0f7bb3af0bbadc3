package com.zenbevio.commonlib.event

/**
 * 子tipTitle 进度动画
 */

class TitleProAnimEvent(
        val isStartPro: Boolean = true
)
