package com.zenbevio.usercenter.bean

/**
 *  avatar	string	用户头像
 *  name	string	用户昵称
 *
 *img	string	年卡封面
 *route_title	string	路线名称
 * order_no	string	订单号
 *days	string	旅游天数
 * people_of_number	string	同行人数
 * reception_day	string	接待当天日期
 * travel_time	string	旅游出发时间
 * */
data class RecentReceiveOrders(
    val avatar: String,
    val name: String,
    val img: String,
    val route_title: String,
    val order_no: String,
    val days: String,
    val people_of_number: String,
    val reception_day: String,
    val travel_time: String
)
