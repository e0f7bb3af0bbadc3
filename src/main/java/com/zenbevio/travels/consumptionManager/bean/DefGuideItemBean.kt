package com.zenbevio.travels.consumptionManager.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 导游选择
 */
open class DefGuideItemBean(open var isSelect: Boolean = false, override var itemType: Int = 1) : MultiItemEntity
