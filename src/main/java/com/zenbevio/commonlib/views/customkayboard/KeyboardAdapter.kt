/*
 * Puts each key label into a TextView and marks every key selected except the clear and delete
 * keys.
 */
package com.zenbevio.commonlib.views.customkayboard

import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 键盘适配器
 */
class KeyboardAdapter(@LayoutRes layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        (holder.itemView as TextView).run {
            //只有 清空、删除，是反白状态
            isSelected = !(holder.adapterPosition == itemCount - 1 || holder.adapterPosition == itemCount - 3)
            text = item
        }
    }
}
