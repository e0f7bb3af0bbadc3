/*
 * Renders a pageable wallet history that mixes date-only IncomeMonthBean rows and Bean transaction
 * rows, each with its own layout registered in init. For transactions, convert signs and colors
 * the amount according to whether the money string already contains a minus sign.
 */
package com.zenbevio.usercenter.activity.login.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.Bean
import com.zenbevio.usercenter.bean.IncomeMonthBean

class WalletDetailsAdapter(data: MutableList<MultiItemEntity>? = null) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    companion object {
        const val TYPE_ROUTINE = 1//日常
        const val TYPE_EXCEPTION = 2//异常
    }

    init {
        addItemType(TYPE_ROUTINE, R.layout.user_wallet_detailed_recyclerview_routine_item)
        addItemType(TYPE_EXCEPTION, R.layout.user_wallet_detailed_recyclerview_exception_item)
    }

    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        // The item's class must match its type (TYPE_ROUTINE to IncomeMonthBean, TYPE_EXCEPTION to
        // Bean), or the cast throws.
        when (holder.itemViewType) {
            TYPE_ROUTINE -> {//日常
                item as IncomeMonthBean
                holder.setText(R.id.tv_date, item.date)
            }

            TYPE_EXCEPTION -> {//异常
                item as Bean
                // A money string without a '-' counts as income: it gets the theme color and a '+'
                // prefix, so "12.50" shows as "+12.50". A string with a '-' anywhere, such as
                // "-3.00", is shown unchanged in black.
                if (!item.money.contains("-")) {
                    holder.setTextColor(
                        R.id.tv_num,
                        ContextCompat.getColor(context, R.color.color_business_theme1)
                    )
                    holder.setText(R.id.tv_num, "+" + item.money)
                } else {
                    holder.setTextColor(
                        R.id.tv_num,
                        ContextCompat.getColor(context, R.color.black)
                    )
                    holder.setText(R.id.tv_num, item.money)
                }
                holder.setText(R.id.tv_recharge, item.title)
                holder.setText(R.id.tv_time, item.date)
            }
            else -> {}
        }
    }
}
