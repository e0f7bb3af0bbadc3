package com.zenbevio.commonlib.bean

/**
 * describe：过期时间
 */
data class IncomeExpireTime(
    val expire_day: Int,//过期时间 那一天
    val expire_content: String,//过期时间 详情
    var expire_status: Int,//状态 1-有过期时间
)
