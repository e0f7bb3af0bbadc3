/*
 * Holds a row for a multi-item list with a cart count, expense entries and a default view type of
 * 2.
 */
package com.zenbevio.usercenter.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Buyer(
      val cartCount: Int,
      val myExpense: List<MyExpense>,
      override val itemType: Int = 2
) : MultiItemEntity
