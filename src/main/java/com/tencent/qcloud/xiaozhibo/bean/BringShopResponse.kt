/*
 * Immutable record pairing an integer store id with its store name.
 */
package com.tencent.qcloud.xiaozhibo.bean

data class BringShopResponse(
    val store_id: Int,
    val store_name: String
)
