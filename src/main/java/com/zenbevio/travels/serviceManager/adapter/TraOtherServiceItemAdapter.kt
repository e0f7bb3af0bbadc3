/*
 * Binds one SpecificationX row, always showing its name and showing a formatted price only when
 * the flag given at construction is true.
 */
package com.zenbevio.travels.serviceManager.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import app.util.TextFormat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.SpecificationX

class TraOtherServiceItemAdapter(mContext: Context,  isShow:Boolean,data: List<SpecificationX>? = null): BaseQuickAdapter<SpecificationX, BaseViewHolder>(R.layout.tra_other_service_item_item,data?.toMutableList()) {
    /**
     * There is no setter, so the only way to change it is for the parent to build a new adapter.
     */
    private  var showPrice: Boolean = isShow


    override fun convert(holder: BaseViewHolder, item: SpecificationX) {
        var specification_name: String? = item.specification_name
        val tvSpecificationName = holder.getView<TextView>(R.id.tvSpecificationName)
        val tvSpecificationPrice = holder.getView<TextView>(R.id.tvSpecificationPrice)
        tvSpecificationName.text=specification_name;
        if (showPrice){
            tvSpecificationPrice.text= TextFormat.formatMoneyString(item.specification_price)+"元"
            tvSpecificationPrice.visibility = View.VISIBLE
        }else{
            // INVISIBLE keeps the price view's space, so the row layout stays the same whether
            // prices are shown or not.
            tvSpecificationPrice.visibility = View.INVISIBLE
        }
    }
}
