/*
 * Wraps a nullable OtherPlay list as one list row; itemType defaults to 6.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class OtherPlayData(
    val other_plays: List<OtherPlay>?,
    override val itemType: Int = 6
) : MultiItemEntity
