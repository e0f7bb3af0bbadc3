/*
 * Holds one shop header row for a multi-type list. Its itemType defaults to 1, which lets an
 * adapter tell it apart from CartItem rows.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * is_chosen and pic_up_status are var, so selection and pickup state can change in place after
 * parsing.
 */
data class CartHead(
    val id: Int,
    val name: String,
    val logo: String,
    var is_chosen: Int = 0,//是否选中 1:选中 0:没选中
    override val itemType: Int = 1,
    var status: Int = 0,
    val order_no: String = "",
    val is_platform : Int = 0,
    val express_way: Int = 0,
    var pic_up_status: Int = 0
) : MultiItemEntity
