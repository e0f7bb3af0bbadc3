/*
 * Multi-type list entry holding a cover string; itemType is FindCommonAdapter.TYPE_VIDEO_USER
 * unless another value is passed.
 */
package com.zenbevio.video.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.video.activity.home.adapter.FindCommonAdapter

data class Video(val cover: String, override val itemType: Int = FindCommonAdapter.TYPE_VIDEO_USER) : MultiItemEntity
