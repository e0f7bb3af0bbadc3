package com.zenbevio.merchant.bean

//商家订单详情参数模型
data class MerchantOrderDetailListBean(
    val blue_scallop_discount: Int,

    //快递名称
    val express_company: String,

    //快递费用
    val express_fee: Int,

    //快递单号
    val express_no: String,

    //发货方式
    val express_way: String,
    //订单金额
    val money: Double,
    //下单时间
    val order_date: Long,

    //订单号
    val order_no: String,
    //订单类型
    val order_type: Int,
    //商品列表
    val products: List<Product>?,
    //备注
    val remark: String,

    //取货点地址
    val self_pick_address: String,

    //取货点区域
    val self_pick_area: String,

    //订单状态
    val status: Int,
    //店铺ID
    val store_id: Int,

    //店铺图片
    val store_img: String,
    //店铺logo
    val store_logo: String,
    //店铺名称
    val store_name: String,
    //合计
    val total: String,
    //用户地址
    val user_address: String,
    //用户邮箱
    val user_email: String?,

    //用户区域
    val user_area: String,
    //用户名称
    val user_name: String,
    //用户电话
    val user_phone: String?,

    val yellow_scallop_discount: Int,

    val close_left_time: Long,
    val express_left_time: Long,
    val user_id: String
){


}
