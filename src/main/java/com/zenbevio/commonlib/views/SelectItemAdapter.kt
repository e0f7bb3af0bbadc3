/*
 * A single-choice list adapter where each row shows a string and a CheckBox. The CheckBox is
 * checked only when the row's adapter position equals selectedPosition. setSelectedPosition moves
 * the selection and rebinds just the new and previous rows. CheckBox clicks are reported as child
 * clicks, and the adapter never changes the selection by itself.
 */
package com.zenbevio.commonlib.views

import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.R

class SelectItemAdapter : BaseQuickAdapter<String, BaseViewHolder> {
    constructor(data: MutableList<String>) : super(R.layout.item_select_item_data, data) {
        addChildClickViewIds(R.id.cb_selector)
    }

    // 因为是单选，某个位置被选中时要取消之前的选中
    private var selectedPosition = -1

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_item, item)
        val selector = helper.getView<CheckBox>(R.id.cb_selector)
        selector.isChecked = selectedPosition == helper.adapterPosition
    }

    fun setSelectedPosition(position: Int) {
        // -1 means nothing selected yet, so only the new row is rebound; selecting 3 then 5
        // rebinds rows 5 and 3, and selecting 5 again does nothing.
        if (selectedPosition == -1) {
            this.selectedPosition = position;
            notifyItemChanged(position)
        } else {
            if (selectedPosition != position) {
                val lastPosition = selectedPosition
                this.selectedPosition = position
                notifyItemChanged(position)
                notifyItemChanged(lastPosition);
            }
        }
    }
}
