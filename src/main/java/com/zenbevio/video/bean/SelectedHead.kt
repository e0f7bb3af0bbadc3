/*
 * Multi-type list entry whose itemType defaults to FindCommonAdapter.TYPE_HEAD_SELECTED so the
 * adapter can choose its layout; lives may be null.
 */
package com.zenbevio.video.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.video.activity.home.adapter.FindCommonAdapter

data class SelectedHead(val lives: List<LiveBean>?, override val itemType: Int = FindCommonAdapter.TYPE_HEAD_SELECTED) :
    MultiItemEntity
