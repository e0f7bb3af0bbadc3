/*
 * Route service detail row; the overridden itemType lets a multi-item list adapter choose its
 * layout.
 */
package com.zenbevio.travels.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RouteServiceDetailsBean(
    var type: String,
    var content: String,//内容
    var sort: String,//类型名称
    var thumb_url: String,
    override var itemType: Int,
) : MultiItemEntity
