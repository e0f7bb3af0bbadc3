/*
 * Carries a created order's number and its payment amounts; being Serializable, it can go through
 * Java serialization.
 */
package com.zenbevio.commonlib.bean

import java.io.Serializable

data class CreatOrderBean(
    val order_no: String,
    val amount_to_be_paid: Double,
    val money: Double,
    val blue_scallop: Int
) : Serializable
