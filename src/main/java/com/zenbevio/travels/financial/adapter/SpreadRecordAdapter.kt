/*
 * Lists invite records grouped under month headers, mixing two item types in one list. Each
 * entry's itemType picks its layout through the table filled in init. convert then casts the entry
 * to MonthBean or RecordData to match that type. LoadMoreModule turns on the library's load-more
 * support for appending further pages.
 */
package com.zenbevio.travels.financial.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MonthBean
import com.zenbevio.travels.bean.RecordData

/**
 * 描述： 邀请记录adapter
 */
class SpreadRecordAdapter(data: MutableList<MultiItemEntity>? = null) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {
    companion object {
        //时间月份
        const val TYPE_TIME = 1
        //记录
        const val TYPE_DATA = 2
    }

    /**
     * Each item type must be registered with a layout before rows are created, or the adapter
     * cannot inflate that type.
     */
    init {
        addItemType(TYPE_TIME, R.layout.tra_item_spread_record_time)
        addItemType(TYPE_DATA, R.layout.tra_item_spread_record_data)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        when (holder.itemViewType) {
            TYPE_TIME -> {
                //标题
                val data = item as MonthBean
                holder.setText(R.id.tv_date, data.date)
            }
            TYPE_DATA -> {
                val data: RecordData = item as RecordData
                holder.setText(R.id.tv_meal_name, data.identity_type_info)
                        .setText(R.id.tv_meal_title, data.goods_title)
                        .setText(R.id.tv_user_name, "(" + data.name + ")")
                        .setText(R.id.tv_time, data.time)
                        .setImageResource(R.id.ic_flag, if (data.is_valid == 1) R.mipmap.tra_new_buy else R.mipmap.tra_re_buy)
            }
        }
    }
}
