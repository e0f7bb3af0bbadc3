package com.zenbevio.travels.bean

/**
 * Only review_agent_route_amount may be null; it defaults to 0 when omitted.
 */
data class SeeHzBeanChuild(
    var guide_id: Int,//导游ID
    var name: String,//导游名称
    var avatar: String,//导游头像
    var review_agent_route_amount: Int? = 0,//代理商发布行程数
    var service_people: Int//服务人数
)
