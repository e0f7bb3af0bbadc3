package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 *@description 不同类型下具体项目
 */
data class Specification(
    val booking_status: Int,
    val specification_name: String,
    var specification_num: Int,
    val specification_price: String
) : Serializable
