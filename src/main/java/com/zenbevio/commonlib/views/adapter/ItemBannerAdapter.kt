/*
 * Base banner adapter that lets callers set one optional item-click callback, which receives the
 * clicked view, the data item and its real data index.
 */
package com.zenbevio.commonlib.views.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.adapter.BannerAdapter

abstract class ItemBannerAdapter<T, VH : RecyclerView.ViewHolder>(mDatas: MutableList<T>? = null) : BannerAdapter<T, VH>(mDatas) {

    private var clickListener: ((View, T, Int) -> Unit)? = null

    // 条目点击回调：(点击的 View, 数据, 真实位置)
    fun setClickListener(listener: (View, T, Int) -> Unit) {
        this.clickListener = listener
    }

    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, position, payloads)
        // Converts the banner's adapter position to the index into mDatas, so the callback gets
        // the matching item.
        val realPosition = getRealPosition(position)
        // The listener is read at bind time, so setting it later affects only holders that bind
        // afterwards.
        val listener = clickListener
        if (listener != null) {
            holder.itemView.setOnClickListener { v ->
                listener.invoke(v, mDatas[realPosition], realPosition)
            }
        }
    }

}
