/*
 * Wraps a cover string as a list item whose itemType defaults to the circle type in
 * FindCommonAdapter.
 */
package com.zenbevio.video.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.video.activity.home.adapter.FindCommonAdapter

data class Circle(
    val cover:String,
    override val itemType:Int = FindCommonAdapter.TYPE_CIRCLE
) : MultiItemEntity
