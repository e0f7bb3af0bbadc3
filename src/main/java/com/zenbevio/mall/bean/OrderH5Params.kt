/*
 * Carries an order number and pickup values; every field has a default, so no arguments are
 * required.
 */
package com.zenbevio.mall.bean

data class OrderH5Params(
        val order_no: String = "",
        val pickup_worth: Double =0.0,
        val pickup_area: String = "rengou_pickup",
)
