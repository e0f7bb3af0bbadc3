/*
 * Wraps a string list as a multi-type list row, with view type 11 by default.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class DetailRecommendSBean(
        val list:List<String>,
        override val itemType: Int = 11
):MultiItemEntity{
}
