package com.zenbevio.travels.bean

/**
 * 管家申请入口
 */
data class ButlerApplyBean(
    var is_qualifications: Int,//是否有买手主管资格0否 1是
    var is_housekeeper: Int,//是否为买手管家 0否 1是
    var reject_reason:String,//管家拒绝申请理由
)
