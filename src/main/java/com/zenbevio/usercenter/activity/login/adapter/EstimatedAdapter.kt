/*
 * Binds a mixed, pageable list of ProfitBean and InfoBean rows, picking one of two layouts per row
 * by its item type. The base adapter inflates the layout registered in init for each item's type
 * and then calls convert, which casts the item to the matching bean and fills its text views,
 * formatting amounts with TextFormat.formatMoneyString.
 */
package com.zenbevio.usercenter.activity.login.adapter

import app.util.TextFormat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.InfoBean
import com.zenbevio.usercenter.bean.ProfitBean

class EstimatedAdapter(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    companion object {
        const val TYPE_ROUTINE = 1//预估
        const val TYPE_EXCEPTION = 2//异常
    }

    init {
        addItemType(TYPE_ROUTINE, R.layout.user_estimated_recyclerview_routine_item)
        addItemType(TYPE_EXCEPTION, R.layout.user_estimated_recyclerview_exception_item)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // Each item whose type is TYPE_ROUTINE must be a ProfitBean, and each TYPE_EXCEPTION item
        // must be an InfoBean; otherwise the cast below throws ClassCastException.
        when (holder.itemViewType) {
            TYPE_ROUTINE -> {//日常
                item as ProfitBean
                holder.setText(R.id.tv_esDate, item.date)
                holder.setText(R.id.tv_total, TextFormat.formatMoneyString(item.money))
            }

            TYPE_EXCEPTION -> {//异常
                item as InfoBean
                holder.setText(R.id.tv_recharge, item.title)
                holder.setText(R.id.tv_time, item.date)
                holder.setText(R.id.tv_num, TextFormat.formatMoneyString(item.money))

            }
            else -> {}
        }
    }
}
