package com.zenbevio.usercenter.bean

/**
 *desc   : 用户委托授权请求参数
 */
data class UserAuthAgree(
    val code: String
)
