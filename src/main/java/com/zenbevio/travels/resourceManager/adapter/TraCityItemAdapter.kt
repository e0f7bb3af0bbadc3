/*
 * Binds a city search result row to the city's destination name and its province name. A null
 * province name becomes an empty string, so a recycled row does not keep an earlier province.
 */
package com.zenbevio.travels.resourceManager.adapter

import android.content.Context
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.City

class TraCityItemAdapter (private val  mContext: Context, data: MutableList<City>? = null) :
    BaseQuickAdapter<City, BaseViewHolder>(R.layout.tra_city_search_item, data) {

    override fun convert(holder: BaseViewHolder, item: City) {
        val cityName = item.destination_name
        val textTitle = holder.getView<TextView>(R.id.tvCityName)
        val provinceText = holder.getView<TextView>(R.id.tvPName)
        textTitle.text = cityName
        provinceText.text = item.p_name ?: ""
    }

}
