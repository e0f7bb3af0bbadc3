/*
 * Renders topic category names as a single-selection list. The row whose adapter position equals
 * selectedPosition gets white text on a gradient background, and every other row gets black text
 * with no background. selectPosition moves the highlight by rebinding only the old row and the new
 * row.
 */
package com.zenbevio.video.activity.common.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.TopicSortItemResponse

class TopicMainSortAdapter(
    data: MutableList<TopicSortItemResponse>? = null,
) :
    BaseQuickAdapter<TopicSortItemResponse, BaseViewHolder>(R.layout.vo_item_topic_main, data) {
    /**
     * Starts at 0, so the first row is highlighted before selectPosition is ever called.
     */
    private var selectedPosition = 0;

    override fun convert(holder: BaseViewHolder, item: TopicSortItemResponse) {
        holder.setText(R.id.tv_main_sort_name, item.topic_name)
        if (holder.adapterPosition == selectedPosition) {
            holder.setTextColor(R.id.tv_main_sort_name, ContextCompat.getColor(context, R.color.white))
                .setBackgroundResource(R.id.tv_main_sort_name, R.drawable.shape_theme_gradient_rounded_bg)
        } else {
            holder.setTextColor(R.id.tv_main_sort_name, ContextCompat.getColor(context, R.color.black))
                .setBackgroundResource(R.id.tv_main_sort_name, 0)
        }
    }

    fun selectPosition(position: Int): Boolean {
        // Returns false when the row is already selected, so the caller can skip work. For
        // example, moving from 0 to 3 rebinds rows 0 and 3.
        if (position == selectedPosition) return false
        val beforeSelectedPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(beforeSelectedPosition)
        notifyItemChanged(selectedPosition)
        return true
    }
}
