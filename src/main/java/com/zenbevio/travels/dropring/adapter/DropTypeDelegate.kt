/*
 * Maps each dropping item's type field to the adapter's item view type.
 */
package com.zenbevio.travels.dropring.adapter

import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.zenbevio.travels.bean.DroppingDataBean

class DropTypeDelegate : BaseMultiTypeDelegate<DroppingDataBean.DroppingBean>() {
    override fun getItemType(data: List<DroppingDataBean.DroppingBean>, position: Int): Int {
        val droppingBean = data[position]
        val type = droppingBean.type
        // Types 0 and 2 pass through unchanged; null, 1 and any other value all become 1, so
        // unknown types share that layout.
        return when {
            type == null -> {
                1
            }
            type == 0 -> {
                0
            }
            type == 1 -> {
                1
            }
            type == 2 -> {
                2
            }
            else -> {
                1
            }
        }
    }
}
