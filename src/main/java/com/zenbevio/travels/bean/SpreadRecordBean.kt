/*
 * Groups records under a date string; the mutable itemType from MultiItemEntity lets a multi-type
 * adapter pick the row type.
 */
package com.zenbevio.travels.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SpreadRecordBean (
    val date: String,
    val list: List<RecordData>,
    override var itemType: Int
        ):MultiItemEntity
