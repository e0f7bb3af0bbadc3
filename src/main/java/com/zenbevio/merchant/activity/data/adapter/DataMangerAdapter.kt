/*
 * Binds a two-type list: date rows that show a date and a formatted income total, and income rows
 * that show source, time and amount. init maps each type to its layout, and convert picks the
 * binder from the holder's view type. The shared time formatter is created on the first holder
 * creation, so it exists before any income row is bound.
 */
package com.zenbevio.merchant.activity.data.adapter

import android.annotation.SuppressLint
import android.view.ViewGroup
import app.util.TextFormat
import app.util.getFormattedString
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.ManagementDataBean
import com.zenbevio.merchant.bean.ProductIncome
import java.text.SimpleDateFormat

class DataMangerAdapter(data: MutableList<MultiItemEntity>? = null) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data), LoadMoreModule {

    companion object {
        const val TYPE_TIME = 1
        const val TYPE_INCOME = 2
    }

    private lateinit var format: SimpleDateFormat

    init {
        addItemType(TYPE_TIME, R.layout.mer_item_data_manager_time)
        addItemType(TYPE_INCOME, R.layout.mer_item_data_manager_income)
    }

    /**
     * Any view type other than TYPE_TIME is bound as income, so an item whose type does not match
     * its class fails on the cast.
     */
    override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
        if (holder.itemViewType == TYPE_TIME) {
            bindTime(holder, item as ManagementDataBean)
        } else {
            bindIncome(holder, item as ProductIncome)
        }
    }

    /**
     * SimpleDateFormat reads a Number as epoch milliseconds, so income.time is taken as seconds,
     * multiplied by 1000, and shown as hour:minute only.
     */
    private fun bindIncome(holder: BaseViewHolder, income: ProductIncome) {
        holder.setText(R.id.tv_income_source, income.name)
                .setText(R.id.tv_income_time, format.format(income.time * 1000))
                .setText(R.id.tv_income, "+${TextFormat.formatMoney(income.money)}")
    }

    private fun bindTime(holder: BaseViewHolder, bean: ManagementDataBean) {
        holder.setText(R.id.tv_time, bean.date)
                .setText(R.id.tv_income, getFormattedString(R.string.mer_income_count, TextFormat.formatMoney(bean.total)))
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // This runs for every new holder but builds the formatter only once, before the first
        // convert call can use it.
        if (!this::format.isInitialized) {
            format = SimpleDateFormat("HH:mm")
        }
        return super.onCreateViewHolder(parent, viewType)
    }

}
