package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One row of the order list: itemType picks the row layout. The var fields change while the user
 * fills in the order, and because equals and hashCode include them, edits change equality.
 */
data class OrderItem(
    val express_fee: Int,//运费
    val express_ways: List<String>,//快递方式
    val good_id: Int,//商品id
    val img: String,//商品封面
    val name: String,//商品名称
    val origin_price: Double,//原购买价格
    val price: Double,//购买价格
    val quantity: Int,//库存
    val self_pick_address: String,//自提地址
    val self_pick_area: String,//自提区域
    val sku_id: String,//商品规格id
    val specs: List<String>?,//商品规格
    val buy_note: String,//购买备注
    val yscallop_max: Int,//黄扇贝最多抵扣数
    val identity_type: Int,//商品身份 普通用户：1 油站：2 站长：3
    val type: Int,//商品类型 普通商品：1 直播商品：2


//--------------------------------- 下单参数 -------------------------------------------------------
    var shop_id: Int,//店铺id
    var select_express_ways: String="",//用户选择的快递方式
    var totalPrice: Double? = null,//一共多少钱

    var yscalllopCount: Int = 0, // 输入框输入的黄扇贝的值
    var userYellowScallopCount: Int = 0, // 用户拥有黄扇贝数量

    val is_gs_pay: Int? = 0, // 是否无套餐提示：1：显示，0：不显示

    override var itemType: Int,//0：头部店铺信息，1：商品

) : MultiItemEntity
