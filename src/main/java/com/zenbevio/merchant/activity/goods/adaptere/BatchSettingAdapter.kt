/*
 * Binds each specification group to its title and a nested, flow-laid list of its options. The
 * inner adapter and its click handler, which selects the tapped option, are created only the first
 * time a recycled inner RecyclerView is bound. Later binds just swap in the group's option list.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.utils.manager.FlowLayoutManager
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.BatchSettingBean

class BatchSettingAdapter(data: MutableList<BatchSettingBean>? = null) :
    BaseQuickAdapter<BatchSettingBean, BaseViewHolder>(R.layout.mer_item_batch_setting, data) {
    override fun convert(holder: BaseViewHolder, item: BatchSettingBean) {
        holder.setText(R.id.tv_specification_title, item.title)
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_item)
        if (recyclerView.adapter == null) {
            recyclerView.layoutManager = FlowLayoutManager()
            val adapter = BatchSettingItemAdapter()
            adapter.setOnItemClickListener { baseQuickAdapter, _, position ->
                (baseQuickAdapter as BatchSettingItemAdapter).selectItem(position)
            }
            recyclerView.adapter = adapter
            // Turns off nested scrolling for the inner list so it does not take part in the outer
            // list's scrolling.
            recyclerView.isNestedScrollingEnabled = false
        }
        (recyclerView.adapter as BatchSettingItemAdapter).setList(item.list)
    }
}
