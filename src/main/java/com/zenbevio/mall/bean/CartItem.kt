/*
 * Holds one cart line in the same multi-type list as CartHead. Its itemType defaults to 2.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * is_chosen and quantity are var, so selection and count can be updated in place; shop_id defaults
 * to 0.
 */
class CartItem(
    val good_id: Int,//商品的id
    val id: Int,//购物车的id
    val img: String,//商品的logo
    var is_chosen: Int,
    val name: String,
    val origin_price: Double,
    val price: Double,
    var quantity: Int,
    val sku_id: Int,
    val specs: List<String>,
    var shop_id: Int = 0,//商铺的id
    override var itemType: Int = 2
) : MultiItemEntity
