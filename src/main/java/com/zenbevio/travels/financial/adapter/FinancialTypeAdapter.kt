/*
 * Lists financial types, each showing its number formatted through formatNumber above or beside
 * its title text.
 */
package com.zenbevio.travels.financial.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.FinancialTypeList
import app.util.formatNumber

class FinancialTypeAdapter(data:List<FinancialTypeList>? =null) : BaseQuickAdapter<FinancialTypeList, BaseViewHolder>(R.layout.tra_item_financial_type,data?.toMutableList()){
    override fun convert(holder: BaseViewHolder, item: FinancialTypeList) {
        holder.setText(R.id.tv_num, formatNumber(item.num))
                .setText(R.id.tv_tips,item.title)
    }
}
