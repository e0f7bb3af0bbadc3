/*
 * Nested rows for TraSpecificationAdapter. Each row shows a specification's name and price in two
 * CheckBox views; no quantity is shown.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.widget.CheckBox
import app.util.TextFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.Specification

class TraSpecificationItemAdapter(mContext: Context, data: MutableList<Specification>) :
    BaseQuickAdapter<Specification, BaseViewHolder>(
        R.layout.tra_specification_item_item,
        data
    ) {

    private var mContext: Context = mContext;

    override fun convert(holder: BaseViewHolder, item: Specification) {
        val cbSpecificationName = holder.getView<CheckBox>(R.id.cbSpecificationName)
        val cbSpecificationPrice = holder.getView<CheckBox>(R.id.cbSpecificationPrice)
        cbSpecificationName.text=item.specification_name
        // The price goes through TextFormat.formatMoneyString, a different formatter from the
        // DecimalUtils one that TraQRorderItemAdapter uses for the same kind of row.
        cbSpecificationPrice.text=  TextFormat.formatMoneyString(item.specification_price)

    }

}
