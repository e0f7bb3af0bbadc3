package com.zenbevio.mall.activity.home.viewmodel

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Item of type 5 appended after all goods sections of the home list.
 */
class MallHomeEmptyItem : MultiItemEntity {

    /**
     * Every instance returns 5 and carries no other state.
     */
    override val itemType: Int
        get() = 5
}
