/*
 * Holds one bargaining item's state: goods and bargaining ids, prices, amount and percentage
 * already cut, remaining percentage, time and order days, stock, request flag, holding type and
 * status.
 */
package com.zenbevio.commonlib.bean

/**
 * Only status is a var, so it is the one field changeable after construction (1 bargaining through
 * 7 moved to rent-purchase); amounts mix String and Double, so arithmetic needs parsing first.
 */
data class ReductionInBean(

    /**
     * 砍价商品id
     */
    val good_id: Int,


    /**
     * 砍价信息id
     */
    val bargaining_id: Int,

    /**
     * 求购状态：0：未求购1：已求购
     */
    val buy_type: Int,

    /**
     * 价格
     */
    val goods_price: String,

    /**
     * 图片url
     */
    val img: String,

    /**
     * 最低价
     */
    val low_price: String,

    /**
     * 已砍金额
     */
    val reduced_price: Double,

    /**
     * 剩余金额
     */
    val remaining_price: String,

    /**
     * 剩余可降百分比 
     */
    val remaining_reduced_percentage: Double,

    /**
     * 剩余时间
     */
    val remaining_time: Long,

    /**
     * 1砍价中，2接受砍价，3已拒绝；4降价成功；5失败；6求购，7转租购
     */
    var status: Int,

    /**
     * 库存
     */
    val stock: Int,

    /**
     * 2持有出租1持有出售
     */
    val type: Int,

    /**
     * 剩余订单天数
     */
    val remaining_order_days: String,

    /**
     * 已砍百分比
     */
    val reduced_percentage: Double,
)
