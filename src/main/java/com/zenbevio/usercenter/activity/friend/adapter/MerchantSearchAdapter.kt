/*
 * Shows merchant search results in rows where at most one row's detail panel is open.
 * expandedPosition holds that row's adapter position, or -1 for none. setExpandedPosition changes
 * it and asks the RecyclerView to rebind the rows involved. convert then reads it again to show or
 * hide the panel and swap the arrow drawable.
 */
package com.zenbevio.usercenter.activity.friend.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.SearchMerchantResponse

class MerchantSearchAdapter(data: MutableList<SearchMerchantResponse>? = null) : BaseQuickAdapter<SearchMerchantResponse, BaseViewHolder>(
    R.layout.user_item_shop_opened_merchant, data
), LoadMoreModule {
    /**
     * -1 means no row is open; 0 and up are adapter positions compared with holder.adapterPosition
     * in convert.
     */
    private var expandedPosition = -1

    override fun convert(holder: BaseViewHolder, item: SearchMerchantResponse) {
        // The location line is area and address joined directly, with no separator between them.
        holder.setText(R.id.user_tv_merchant_name, item.store_name)
            .setText(R.id.user_tv_merchant_location, item.area + item.address)

        if (expandedPosition == holder.adapterPosition) {
            holder.setGone(R.id.user_cl_merchant_info, false)
            holder.getView<TextView>(R.id.user_tv_check_detail)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(context, R.drawable.dd_icon_friend_down), null
                )
        } else {
            holder.setGone(R.id.user_cl_merchant_info, true)
            holder.getView<TextView>(R.id.user_tv_check_detail)
                .setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(context, R.drawable.dd_icon_friend_next), null
                )
        }
    }

    /**
     * Acts as a toggle. A negative value closes the open row, the open row's own position closes
     * it, and any other position moves the opening. Example: row 2 open, call with 5, so
     * expandedPosition becomes 5 and rows 2 and 5 rebind, 2 collapsed and 5 expanded.
     */
    fun setExpandedPosition(position: Int) {
        if (position < 0) {
            val oldPosition = expandedPosition
            expandedPosition = position
            if (oldPosition >= 0) {
                notifyItemChanged(oldPosition)
            }
        } else if (position == expandedPosition) {
            // 收起已展开位置
            val oldPosition = expandedPosition
            expandedPosition = -1
            notifyItemChanged(oldPosition)
        } else {
            // 先收起原先已展开位置，再展开新的位置
            val oldPosition = expandedPosition
            expandedPosition = position
            notifyItemChanged(oldPosition)
            notifyItemChanged(expandedPosition)
        }
    }
}
