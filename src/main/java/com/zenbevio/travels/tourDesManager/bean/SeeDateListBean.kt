/*
 * Holds one page of income results; paging values and totals are strings, and entries are grouped
 * by month.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SeeDateListBean(

    val current_page: String,//":当前页数",
    val income_money: String,//":收益总金额",
    val list: List<SeeDateListBeanChild>,
    val order_amount: String,//":订单总数",
    val size: String,//":每页显示数量",
    val total_page: String//":总页数
)
