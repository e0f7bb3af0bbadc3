/*
 * Binds a mixed list of exchange options plus an input row, using BaseMultiItemQuickAdapter to
 * pick a layout from each ItemEntity's itemType. Icons, highlight, rate and multiplier are
 * adapter-wide state set through setExchangeConfig and read by every row in convert. Rows already
 * bound keep their old look until they are bound again.
 */
package com.zenbevio.travels.financial.adapter

import android.view.View
import android.widget.TextView
import app.util.GlideHelper
import app.util.formatNumber
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ExchangeItemBean

class ExchangeItemAdapter : BaseMultiItemQuickAdapter<ExchangeItemAdapter.ItemEntity, BaseViewHolder> {
    /**
     * The adapter starts with no data, and each registered type maps itemType to one layout.
     */
    constructor() : super(null) {
        addItemType(ItemEntity.TYPE_ITEM, R.layout.tra_item_financial_exchange_item)
        addItemType(ItemEntity.TYPE_INPUT, R.layout.tra_item_financial_exchange_input)
    }

    override fun convert(holder: BaseViewHolder, item: ItemEntity) {
        // Any itemType other than TYPE_ITEM falls through to the input-row branch.
        if (ItemEntity.TYPE_ITEM == item.itemType) {
            if (isHighlighted) {
                holder.itemView.setBackgroundResource(R.drawable.tra_selector_item_exchange_yellow)
            } else {
                holder.itemView.setBackgroundResource(R.drawable.tra_selector_item_exchange)
            }
            GlideHelper.withContext(context)
                    .load(if (item.isMatch) iconSelected else iconDisabled)
                    .into(holder.getView(R.id.img_mark))
            holder.getView<View>(R.id.fl_content).isSelected = item.isMatch
            holder.getView<TextView>(R.id.tv_title).text = item.exchangeItem
            // Matched rows show exchangeRule and unmatched rows show exchangeNormal.
            holder.getView<TextView>(R.id.tv_rule).text = if (item.isMatch) item.exchangeRule else item.exchangeNormal
        } else {
            // The prompt uses the product of baseRate and multiplier. For example, a rate of 0 is
            // stored as 1.0, and with a multiplier of 50 this passes 50.0 to formatNumber.
            holder.setText(R.id.tv_other_num, "请输入${formatNumber(baseRate * multiplier)}的倍数兑换")
        }
    }

    fun setExchangeConfig(icon: String, iconDisable: String, rate: Double, multiplier: Double, highlighted: Boolean) {
        iconSelected = icon
        iconDisabled = iconDisable
        isHighlighted = highlighted
        this.multiplier = multiplier
        // A zero or negative rate falls back to 1.0, so the rate side of the prompt product is
        // always positive.
        this.baseRate = if (rate <= 0) 1.0 else rate
    }

    var isHighlighted = false
    var baseRate = 1.0
    var multiplier = 1.0
    var iconSelected = ""
    var iconDisabled = ""

    /**
     * itemBean carries the source bean alongside the display fields, and convert never reads it.
     */
    data class ItemEntity(override val itemType: Int = TYPE_ITEM,
                          var isMatch: Boolean = false,
                          var exchangeItem: String = "",
                          var exchangeRule: String = "",
                          val exchangeNormal: String = "",
                          var itemBean: ExchangeItemBean? = null) : MultiItemEntity {
        companion object {
            const val TYPE_ITEM = 1
            const val TYPE_INPUT = 2
        }
    }
}
