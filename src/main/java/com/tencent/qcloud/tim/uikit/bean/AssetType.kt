/*
 * Immutable asset option record, except isSelect, which is mutable, nullable and starts false.
 */
package com.tencent.qcloud.tim.uikit.bean

data class AssetType(
    val amount: Double,
    val asset_type: String,
    val image_url: String,
    val min_num: Double,
    val service_charge: Double,
    val title: String,
    var isSelect: Boolean? = false,
    val unselected_image_url: String,
    val is_input_int: Int
)
