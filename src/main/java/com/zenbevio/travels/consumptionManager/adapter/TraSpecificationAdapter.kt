/*
 * Lists specification groups, titling each one with its package_type through the
 * tra_service_format string resource. Each row holds a nested vertical list built by
 * TraSpecificationItemAdapter. Unlike TraQROrderAdapter, it has no cap on the number of rows, so
 * every group is shown.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.SpecificationList

class TraSpecificationAdapter(mContext: Context, data: MutableList<SpecificationList>? = null) :
    BaseQuickAdapter<SpecificationList, BaseViewHolder>(
        R.layout.tra_specification_item,
        data
    ) {

    private var mContext: Context? = mContext;
    private var clickListener: SpecificationClickListener? = null

    override fun convert(holder: BaseViewHolder, item: SpecificationList) {
        val tvTitle = holder.getView<TextView>(R.id.tvTitle)
        val rvSpecification = holder.getView<RecyclerView>(R.id.rvSpecification)
        tvTitle.text = context.getString(R.string.tra_service_format, item.package_type)
        // The layout manager and nested adapter are rebuilt on each bind, so a reused row shows
        // the current group's entries. mContext must be non-null here because of the !!.
        rvSpecification.layoutManager = LinearLayoutManager(mContext)
        rvSpecification.adapter = TraSpecificationItemAdapter(mContext!!, item.specification_list.toMutableList())

    }

    fun setClickListener(onClickItemListener: SpecificationClickListener) {
        clickListener = onClickItemListener
    }

    interface SpecificationClickListener {
        fun onItemClick(type: String, name: String, id: Int)
    }

}
