/*
 * Shows RoutecategoryBeanItem entries as tra_select_item rows and keeps them to a single
 * selection. Tapping a row's llSelect marks only matching items as selected, notifies
 * onSelectItemListener, then redraws every row. Each row's checked state, bold text and colour all
 * follow isSelect.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.RoutecategoryBeanItem

class SelectAdapter(
    data: MutableList<RoutecategoryBeanItem>,
    onSelectItemListener: OnSelectItemListener
) : BaseQuickAdapter<RoutecategoryBeanItem, BaseViewHolder>(R.layout.tra_select_item, data) {

    private var onSelectItemListener: OnSelectItemListener?

    init {
        this.onSelectItemListener = onSelectItemListener
    }

    override fun convert(holder: BaseViewHolder, item: RoutecategoryBeanItem) {
        val cbSelect = holder.getView<CheckBox>(R.id.cbSelect)
        val llSelect = holder.getView<LinearLayout>(R.id.llSelect)

        cbSelect.text = item.category_name
        cbSelect.isChecked = item.isSelect
        cbSelect.paint.isFakeBoldText = item.isSelect
        cbSelect.setTextColor(
            if (item.isSelect) ContextCompat.getColor(
                context,
                R.color.color2D2F33
            ) else ContextCompat.getColor(context, R.color.color_text_gray)
        )

        llSelect.setOnClickListener(View.OnClickListener {
            for (dataItem in data) {
                // The comparison uses ==, so every item equal to the tapped one is marked selected
                // and all others are cleared. The listener called next sees the updated flags.
                dataItem.isSelect = (item == dataItem)
            }
            onSelectItemListener?.onSelectItem(item)
            // A full refresh is needed because the row selected before must also redraw as
            // unchecked.
            notifyDataSetChanged()
        })

    }


    interface OnSelectItemListener {
        fun onSelectItem(item: RoutecategoryBeanItem)

    }
}
