/*
 * Carries the order number and integer store id that a push message may include.
 */
package com.zenbevio.commonlib.bean

data class PushMsgParams(

    /**
     * 订单号
     */
    val order_no: String,

    /**
     * 谈兑商家id
     */
    val store_id: Int
)
