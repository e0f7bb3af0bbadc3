/*
 * Describes one entry in a multi-type list: text, plus an optional server path or in-memory
 * Bitmap, with itemType choosing its layout.
 */
package com.zenbevio.merchant.bean

import android.graphics.Bitmap
import com.chad.library.adapter.base.entity.MultiItemEntity

data class GoodsDetailItemBean(var content: String, override var itemType: Int, var serverPath: String = "",
                               var inputCount: Int = 0, var type: String = "", var bitmap: Bitmap? = null, val isDefault: Boolean = false) : MultiItemEntity
