/*
 * Nested rows for TraQROrderAdapter. Each row shows one specification's name and price in two
 * CheckBox views, plus its quantity. The price is formatted by DecimalUtils.formatNumber, the same
 * formatter the order card uses for its totals.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.widget.CheckBox
import android.widget.TextView
import app.media.DecimalUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.SpecificationX

class TraQRorderItemAdapter(mContext: Context, data: MutableList<SpecificationX>) :
    BaseQuickAdapter<SpecificationX, BaseViewHolder>(
        R.layout.tra_qr_order_item_item,
        data
    ) {

    private var mContext: Context = mContext;

    override fun convert(holder: BaseViewHolder, item: SpecificationX) {
        val cbSpecificationName = holder.getView<CheckBox>(R.id.cbSpecificationName)
        val cbSpecificationPrice = holder.getView<CheckBox>(R.id.cbSpecificationPrice)
        val tvCount = holder.getView<TextView>(R.id.tvCount)
        cbSpecificationName.text=item.specification_name
        cbSpecificationPrice.text= DecimalUtils.formatNumber(item.specification_price)
        // Shows the quantity with an X prefix, so a specification_num of 2 renders as X2.
        tvCount.text="X${item.specification_num}"
    }

}
