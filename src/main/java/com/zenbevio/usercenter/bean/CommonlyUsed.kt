/*
 * Holds a row for a multi-item list with shortcut entries and an optional expands entry; its
 * itemType defaults to 13 and can be reassigned.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CommonlyUsed(
      val data: List<CommonlyFunction>,
      val expands: CommonlyFunctionExpands?,
      override var itemType: Int = 13
) : MultiItemEntity
