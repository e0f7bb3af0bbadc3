/*
 * Lists specification groups. Each row titles a group with its package_type and builds a nested
 * vertical list of its specification_list through TraQRorderItemAdapter. The visible row count is
 * capped at two until setShowAll(true) rebinds the whole list; setShowAll(false) collapses it
 * again.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.Specification

class TraQROrderAdapter(mContext: Context, data: MutableList<Specification>? = null) :
    BaseQuickAdapter<Specification, BaseViewHolder>(
        R.layout.tra_qr_order_item,
        data
    ) {

    private var showAll=false
    private var mContext: Context? = mContext;
    private var clickListener: QROrderClickListener? = null

    override fun convert(holder: BaseViewHolder, item: Specification) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val rvSpecification = holder.getView<RecyclerView>(R.id.rvSpecification)
        tvTitle.text = item.package_type
        // A new layout manager and nested adapter are created on every bind, so a recycled row
        // always shows the current group's entries, taken from a mutable copy of
        // specification_list.
        rvSpecification.layoutManager = LinearLayoutManager(mContext)
        rvSpecification.adapter = TraQRorderItemAdapter(mContext!!, item.specification_list.toMutableList())
    }

    fun setShowAll(showAll:Boolean){
        this.showAll=showAll
        // getItemCount depends on showAll, so the whole list is refreshed rather than a range.
        notifyDataSetChanged()
    }

    fun setClickListener(onClickItemListener: QROrderClickListener) {
        clickListener = onClickItemListener
    }

    interface QROrderClickListener {
        fun onItemClick(type: String, name: String, id: Int)
    }

    // Unless expanded, at most two items are shown
    override fun getItemCount(): Int {
        if (showAll)return super.getItemCount()
        var count: Int
        // For example, 5 groups give 2, 1 group gives 1, and an empty list gives 0.
        if (data != null && data.size > 1) {
            count = 2
        } else {
            count = data.size
        }
        return count
    }

}
