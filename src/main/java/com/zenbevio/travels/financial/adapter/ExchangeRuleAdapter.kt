/*
 * Shows exchange rule lines as TextView rows. A rule line gets a left icon that switches to its
 * matched form when the rule is met, and a non-rule line is plain text with no icon.
 */
package com.zenbevio.travels.financial.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import app.util.AppUtils

/**
 * 兑换规则
 */
class ExchangeRuleAdapter(data: List<Item>? = null) : BaseQuickAdapter<ExchangeRuleAdapter.Item, BaseViewHolder>(R.layout.tra_item_financial_exchange_rule, data?.toMutableList()) {
    /**
     * The padding is resolved once per adapter from app resources and reused for every rule row.
     */
    private val drawablePadding = AppUtils.getApp().resources.getDimensionPixelSize(R.dimen.px_12)
    override fun convert(holder: BaseViewHolder, item: Item) {
        val v = holder.itemView as TextView
        // Only a matched rule is selected, and that selected state also chooses the icon below.
        v.isSelected = item.isMatch && item.isRule
        v.text = item.content
        if (item.isRule) {
            v.compoundDrawablePadding = drawablePadding
            v.setCompoundDrawablesWithIntrinsicBounds(if (v.isSelected) R.mipmap.tra_item_exchange_rule_matched else R.mipmap.tra_item_exchange_rule_match, 0, 0, 0)
        } else {
            // Padding and drawable are both cleared because a recycled view may still carry a rule
            // row's icon.
            v.compoundDrawablePadding = 0
            v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    data class Item(val content: String?,
                    var isRule: Boolean = true,
                    var isMatch: Boolean)
}
