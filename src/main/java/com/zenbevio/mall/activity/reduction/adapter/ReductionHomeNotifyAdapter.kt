/*
 * Lists notification lines by appending a fixed "has successfully ordered" suffix to each string.
 */
package com.zenbevio.mall.activity.reduction.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.mall.R

/**
 *@describe 便利购首页底部通知布局
 */
class ReductionHomeNotifyAdapter(data: MutableList<String>? = null) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.mall_item_reduction_notify, data),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: String) {
        // The item is shown as given, followed by the suffix.
        holder.setText(R.id.tv_notify, "${item} 已成功下单")
    }
}
