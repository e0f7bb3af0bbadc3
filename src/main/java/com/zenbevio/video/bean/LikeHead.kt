package com.zenbevio.video.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * itemType defaults to 1 so the multi-type adapter picks this row's layout. users may be null.
 */
data class LikeHead(
    val users: List<LiveUserBean>?,
    override val itemType: Int = 1
) : MultiItemEntity
