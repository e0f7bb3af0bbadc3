/*
 * Lists shops of merchants that are already open, one collapsible detail panel per row, with at
 * most one open. expandedPosition stores that row's adapter position or -1. setExpandedPosition
 * changes it and notifies the rows involved. convert compares it with each holder's position to
 * choose gone or visible and the down or next arrow.
 */
package com.zenbevio.usercenter.activity.friend.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.ShopResponse

class ShopOpenedMerchantAdapter(data: MutableList<ShopResponse>? = null) : BaseQuickAdapter<ShopResponse, BaseViewHolder>(
    R.layout.user_item_shop_opened_merchant, data
), LoadMoreModule {

    /**
     * -1 means every row is collapsed. setExpandedPosition is the only writer.
     */
    private var expandedPosition = -1

    override fun convert(holder: BaseViewHolder, item: ShopResponse) {
        // Location is store_area followed directly by store_address, with no separator added.
        holder.setText(R.id.user_tv_merchant_name, item.store_name)
            .setText(R.id.user_tv_merchant_location, item.store_area + item.store_address)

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
     * A negative position closes the open row, if any. Passing the open position closes it, and
     * any other position moves the opening. Example: row 1 open, call with 3, so rows 1 and 3 are
     * notified and only 3 binds expanded.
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
