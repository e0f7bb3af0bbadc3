package com.zenbevio.commonlib.bean

/**
 * 活动弹窗
 */
data class ActivityWindowSwitch(
    val function: Function,
    val is_show: Int? = 0,
)
