/*
 * Province entry with two lists; only isSelect is mutable and it may be null.
 */
package com.zenbevio.travels.bean

data class TraAddressBeanItem(
    val hot_list: HotList,
    val other_list: List<Other?>,
    val province_name: String,
    var isSelect: Boolean?
)
