/*
 * Shows each service label as a CheckBox whose text is the label's service_name. Only the text is
 * bound; the checked state is never set from the item.
 */
package com.zenbevio.travels.consumptionManager.adapter

import android.content.Context
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.ServiceLabel

class TraServiceLabelAdapter(mContext: Context, data: MutableList<ServiceLabel>? = null) :
    BaseQuickAdapter<ServiceLabel, BaseViewHolder>(
        R.layout.tra_service_label_item,
        data
    ) {

    private var mContext: Context = mContext;
    override fun convert(holder: BaseViewHolder, item: ServiceLabel) {
        val cbCityName = holder.getView<CheckBox>(R.id.cbCityName)
        cbCityName.text=item.service_name
    }
}
