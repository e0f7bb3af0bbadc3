/*
 * Immutable shop record holding store name, location, address, service and license text plus
 * people fields.
 */
package com.zenbevio.merchant.bean

data class ShopInfoBean(
        val shopName: String,
        val location: String,
        val address: String,
        val service: String,
        val license: String,
        val peopleName: String,
        val peopleId: String,
        val peoplePhone: String

)
