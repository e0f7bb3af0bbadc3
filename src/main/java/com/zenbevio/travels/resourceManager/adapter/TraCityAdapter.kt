/*
 * Shows one city as a checkbox labelled with its destination name. Its checked state comes only
 * from isSelect, so a selection change appears only after the item is updated and the row is
 * rebound.
 */
package com.zenbevio.travels.resourceManager.adapter

import android.content.Context
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.City

class TraCityAdapter(private val  mContext: Context, data: MutableList<City>? = null) :
    BaseQuickAdapter<City, BaseViewHolder>(R.layout.tra_city_item, data) {

    override fun convert(holder: BaseViewHolder, item: City) {
        val cityName = item.destination_name
        val textView = holder.getView<CheckBox>(R.id.cbCityName)
        textView.text = cityName
        textView.isChecked = item.isSelect
    }

}
