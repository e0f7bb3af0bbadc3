/*
 * Binds exchange-center entries (icon, title, rule) into rows. The exchange button is registered
 * for child clicks, so a tap reaches the owner's child-click listener along with the row position.
 */
package com.zenbevio.travels.financial.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.FinancialChangeCenter
import app.util.GlideHelper

class FinancialAdapter(data:List<FinancialChangeCenter>? =null) : BaseQuickAdapter<FinancialChangeCenter, BaseViewHolder>(R.layout.tra_item_financial,data?.toMutableList()){

    init {
        addChildClickViewIds(R.id.tv_exchange_button)
    }

    override fun convert(holder: BaseViewHolder, item: FinancialChangeCenter) {
        GlideHelper.withContext(context)
                .load(item.icon)
                .into(holder.getView(R.id.iv_financial_pic))

        holder.setText(R.id.tv_exchange_rice_tips, item.title)
                .setText(R.id.tv_exchange_rice_des, item.rule)

        // The button is put in its selected state on every row, whatever the item holds.
        holder.getView<View>(R.id.tv_exchange_button).isSelected = true
    }

}
