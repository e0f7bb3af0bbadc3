/*
 * Holds one gift collection record with contact, creation time, express way, quantity and status,
 * and is Serializable for Java serialization.
 */
package com.zenbevio.mall.bean

import java.io.Serializable

data class GiftCollectList(
    val contract_name: String,
    val contract_phone: String,
    val create_time: Long,
    val express_way: Int,
    val quantity: Int,
    val status: Int
) : Serializable
