/*
 * Holds named integer flags and string type keys for exchange code to compare against.
 */
package com.zenbevio.travels.bean

object ExchangeConstant {
    //各状态条件成立
    const val CONDITION_MATCHED = 1
    const val TYPE_BLUE_STOCK = 1
    const val STATUS_CAN_EXCHANGE = 1
    // 兑换枝类型
    const val TYPE_EXCHANGE_YSCALLOP = "point_exchange_yscallop"
    /**
     * Three keys share the bscallop_exchange prefix; only the point-based key differs.
     */
    const val TYPE_EXCHANGE_RED_RICE = "bscallop_exchange_redrice"
    const val TYPE_EXCHANGE_BLACK_RICE = "bscallop_exchange_blackrice"
    const val TYPE_EXCHANGE_WHITE_RICE = "bscallop_exchange_stock"


}
