/*
 * Wraps a mutable list of category tab titles as a single list row.
 */
package com.zenbevio.mall.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class CategoryBean(var isInit:Boolean, var tabTitleList: MutableList<MallHomeCategoryTitleBean>): MultiItemEntity{
    /**
     * This is always 6, unlike the beans that take itemType as a constructor parameter.
     */
    override val itemType: Int
        get() = 6
}
