package com.zenbevio.commonlib.bean

/**
 * 分页请求封装
 * */
data class BasePageBean<T>(
    val total_page: Int,//总共几页
    val current_page: Int,//当前页
    val size: Int,//当前页的条数
    var list: List<T>?,
    val orders: List<String>?//比如：pay_time、refund_time。
)
