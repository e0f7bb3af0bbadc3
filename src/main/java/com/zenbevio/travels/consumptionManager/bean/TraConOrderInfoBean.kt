package com.zenbevio.travels.consumptionManager.bean

import com.zenbevio.travels.bean.TravelerBean
import com.zenbevio.travels.serviceManager.bean.Specification

/**
 * 旅游管理-订单详情
 */

data class TraConOrderInfoBean(
    //规格
    val agent_specification: List<Specification>,
    //头像
    val avatar: String,
    //服务人员id
    val butler_user_id: String,
    //服务类型
    val category: String,
    //创建时间
    val create_time: String,
    //目的地名称
    val destination: String,
    //图片
    val img: String,
    //留言
    val leave_comments: String,
    //姓名
    val name: String,
    //订单编号
    val order_no: String,
    //订单状态
    var order_status: Int,
    //下单时间
    val order_time: String,
    //实际支付
    val pay_price: String,
    //支付时间
    val pay_time: String,
    //出行总人数
    val people_of_number: Int,
    //电话
    val phone: String,
    //剩余时间
    val remaining_time: RemainingTime,
    //规格标题/线路标题
    val route_title: String,
    //商家出价
    val seller_price: String,
    //规格
    val specification: List<Specification>,
    //状态文字
    val status_text: String,
    //总价
    val total_price: String,
    //实际价格
    val actual_price: String,
    //旅游时间
    val travel_time: String,
    //退款总额
    val refund_total: String,
    //退款明细
    val refund_detailed_text: String,
    //天数
    val days: String,

    //旅游进度
    val travel_status: Int,

    val guide_user_id: String,

    val route_service_id: String,
    val route_service_agent_id: String,
    //服务者类型
    val owner_type: Int,


    //服务提供者id
    val travel_agency_user_id: String,
    //服务提供者名字
    val travel_agency_name: String,
    //服务提供者头像
    val travel_agency_pic: String,

    //旅客信息
    val traveler_list: List<TravelerBean>,
    //是否有其他导游
    val is_has_other_guide: Int,
    //服务提供者电话
    val travel_agency_phone: String,

    //服务提供者管家or领队id
    val travel_agency_guide_user_id: String,
    //服务提供者管家or领队名字
    val travel_agency_guide_name: String,
    //服务提供者管家or领队头像
    val travel_agency_guide_avatar: String,
    //服务提供者管家or领队手机
    val travel_agency_guide_phone: String,

    //服务提供者管家or领队费用
    val travel_agency_guide_fee: String,
    //旅客的联系方式
    val contact_number: String,
    //旅客的联系人姓名
    val contact_name: String,
) {

}
