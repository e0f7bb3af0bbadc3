/*
 * Lists service packages, each row holding a formatted title and a nested vertical list of that
 * package's specifications with plus and minus counters. A count change in any nested list is
 * forwarded to the single listener set on this adapter. The owner therefore hears about changes
 * from every package through one callback.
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

class TraAddSpecificationAdapter(
    private val mContext: Context,
    data: MutableList<SpecificationList>? = null
) :
    BaseQuickAdapter<SpecificationList, BaseViewHolder>(R.layout.tra_specification_item, data) {
    private var changeListener: ServiceChangeListener? = null

    override fun convert(holder: BaseViewHolder, item: SpecificationList) {
        holder.getView<TextView>(R.id.tvTitle).text =
            context.getString(R.string.tra_service_format, item.package_type)
        val recyclerView: RecyclerView = holder.getView(R.id.rvSpecification)
        //属性 子rv 设置布局管理器
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        //设置适配器
        val adapter = TraAddSpecificationItemAdapter(mContext, item.specification_list.toMutableList())
        recyclerView.adapter = adapter
        adapter.setOnServiceChangeListener(object : TraAddSpecificationItemAdapter.SpecificationChangeListener {
            override fun onChange() {
                // The listener is read at click time, so one set after binding still receives
                // changes; with none set, the change is dropped.
                changeListener?.onChange()
            }
        })
    }

    fun setOnServiceChangeListener(onServiceChangeListener: ServiceChangeListener) {
        changeListener = onServiceChangeListener
    }

    interface ServiceChangeListener {
        fun onChange()
    }


}
