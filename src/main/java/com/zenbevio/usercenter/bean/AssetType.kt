/*
 * Describes an asset type by amount, service charge, charge intro and title.
 */
package com.zenbevio.usercenter.bean

data class AssetType(
    val amount: Int,
    val asset_type: String,
    val service_charge: Double,
    val service_charge_intro: String,
    val title: String
)
