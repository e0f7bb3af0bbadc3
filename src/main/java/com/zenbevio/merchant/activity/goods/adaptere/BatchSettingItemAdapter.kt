/*
 * Renders one group's options as text chips, one of which can be selected. convert reads each
 * bean's isSelect flag to set the selected state and text color. selectItem changes those flags in
 * the data and redraws only the rows it touched.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.BatchSettingItemBean

class BatchSettingItemAdapter(data: MutableList<BatchSettingItemBean>? = null) :
    BaseQuickAdapter<BatchSettingItemBean, BaseViewHolder>(
        R.layout.mer_item_batch_setting_item,
        data
    ) {
    override fun convert(holder: BaseViewHolder, item: BatchSettingItemBean) {

        // The item layout's root must be a TextView, or this cast fails.
        val textView = holder.itemView as TextView
        textView.text = item.item
        holder.itemView.isSelected = item.isSelect
        if (item.isSelect) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_text_white))
        } else {

            textView.setTextColor(ContextCompat.getColor(context, R.color.color_text_dark_gray))
        }
    }

    fun selectItem(position: Int) {
        val item = data[position]
        // Tapping the selected option does nothing. Otherwise the loop clears the first selected
        // option it finds and stops, so it relies on at most one being selected; e.g. with option
        // 1 selected, tapping 3 clears 1, sets 3 and redraws both.
        if (!item.isSelect) {
            val iterator = data.withIndex().iterator()
            while (iterator.hasNext()) {
                val value = iterator.next()
                if (value.value.isSelect) {
                    value.value.isSelect = false
                    notifyItemChanged(value.index)
                    break
                }
            }
            item.isSelect = true
            notifyItemChanged(position)
        }
    }

}
