/*
 * Holds one list row's four read-only strings and its is_valid Int, plus a mutable itemType.
 */
package com.zenbevio.travels.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Implements MultiItemEntity so that a multi-type adapter can read itemType to choose each row's
 * layout.
 */
data class RecordData(
    val goods_title: String,
    val identity_type_info: String,
    val is_valid: Int,

    val name: String,
    val time: String,

    override var itemType: Int
) : MultiItemEntity {
}
