/*
 * Shows address search results in a load-more list and marks one row as chosen. The choice is only
 * an index: convert compares it with each holder's adapter position to show or hide the check
 * icon, selectPosition moves it and redraws the rows involved, and setList may clear it.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.bean.SearchAddressBean
import com.zenbevio.merchant.R

class AddressSelectAdapter(data: MutableList<SearchAddressBean>? = null) : BaseQuickAdapter<SearchAddressBean, BaseViewHolder>(
    R.layout.mer_item_address_select,
    data
),
    LoadMoreModule {
    /**
     * Index of the chosen row; -1 means nothing is chosen.
     */
    var selectedPosition = -1

    override fun convert(holder: BaseViewHolder, item: SearchAddressBean) {
        holder.setText(R.id.tv_search_address_title, item.title)
            .setText(R.id.tv_search_address, item.address)
        holder.getView<View>(R.id.iv_select).visibility =
            if (selectedPosition == holder.adapterPosition) {
                View.VISIBLE
            } else {
                View.GONE
            }

    }

    /**
     * 获取当前选择的地址
     */
    fun getSelectedItem(): SearchAddressBean? {
        // Any index outside the data, including -1, gives null.
        return if (selectedPosition in 0 until data.size) {
            data[selectedPosition]
        } else {
            null
        }
    }

    fun selectPosition(position: Int) {
        // Picking the same position again does nothing; otherwise the old row is redrawn to hide
        // its icon and the new one to show it.
        if (selectedPosition != position) {
            val last = selectedPosition
            selectedPosition = position
            notifyItemChanged(last)
            notifyItemChanged(selectedPosition)
        }
    }

    override fun setList(list: Collection<SearchAddressBean>?) {
        super.setList(list)
        // Only an empty list clears the choice. A non-empty list keeps the old index, so index 2
        // then marks whatever sits third in the new list.
        if (data.isEmpty()) {
            selectedPosition = -1
        }
    }
}
