/*
 * Wraps an optional list of LiveUserBean entries as one row of a multi-type list.
 */
package com.zenbevio.video.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.video.activity.home.adapter.FindCommonAdapter

/**
 * The users list may be null, and itemType defaults to FindCommonAdapter.TYPE_HEAD_LIKE so that a
 * multi-type adapter picks this row's layout.
 */
data class LikeHead(
    val users: List<LiveUserBean>?,
    override val itemType: Int = FindCommonAdapter.TYPE_HEAD_LIKE
) : MultiItemEntity
