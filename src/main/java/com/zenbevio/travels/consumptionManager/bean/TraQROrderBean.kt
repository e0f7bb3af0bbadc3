/*
 * Bundles the details of an order request, such as travel date, contacts, chosen specifications
 * and travelers, as a Serializable object. Serializing it also writes the nested Specification and
 * TravelerBean lists, so those element types must be Serializable too.
 */
package com.zenbevio.travels.consumptionManager.bean

import com.zenbevio.travels.bean.TravelerBean
import com.zenbevio.travels.serviceManager.bean.Specification

import java.io.Serializable

data class TraQROrderBean(
    /*线路服务商 id*/
    val route_service_agent_id: String?,
    /*出行日期*/
    val travel_date: String,
    /*出行人数*/
    val people_of_number: String,
    /*订单联系人手机号码*/
    val contact_number: String,
    /*服务用户选择的服务规格*/
    val service_specification: MutableList<Specification>?,
    /*服务商的服务规格*/
    val agent_service_specification: MutableList<Specification>?,
    /*留言*/
    var leave_comments: String?,
    /*下单使用黄扇贝数量*/
    val yellow_scallop_amount: Int,
    /*直播间 id*/
    val live_id: String?,
    /*订单联系人姓名*/
    val contact_name: String,
    /*出行人列表*/
    val traveler_list: MutableList<TravelerBean>?
) : Serializable
