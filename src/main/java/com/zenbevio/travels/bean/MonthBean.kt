package com.zenbevio.travels.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 整个月
 */
data class MonthBean(val date:String, override val itemType: Int) : MultiItemEntity
