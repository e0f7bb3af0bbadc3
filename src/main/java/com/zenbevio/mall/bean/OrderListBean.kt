package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Every field is read-only, so itemType is fixed when the row is built. Equality compares all
 * fields, including the products list.
 */
data class OrderListBean(
    val express_fee: Double,//商品运费
    val express_way: Int, //快递方式

    val order_no: String, //订单编号

    val products: List<Product>, //订单商品信息
    val products_count: Int, //商品数量

    val status: Int, //订单状态
    val store_id: Int, //商铺ID
    val store_img: String, //商铺改视频封面
    val store_logo: String, //商铺logo

    val store_name: String, //商铺名称
    val sum_money: Double,  // 商品总价
    val order_type: Int,//订单类型;1：直播商品；0：普通

    val is_gs_pay: Int,

    val pickup_type: Int,// 1：工厂直提 2: 更低价格推荐
    val pickup_worth: Double,// 更低价格推荐-最划算品牌价格

    override val itemType: Int
) : MultiItemEntity
