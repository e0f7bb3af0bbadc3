/*
 * Pickup details for an order; every field except status has a default.
 */
package com.zenbevio.mall.bean

data class DeteilPickupType (
        val pickup_type: Int = 0,
        val pickup_worth: Double = 0.0,
        val status: Int,
        val order_no: String = ""
)
