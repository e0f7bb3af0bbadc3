package com.zenbevio.travels.bean

/**
 * One page of guide results, carried with its page position and totals.
 */
data class SeeHzBean(
    var current_page: Int,//当前页数
    var list: List<SeeHzBeanChuild>,//导游列表
    var size: Int,//最大条数
    var total_page: Int//总页数
)
