package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * One row of a multi-type list: the adapter picks the row layout from itemType, which has no
 * default here, so every caller must set it. Serializable lets it travel in a Bundle, but
 * GiftCollectList must be Serializable too, or writing a product with a gift list throws
 * NotSerializableException.
 */
data class DetailProduct(
    val amount: Int, // 商品数量
    val good_id: Int, // 商品id
    val back_status: Int, // 退货状态
    var express_fee: Double, // 商品运费
    val img: String?,
    val is_back: Int, // is_back  是否支持退货退款   1 支持，2非支持
    val is_platform: Int, // 是否自营  1 自营
    val money: Double, // 状态为3，取消订单退到账户money
    val account_money: Double, // 状态为3，取消订单退到账户money
    val name: String?,
    val origin_price: Double,
    val price: Double,
    val refund: Double, // 未赠品返回
    var refund_money: Double,
    val spec: ArrayList<String>?,
    val sub_order_no: String?,
    val sub_status: Int, // 0.待付款-1.待发货-2.已发货-3.已完成-4.已取消-5.已完成
    var total: Double,
    val yellow_scallop_discount: Int,//黄扇贝抵扣
    val blue_scallop_discount: Int,//蓝扇贝加权
    val type: Int, //0、不处理1、礼包购买后不可退货2、礼包购买后不可退货且不可取消订单
    var order_no: String?, // 订单编号
    var status: Int, // 订单状态 0.待付款-1.待发货-2.已发货-3.已完成-4.已取消-5.已完成
    var express_way: String?,// 物流公告
    var self_pick_address: String?, // self_pick_address  自提地址
    var isShowExpressFee: Boolean = false, //是否显示运费
    var showExpressFree: Double = 0.00, //显示运费金额
    var shopTotal: Double = 0.0,
    var back_no: String?,
    val gift_amount: Int,
    var pickup_type: Int = 0,//  自提订单  提货码状态  1待提货，2已提货
    val gift_collect_list: List<GiftCollectList>?, //礼品列表
    override var itemType: Int
): MultiItemEntity, Serializable
